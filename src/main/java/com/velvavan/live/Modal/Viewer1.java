/*
 * Same shape as Viewer plus the int uid that the seats compare with the voice engine's speaker
 * ids. The uid starts at 0 under the empty constructor, and there are no setters, so the fields
 * stay as read or built.
 */
package com.velvavan.live.Modal;

/** A listener of an audio room with the voice uid it speaks under; seats and seat requests hold one. */
public class Viewer1 {
    private String id;
    private String photo;
    private String type;
    private String name;
    private int uid;

    public Viewer1() {
    }

    public Viewer1(String id, String photo, String type, String name, int uid) {
        this.id = id;
        this.photo = photo;
        this.type = type;
        this.name = name;
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }
}
