package com.eltator.mobile.net.model;

/**
 * The data of the server's init reply, kept for the whole run.
 */
public class InitInfo {

    private static InitInfo instance;

    /**
     * Null until the init reply is stored, so read its fields only after a successful init.
     */
    public DataBean data;

    public static InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    private InitInfo() {
    }

    public static class DataBean {
        /** 1 when a newer version of the app is out */
        private int is_update;
        /** where the newer version is downloaded */
        private String update_url;
        /** the session token the following requests send as phpsessid */
        private String sessionid;
        /** "1" when the float view is on */
        private String android_float;

        /**
         * 0 when the reply leaves it out, which means no update.
         */
        public int getIs_update() {
            return is_update;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public String getSessionid() {
            return sessionid;
        }

        /**
         * A string: compare it with "1", not a number.
         */
        public String getAndroid_float() {
            return android_float;
        }
    }
}
