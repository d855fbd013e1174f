/*
 * Row of a stream's top-gifter list, built from server fields that are all text. Only gift can
 * change after construction, through setGift. Everything else stays as built.
 */
package com.velvavan.live.Modal;

/** One gift sender in a stream's top-gifter list, with what they gave. */
public class Gifting {
    private final String giftid;
    private final String name;
    private final String thumb;
    private final String level;
    private final String uid;
    private final String bigliveid;
    private String gift;
    private final String time;
    private final String onlinestatus;

    public Gifting(String giftid, String name, String thumb, String level, String uid, String bigliveid,
                   String gift, String time, String onlinestatus) {
        this.giftid = giftid;
        this.name = name;
        this.thumb = thumb;
        this.level = level;
        this.uid = uid;
        this.bigliveid = bigliveid;
        this.gift = gift;
        this.time = time;
        this.onlinestatus = onlinestatus;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the name passed to the constructor; there is no separate username field.
     */
    public String getUsername() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLevel() {
        return level;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }
}
