/*
 * ViewPager for full-screen ads that reports taps and touch state and can stop paging.
 * dispatchTouchEvent feeds every event to a tap detector and to the touch-state listener before
 * normal ViewPager handling, so those callbacks fire whether or not a page swipe follows. With
 * noScroll set, the intercept and touch overrides block swiping.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 开屏广告翻页：点按回调当前页，触摸状态回调，单页时可禁止翻页
 */
public class RootAdsViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnTouchListener {
        void onTouchStateChanged(boolean isTouching);
    }

    private OnItemClickListener itemClickListener;
    private OnTouchListener touchListener;
    private boolean noScroll = false;
    /**
     * A single tap reports the current page index to the item click listener.
     */
    private final GestureDetector tapDetector;

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnRootAdsPagerItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored; it only watches the stream so a tap is noticed even
        // when the pager consumes the events.
        tapDetector.onTouchEvent(ev);
        if (touchListener != null) {
            int action = ev.getActionMasked();
            // Down reports true and up or cancel report false; other actions, such as extra
            // fingers, report nothing.
            if (action == MotionEvent.ACTION_DOWN) {
                touchListener.onTouchStateChanged(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchListener.onTouchStateChanged(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll the pager never steals touches from its children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll every touch is consumed here without reaching the paging logic, so pages
        // cannot be swiped.
        return noScroll || super.onTouchEvent(ev);
    }
}
