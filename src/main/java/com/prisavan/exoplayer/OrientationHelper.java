/*
 * Turns raw sensor degrees into one of four screen orientations and calls the callback only when
 * that orientation changes. Each reading is mapped to an OrientationType and the matching
 * ActivityInfo constant. The field current remembers the last result, so repeated readings in the
 * same range stay silent. As with any OrientationEventListener, readings arrive only after
 * enable() is called.
 */
package com.prisavan.exoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 监听手机转向：方向改变时回调对应的 Activity 屏幕方向与方向类型
 */
public class OrientationHelper extends OrientationEventListener {

    public enum OrientationType {
        PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation, OrientationType type);
    }

    private final OrientationCallback callback;
    /**
     * Null until the first known reading, so the first result is always reported.
     */
    private OrientationType current;

    public OrientationHelper(Context context, OrientationCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        OrientationType type;
        int orientation;
        // Each range is 90 degrees wide and centred on 0, 90, 180 or 270; e.g. 100 falls in
        // 45..134 and gives reverse landscape, while 300 gives landscape.
        if (degrees >= 315 || degrees < 45) {
            type = OrientationType.PORTRAIT;
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees < 135) {
            type = OrientationType.REVERSE_LANDSCAPE;
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees < 225) {
            type = OrientationType.REVERSE_PORTRAIT;
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            type = OrientationType.LANDSCAPE;
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (type != current) {
            current = type;
            callback.onOrientationChanged(orientation, type);
        }
    }
}
