/*
 * Holds the question list of a help reply. The list and its entries have no setters here, so they
 * are filled by reflection-based parsing.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/** Reply of help.php "issueList": the user's questions, newest first. */
public class IssueListBean2 extends BaseData {

    /**
     * Null when the reply carries no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String issue_id;
        private String content;
        /** 0 open, 1 closed */
        private int status;
        private String time;

        public String getIssue_id() {
            return issue_id;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
