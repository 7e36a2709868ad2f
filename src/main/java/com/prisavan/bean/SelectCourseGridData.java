/*
 * Model for a course under an exam, with a numeric id and a short title.
 */
package com.prisavan.bean;

/**
 * 考试下的课程
 */
public class SelectCourseGridData {
    private int id;
    private String shortTitle;

    public int getId() {
        return id;
    }

    public String getShortTitle() {
        return shortTitle;
    }
}
