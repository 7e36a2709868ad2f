/*
 * SwipeRefreshLayout that lets a nested horizontal pager keep sideways drags. On each gesture it
 * records the down point; once a move goes past the touch slop more horizontally than vertically,
 * it stops intercepting for the rest of that gesture, and otherwise defers to the normal
 * pull-to-refresh check.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 内含横向 ViewPager 的下拉刷新：横向滑动交给 ViewPager
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Minimum travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    private float startX, startY;
    private boolean dragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a gesture is judged horizontal it is never intercepted again until a new
                // down.
                if (dragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // Example with slop 16: dx 30, dy 10 counts as horizontal; dx 30, dy 40 falls
                // through to the refresh check.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    dragging = true;
                    return false;
                }
                break;
            default:
                // Up, cancel and any other action clear the flag.
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
