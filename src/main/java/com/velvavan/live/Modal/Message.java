/*
 * Public fields and an empty constructor let the database mapper fill a message directly. The
 * timestamp is numeric and the rest is text.
 */
package com.velvavan.live.Modal;

/**
 * One chat message as stored under messages/{room}/{uid}/{push} (topupsmsg/... for top-ups).
 * url is "sd" for text, else the uploaded photo or voice note (voice ends in .mp3).
 */
public class Message {
    public String idSender;
    public String text;
    public String url;
    public long timestamp;
    public boolean isimg;

    public Message() {
    }

    public String getIdSender() {
        return idSender;
    }

    public void setIsimg(boolean isimg) {
        this.isimg = isimg;
    }
}
