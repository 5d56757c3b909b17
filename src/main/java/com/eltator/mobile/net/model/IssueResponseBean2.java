package com.eltator.mobile.net.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of help.php "issueResponse": the history of one question, the question first. An entry
 * holds text, the URL of a picture on the server, or, for a reply just sent, the bitmap itself.
 */
public class IssueResponseBean2 extends BaseData {

    /**
     * Starts empty, so getData() on a new object is not null and entries can be added at once.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        /** URL of the picture, empty when there is none */
        private String image;
        private String time;
        /** the picture just sent from this device, not part of the reply */
        private transient Bitmap bitmap;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public String getTime() {
            return time;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Set on an entry added on this device; its image stays empty then.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
