/*
 * Gson model for one recommended good, whose title and price are shown as text by
 * CourseListAdapter.
 */
package com.prisavan.bean;

/**
 * 推荐商品
 */
public class CourseGood {
    private String title;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
