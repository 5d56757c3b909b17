package com.eltator.mobile.net.model;

/** Reply of gift.php "get": the code handed to the role. */
public class GiftCodeBean extends BaseData {

    /**
     * Null when the reply carries no data; check ret first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
