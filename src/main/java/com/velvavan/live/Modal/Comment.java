/*
 * Mutable bean with an empty constructor and a getter and setter for each field, the shape the
 * database mapper reads and writes. All four fields are text, so a reader has to split level on
 * "@" to get the VIP type.
 */
package com.velvavan.live.Modal;

/** A live comment, stored under livecomments/{stream}. level is "Host", a level, or "level@vipType". */
public class Comment {
    private String id;
    private String name;
    private String level;
    private String comment;

    public Comment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
