package com.belnerel.newproductdytt.gson;

import java.io.Serializable;
import java.util.List;

/**
 * Images a page asks to preview: a list with the one to show first marked, or a single url.
 */
public class ImageDiscern implements Serializable {
    private List<ListBean> list;
    private String url;

    public List<ListBean> getList() {
        return list;
    }

    public String getUrl() {
        return url;
    }

    public static class ListBean implements Serializable {
        private boolean discern;
        private String imageUrl;

        public boolean isDiscern() {
            return discern;
        }

        public void setDiscern(boolean discern) {
            this.discern = discern;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
