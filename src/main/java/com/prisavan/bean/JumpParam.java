/*
 * Page-jump target copying a banner's page id and link when constructed; later changes to the
 * banner do not reach it.
 */
package com.prisavan.bean;

/**
 * 页面跳转参数
 */
public class JumpParam {
    private String pageId;
    private String link;

    public JumpParam(ViewPagerBanner banner) {
        this.pageId = banner.getPageId();
        this.link = banner.getLink();
    }

    public String getPageId() {
        return pageId;
    }

    public String getLink() {
        return link;
    }
}
