/*
 * Read-only friend entry built from server fields. Every value is kept as text, including the
 * online status. So the screen must tell the word "Active" apart from a last-seen value.
 */
package com.velvavan.live.Modal;

/** A friend in the friends list; onlinestatus is "Active" or when the friend was last seen. */
public class Friend {
    private final String uid;
    private final String name;
    private final String username;
    private final String thumb;
    private final String onlinestatus;

    public Friend(String uid, String name, String username, String thumb, String onlinestatus) {
        this.uid = uid;
        this.name = name;
        this.username = username;
        this.thumb = thumb;
        this.onlinestatus = onlinestatus;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getThumb() {
        return thumb;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }
}
