/*
 * Logging helpers: log and d print only in debug builds, while e prints in every build.
 */
package com.prisavan.utils;

import android.util.Log;

import com.tfking_institute.BuildConfig;

/**
 * 调试日志，只在 DEBUG 构建输出
 */
public class AppLog {

    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
