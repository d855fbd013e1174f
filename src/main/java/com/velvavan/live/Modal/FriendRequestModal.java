/*
 * Read-only row for a request list. accepted is fixed when the row is built, so a change in status
 * means building a new object.
 */
package com.velvavan.live.Modal;

/** A friend request: who sent it and whether it was accepted. */
public class FriendRequestModal {
    private final String name;
    private final String thumb;
    private final boolean accepted;

    public FriendRequestModal(String name, String thumb, boolean accepted) {
        this.name = name;
        this.thumb = thumb;
        this.accepted = accepted;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
