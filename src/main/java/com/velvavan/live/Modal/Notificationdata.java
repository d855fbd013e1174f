/*
 * Plain public fields, all text, each null until set.
 */
package com.velvavan.live.Modal;

/** The fields of one push message. */
public class Notificationdata {
    public String title;
    public String userid;
    public String imageUrl;
    public String msg;
    public String broadid;
}
