/*
 * Keeps only the title, times and cover from a stream record. The constructor takes every server
 * field but drops id, uid, status, earning, streamid and loc.
 */
package com.velvavan.live.Modal;

/** One live stream of a host: times in epoch seconds (as text), title, cover and viewer count. */
public class Livesingle {
    private String title;
    /**
     * Text that has to be parsed to get a duration; start "1000" and end "4600" give 3600 seconds.
     */
    private String start;
    private String end;
    private String img;
    private String viewers;

    public Livesingle(String id, String uid, String title, String start, String end, String status,
                      String earning, String streamid, String img, String loc) {
        this.title = title;
        this.start = start;
        this.end = end;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getImg() {
        return img;
    }

    public String getViewers() {
        return viewers;
    }
}
