/*
 * isShareHidden is simply the negation of isEnabled for the same feature number.
 */
package com.prisavan.utils;

/**
 * 按功能编号开关的功能；本构建未开启任何功能，分享按钮隐藏
 */
public class FeatureFlags {

    public static boolean isEnabled(int feature) {
        return false;
    }

    public static boolean isShareHidden(int feature) {
        return !isEnabled(feature);
    }
}
