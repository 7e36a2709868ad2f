/*
 * Click listener that passes a click on to onSingleClick only if at least 1000 ms have passed
 * since the last click it passed on.
 */
package com.prisavan.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：间隔 1 秒内的点击只响应一次
 */
public abstract class SingleClickListener implements View.OnClickListener {

    /**
     * The start value of -1000 lets even a click at elapsed time 0 pass, since 0 - (-1000) = 1000.
     */
    private long lastClick = -1000;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= 1000) {
            lastClick = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
