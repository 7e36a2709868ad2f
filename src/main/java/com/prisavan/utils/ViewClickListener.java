/*
 * Passes the debounced onSingleClick callback on to onViewClick for subclasses.
 */
package com.prisavan.utils;

import android.view.View;

/**
 * 防重复点击的 View 点击监听
 */
public abstract class ViewClickListener extends SingleClickListener {

    @Override
    public void onSingleClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
