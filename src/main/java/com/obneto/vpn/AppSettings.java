package com.obneto.vpn;

/**
 * App-wide settings: the list refresh interval, the ads switch and the address of the server list.
 */
public class AppSettings {

    /**
     * Address of the server list (a JSON array of servers). It is a setting so that a run can
     * point it at the server-list server it uses.
     */
    public static String SERVER_LIST_URL = "http://localhost:8080/servers.json";

    /**
     * UPDATE_INTERVAL is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    public static class SharedPrefConst {
        // Compared with a difference of System.currentTimeMillis() values, so it is in milliseconds.
        public static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
    }

    public static class AdmobAds {
        /**
         * Not final, so the app can turn ads off at run time.
         */
        public static boolean Enable = true;
    }
}
