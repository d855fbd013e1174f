/*
 * Static fields that any screen reads or writes directly, so a value is whatever the screen that
 * set it last put there. Most strings start empty and the VIP times start at 0 until they are
 * filled. The coin keys start with fixed values.
 */
package com.velvavan.live.Modal;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens: the signed-in user, the lists and filters the screens
 * fill, the values the server hands out at start, and the backend's address.
 */
public class Constants {
    /** The backend's address; the "live.baseurl" setting points it elsewhere. */
    public static String getBaseURL() {
        // Uses the local address when the property is not set. Callers append paths such as
        // "Singlelive/..." directly, so any value set here must end with a slash.
        return System.getProperty("live.baseurl", "http://127.0.0.1:8086/");
    }

    /**
     * Null until a screen stores the signed-in user.
     */
    public static User user;
    public static User singleruserview;
    public static ArrayList<User> users = new ArrayList<>();
    public static List<User> friends = new ArrayList<>();

    /** One filter for the match deck; the lobby's dialogs set it. */
    public static Filter filter = new Filter();
    /**
     * Both names point to the same Filter object, so a gender set through one is seen through the
     * other. Assigning a new object to filter does not change matchfilter.
     */
    public static Filter matchfilter = filter;

    public static String Stream_TYPE = "";
    public static String coinurl = "";
    public static String liveappid = "";
    public static String callappid = "";
    public static String livetokenurl = "";
    public static String calltokenurl = "";
    public static boolean editprofil = false;
    /** VIP plan start and end in epoch seconds; 0 while unknown. */
    public static long vipstarttime = 0;
    public static long vipendtime = 0;

    public static String keybasic15 = "coins_15";
    public static String keybasic2 = "coins_2";
    public static String keybasic300 = "coins_300";
    public static String keybasic1200 = "coins_1200";
    public static String keybasic3000 = "coins_3000";
    public static String keybasic5000 = "coins_5000";
    public static String keybasic15000 = "coins_15000";

    /** Gender "m", "f" or "both"; country "global" or an ISO code. */
    public static class Filter {
        /**
         * The defaults narrow nothing: both genders and every country.
         */
        private String gender = "both";
        private String country = "global";

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
