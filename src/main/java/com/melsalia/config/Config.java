package com.melsalia.config;

public class Config {

    private static String BASE_URL = "";
    private static String SOCKET_URL = "";
    public static String GOOGLE_URL = "https://maps.googleapis.com/maps/api/geocode";

    /**
     * Every call re-runs init with the current appMode. The URLs returned therefore always match
     * that mode, which is LIVE unless the field is changed, or the server that melsalia.server names.
     */
    public static String getBaseURL() {
        init(appMode);
        return BASE_URL;
    }

    public static String getSocketBaseURL() {
        init(appMode);
        return SOCKET_URL;
    }

    private static String BROWSER_KEY = "";
    private static String FLURRY_KEY = "";

    /**
     * Selects which URL pair init assigns. The empty defaults above are overwritten before either
     * getter returns.
     */
    private static AppMode appMode = AppMode.LIVE;

    public enum AppMode {
        DEV,
        TEST,
        CLIENT,
        LIVE
    }

    private static void init(AppMode appMode) {
        // The system properties melsalia.server and melsalia.socket (e.g. http://127.0.0.1:8080)
        // point the URLs at a server replacement on this machine instead of the mode's.
        String server = System.getProperty("melsalia.server");
        if (server != null) {
            BASE_URL = server + "/api";
            SOCKET_URL = System.getProperty("melsalia.socket", server) + "/api";
            GOOGLE_URL = server + "/geocode";
            return;
        }
        switch (appMode) {
            case DEV:
                BASE_URL = "http://192.168.0.178:3001/api";
                SOCKET_URL = "http://192.168.0.178:3001/api";
                break;
            case TEST:
                // TEST is the only mode whose socket URL differs from its base URL.
                BASE_URL = "http://203.0.113.10:3002/api";
                SOCKET_URL = "http://203.0.113.10:3002/";
                break;
            case CLIENT:
                BASE_URL = "http://203.0.113.20:3001/api";
                SOCKET_URL = "http://203.0.113.20:3001/api";
                break;
            case LIVE:
                BASE_URL = "https://api.service.example/api";
                SOCKET_URL = "https://api.service.example/api";
                break;
        }


    }
}
