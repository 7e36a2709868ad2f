/*
 * Singleton that opens a JumpParam's link with an ACTION_VIEW intent, and does nothing for a null
 * param or an empty link.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisavan.bean.JumpParam;

/**
 * 按广告/推送的跳转参数打开页面：有链接时打开链接
 */
public class JumpUtil {

    private static final JumpUtil INSTANCE = new JumpUtil();

    public static JumpUtil getInstance() {
        return INSTANCE;
    }

    public void jump(Context context, JumpParam param) {
        if (param == null || TextUtils.isEmpty(param.getLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getLink()));
        // NEW_TASK allows the activity to start even when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
