/*
 * Chat row that adds the name and avatar to a message. Equality covers only the message content.
 * So contains checks, and sets, treat two loads of the same message as one row.
 */
package com.velvavan.live.Modal;

import java.util.Objects;

/** A chat row: the message plus the name and avatar the list shows with it. */
public class Messagenew {
    public String idSender;
    public String text;
    public long timestamp;
    public boolean isimg;
    private String msgphoto;
    private String username;
    private String image;

    public Messagenew() {
    }

    public void setIdSender(String idSender) {
        this.idSender = idSender;
    }

    public void setIsimg(boolean isimg) {
        this.isimg = isimg;
    }

    public String getText() {
        return text;
    }

    public String getMsgphoto() {
        return msgphoto;
    }

    public void setMsgphoto(String msgphoto) {
        this.msgphoto = msgphoto;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The same message: same sender, time, text and attachment, so the list keeps one copy. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Messagenew)) return false;
        Messagenew m = (Messagenew) o;
        // Name and avatar are left out, so a row reloaded with a changed name still matches. For
        // example, the same sender, timestamp 5000, text "hi" and no photo are equal even when
        // image differs.
        return timestamp == m.timestamp && Objects.equals(idSender, m.idSender)
                && Objects.equals(text, m.text) && Objects.equals(msgphoto, m.msgphoto);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal rows give equal hashes, as
        // hash-based collections require.
        return Objects.hash(idSender, timestamp, text, msgphoto);
    }
}
