/*
 * Sets the status bar color and whether its icons are dark. The two presets call setColor and then
 * setLightMode, choosing either white with dark icons or the theme bar color with light icons.
 */
package com.prisavan.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * 状态栏颜色与文字明暗
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        // setStatusBarColor needs API 21 and shows only when the window draws its system bar
        // backgrounds.
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 深色状态栏文字；系统不支持时返回 false
     */
    public static boolean setLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Setting or clearing only this bit keeps the other visibility flags, such as fullscreen,
        // as they were.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    /**
     * 默认模板：白底深色文字
     */
    public static void applyDefault(Activity activity, View rootView) {
        setColor(activity, Color.WHITE);
        // Below API 23 only the color changes, because setLightMode returns early.
        setLightMode(activity, true);
    }

    /**
     * 其他模板：主题色底浅色文字
     */
    public static void applyTemplate(Activity activity, View rootView) {
        setColor(activity, activity.getResources().getColor(com.tfking_institute.R.color.theme_bar_title));
        setLightMode(activity, false);
    }
}
