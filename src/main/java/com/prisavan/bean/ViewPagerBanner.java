/*
 * Carousel banner model with id, image address, link, page id and title; the empty constructor
 * leaves every field null.
 */
package com.prisavan.bean;

/**
 * 轮播图
 */
public class ViewPagerBanner {
    private String id;
    private String imgLink;
    private String link;
    private String pageId;
    private String title;

    public ViewPagerBanner() {
    }

    public ViewPagerBanner(String id, String imgLink, String link, String pageId, String title) {
        this.id = id;
        this.imgLink = imgLink;
        this.link = link;
        this.pageId = pageId;
        this.title = title;
    }

    public String getImgLink() {
        return imgLink;
    }

    /**
     * The image address is the only field that can change after construction.
     */
    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getLink() {
        return link;
    }

    public String getPageId() {
        return pageId;
    }
}
