/*
 * Bottom-tab model with an icon resource, a title and a type.
 */
package com.prisavan.bean;

/**
 * 底部标签：图标、标题、类型
 */
public class MainBarList {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        // Stored as text, so 5 becomes "5", which MainBarAdapter compares as a string.
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
