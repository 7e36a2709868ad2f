/*
 * Gson model for an ad list; each entry carries an id, an image address, a link, a page id and a
 * title.
 */
package com.prisavan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表
 */
public class ADMData {
    /**
     * Starts empty so getList is non-null when the JSON omits list; an explicit JSON null still
     * replaces it with null.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String img;
        private String link;
        private String pageId;
        private String title;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getPageId() {
            return pageId;
        }

        public String getTitle() {
            return title;
        }
    }
}
