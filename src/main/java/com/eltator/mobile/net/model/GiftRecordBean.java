package com.eltator.mobile.net.model;

import java.util.List;

/** Reply of gift.php "recordlist": the gifts the role has claimed, newest first, with their codes. */
public class GiftRecordBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * The code the role got when it claimed this gift.
         */
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
