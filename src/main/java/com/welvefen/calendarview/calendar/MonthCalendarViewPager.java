/*
 * Holds the shared setup behind the month calendar. The constructor copies XML attributes into
 * static MonthStyle fields, and the selection mode and date range into instance fields. It then
 * calls the subclass's createAdapter, installs the adapter and jumps to todayPosition. Page
 * changes and the first global layout both call the subclass's updateCurrentView. The helpers here
 * clear selections across cached pages, send non-smooth selection through selectDateSmooth, and
 * push new extra data to the pages.
 */
package com.welvefen.calendarview.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.welvefen.calendarview.view.MonthCalendarView;

import com.welvefen.calendarview.adapter.MonthAdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.welvefen.calendarview.utils.CalendarUtils;
import com.welvefen.calendarview.utils.MonthStyle;

import com.welvefen.calendarview.res.ColorResources;
import com.welvefen.calendarview.res.StyleableAttrs;

import org.joda.time.DateTime;

/**
 * Description: MonthCalendar的抽象父类
 */
public abstract class MonthCalendarViewPager extends ViewPager {

    /**
     * Read from the MULTI_SELECT attribute and true when that attribute is absent. When it is
     * false, subclasses call clearOtherSelections after marking a date.
     */
    protected boolean multiSelectMode;

    protected DateTime startDate;

    protected DateTime endDate;

    /**
     * Set inside createAdapter. todayPosition is the page index shown first.
     */
    protected int pageCount;

    protected int todayPosition;

    protected MonthCalendarView currentView;

    /**
     * Its getViews SparseArray, keyed by page index, is the page cache that every lookup here and
     * in the subclass reads.
     */
    protected MonthAdapterBase adapter;

    private boolean touchEnabled = true;

    protected Map<String, Object> extraData;

    public MonthCalendarViewPager(Context context) {
        this(context, null);
    }

    public MonthCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.CALENDAR_STYLEABLE);
        // The MonthStyle fields are static, so each construction overwrites values shared by all
        // month calendars. Missing attributes fall back to color resources or dp values converted
        // to pixels.
        MonthStyle.titleColor = array.getColor(StyleableAttrs.COLOR_TITLE, getResources().getColor(ColorResources.TITLE));
        MonthStyle.weekdayColor = array.getColor(StyleableAttrs.COLOR_WEEKDAY, getResources().getColor(ColorResources.WEEKDAY));
        MonthStyle.selectedColor = array.getColor(StyleableAttrs.COLOR_SELECTED, getResources().getColor(ColorResources.SELECTED));
        MonthStyle.todayColor = array.getColor(StyleableAttrs.COLOR_TODAY, getResources().getColor(ColorResources.TODAY));
        MonthStyle.dateColor = array.getColor(StyleableAttrs.COLOR_DATE, getResources().getColor(ColorResources.DATE));
        MonthStyle.textSize = array.getDimension(StyleableAttrs.TEXT_SIZE, CalendarUtils.dpToPx(context, 14));
        MonthStyle.markSize = array.getDimension(StyleableAttrs.MARK_SIZE, CalendarUtils.dpToPx(context, 8));
        MonthStyle.rowHeight = array.getInt(StyleableAttrs.ROW_HEIGHT, (int) CalendarUtils.dpToPx(context, 35));
        MonthStyle.showExtra = array.getBoolean(StyleableAttrs.SHOW_EXTRA, true);
        MonthStyle.strokeWidth = array.getDimension(StyleableAttrs.STROKE_WIDTH, (int) CalendarUtils.dpToPx(context, 2));
        MonthStyle.extraColor = array.getColor(StyleableAttrs.COLOR_EXTRA, getResources().getColor(ColorResources.TODAY));
        MonthStyle.disabledColor = array.getColor(StyleableAttrs.COLOR_DISABLED, getResources().getColor(ColorResources.DISABLED));
        MonthStyle.dividerHeight = array.getInt(StyleableAttrs.DIVIDER_HEIGHT, (int) CalendarUtils.dpToPx(context, 1));
        multiSelectMode = array.getBoolean(StyleableAttrs.MULTI_SELECT, true);

        String startDateString = array.getString(StyleableAttrs.START_DATE);
        String endDateString = array.getString(StyleableAttrs.END_DATE);
        // Both strings are read before recycle, because the TypedArray must not be used after it.
        array.recycle();
        new ArrayList<>();
        extraData = new HashMap<>();
        // A missing attribute falls back to a fixed default range. A string that is present is
        // parsed by Joda's DateTime string constructor, which throws on text it cannot parse.
        startDate = new DateTime(startDateString != null ? startDateString : "1901-01-01");
        endDate = new DateTime(endDateString != null ? endDateString : "2099-12-31");

        // startDate and endDate must already be set, because createAdapter reads them. This call
        // runs during the superclass constructor, so subclass field initializers have not run yet.
        // createAdapter must therefore rely only on state set above.
        adapter = createAdapter(extraData);
        setAdapter(adapter);
        // The page-change listener is added after this jump, so it never sees the initial page.
        // The layout listener below covers that page.
        setCurrentItem(todayPosition);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCurrentView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // 首次布局完成后刷新一次当前页，然后移除监听
        if (getViewTreeObserver() != null) {
            try {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // By the first layout the adapter has built the visible pages, so the
                        // current view can be found. The listener then removes itself, so this
                        // runs only once.
                        updateCurrentView();
                        try {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    abstract protected MonthAdapterBase createAdapter(final Map<String, Object> extraData);

    abstract protected void updateCurrentView();

    /**
     * 清除掉其他的选择项
     *
     * @param selected 选中项
     */
    protected void clearOtherSelections(MonthCalendarView selected) {
        SparseArray<MonthCalendarView> views = adapter.getViews();
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            MonthCalendarView calendarView = views.get(key);
            // A view counts as the selected one when its hashCode matches. Every other cached
            // view, including pages off screen, has its selection cleared.
            if (calendarView.hashCode() != selected.hashCode()) {
                calendarView.clearSelection();
            }
        }
    }

    abstract public void selectDateSmooth(int year, int month, int day,
                                          boolean needSmoothScroll);

    public void selectDate(int year, int month, int day) {
        selectDateSmooth(year, month, day, false);
    }

    public void updateExtraData(Map<String, Object> data) {
        // Clears and refills the same map that was handed to createAdapter, then invalidates each
        // cached page so it redraws.
        extraData.clear();
        extraData.putAll(data);
        final SparseArray<MonthCalendarView> views = adapter.getViews();
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            final MonthCalendarView view = views.get(key);
            view.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // touchEnabled starts as true. While it is false, both methods return false, so swipes do
        // not page.
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onTouchEvent(ev);
    }

}
