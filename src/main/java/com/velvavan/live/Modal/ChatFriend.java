/*
 * Public fields and the empty constructor let the database mapper fill each inbox row directly.
 * The unread count and the date stay text.
 */
package com.velvavan.live.Modal;

/** One conversation in the inbox, read from friends/{me}/{userid}. */
public class ChatFriend {
    public String userid;
    public String name;
    public String lastmsg;
    public String Roomid;
    public String unreadcount;
    public String lastmsgdate;
    public String photo;
    public boolean deleteable;

    public ChatFriend() {
    }
}
