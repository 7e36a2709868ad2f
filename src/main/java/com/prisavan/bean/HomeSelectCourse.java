/*
 * Model for the chosen exam: its category id, template id, unit flag, course list and bottom tab
 * list.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 所选考试：分类、模板、课程与底部标签
 */
public class HomeSelectCourse {
    /**
     * Filled in by requestCategory with the exam id after parsing.
     */
    private String categoryId;
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    /**
     * True for both a missing and an empty tab list, so callers test a single condition.
     */
    public boolean isEmptyBarList() {
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    /**
     * Only the course id is mapped from each course entry.
     */
    public static class CourseListBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
