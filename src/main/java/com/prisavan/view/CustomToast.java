/*
 * Builds toasts for the app: makeText hands a string resource straight to the platform toast,
 * while create puts the given text into a plain TextView that becomes the toast's custom view, and
 * applies the given duration.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 应用统一样式的提示
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static CustomToast create(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
