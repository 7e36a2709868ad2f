/*
 * Shows the shared network-error text as a short toast, the same text BaseActivity.onRequestError
 * uses.
 */
package com.prisavan.activities;

import android.content.Context;
import android.widget.Toast;

import com.tfking_institute.R;

/**
 * 网络错误提示
 */
public class NetworkErrorHint {

    public static void show(Context context) {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
