package com.eltator.mobile.net.model;

import java.util.List;

/** Reply of gift.php "typelist": the game's gifts. */
public class GiftListBean extends BaseData {

    /**
     * Null when the reply carries no data; check ret first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** what "get" is asked for */
        private String type_id;
        private String name;
        /** what the gift holds */
        private String content;

        /**
         * Passed as type_id to "get" to claim this gift.
         */
        public String getType_id() {
            return type_id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
