/*
 * Read-only holder for a call node's fields, all of them text. The no-argument constructor is what
 * the database mapper needs to create one. There are no setters.
 */
package com.velvavan.live.Modal;

/**
 * The guest on a call with a live host, stored under usercall/{stream}. type is the guest's video
 * uid, or "0" for a call without video.
 */
public class Call {
    private String name;
    private String img;
    private String uid;
    private String userType;
    private String type;

    public Call() {
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }

    public String getType() {
        return type;
    }
}
