/*
 * Viewer record that the database mapper creates through the empty constructor. Only the photo can
 * change afterwards, through setPhoto. Id, type and name stay as read or built.
 */
package com.velvavan.live.Modal;

/** A viewer of a live stream, stored under Viewers/{stream} or Viewersmulti/{stream}. */
public class Viewer {
    private String id;
    private String photo;
    private String type;
    private String name;

    public Viewer() {
    }

    public Viewer(String id, String photo, String type, String name) {
        this.id = id;
        this.photo = photo;
        this.type = type;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
