package com.velvavan.live.Modal;

/** The fields of the push message being shown. */
public class Notificationdata {
    public static String title;
    public static String userid;
    public static String imageUrl;
    public static String msg;
    public static String broadid;
}
