/*
 * Holds the shared setup behind the week calendar. The constructor loads styling into static
 * WeekStyle fields and the selection mode and date range into instance fields. It then has the
 * subclass build the adapter through createAdapter and opens on todayPosition. onPageSelected and
 * a one-time global layout callback both trigger updateCurrentView. The helpers clear selections
 * on other cached weeks, route selectDate through selectDateSmooth, and refresh the pages when
 * extra data changes.
 */
package com.welvefen.calendarview.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.welvefen.calendarview.view.WeekCalendarView;

import com.welvefen.calendarview.adapter.WeekAdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.welvefen.calendarview.utils.CalendarUtils;
import com.welvefen.calendarview.utils.WeekStyle;

import com.welvefen.calendarview.res.ColorResources;
import com.welvefen.calendarview.res.StyleableAttrs;

import org.joda.time.DateTime;

/**
 * Description: WeekCalendar的抽象父类
 */
public abstract class WeekCalendarViewPager extends ViewPager {

    /**
     * Comes from MULTI_SELECT and defaults to true. When it is false, marking a date clears every
     * other cached week.
     */
    protected boolean multiSelectMode;

    protected DateTime startDate;

    protected DateTime endDate;

    protected int pageCount;

    protected int todayPosition;

    protected WeekCalendarView currentView;

    /**
     * getViews returns the cache of built pages keyed by page index. All page lookups use it.
     */
    protected WeekAdapterBase adapter;

    private boolean touchEnabled = true;

    protected Map<String, Object> extraData;

    public WeekCalendarViewPager(Context context) {
        this(context, null);
    }

    public WeekCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.CALENDAR_STYLEABLE);
        // WeekStyle fields are static, so the most recently constructed week calendar sets them
        // for every instance. The default row height here is 15dp, against 35dp for months.
        WeekStyle.titleColor = array.getColor(StyleableAttrs.COLOR_TITLE, getResources().getColor(ColorResources.TITLE));
        WeekStyle.weekdayColor = array.getColor(StyleableAttrs.COLOR_WEEKDAY, getResources().getColor(ColorResources.WEEKDAY));
        WeekStyle.selectedColor = array.getColor(StyleableAttrs.COLOR_SELECTED, getResources().getColor(ColorResources.SELECTED));
        WeekStyle.todayColor = array.getColor(StyleableAttrs.COLOR_TODAY, getResources().getColor(ColorResources.TODAY));
        WeekStyle.dateColor = array.getColor(StyleableAttrs.COLOR_DATE, getResources().getColor(ColorResources.DATE));
        WeekStyle.textSize = array.getDimension(StyleableAttrs.TEXT_SIZE, CalendarUtils.dpToPx(context, 14));
        WeekStyle.markSize = array.getDimension(StyleableAttrs.MARK_SIZE, CalendarUtils.dpToPx(context, 8));
        WeekStyle.rowHeight = array.getInt(StyleableAttrs.ROW_HEIGHT, (int) CalendarUtils.dpToPx(context, 15));
        WeekStyle.showExtra = array.getBoolean(StyleableAttrs.SHOW_EXTRA, true);
        WeekStyle.strokeWidth = array.getDimension(StyleableAttrs.STROKE_WIDTH, (int) CalendarUtils.dpToPx(context, 2));
        WeekStyle.extraColor = array.getColor(StyleableAttrs.COLOR_EXTRA, getResources().getColor(ColorResources.TODAY));
        WeekStyle.disabledColor = array.getColor(StyleableAttrs.COLOR_DISABLED, getResources().getColor(ColorResources.DISABLED));
        WeekStyle.dividerHeight = array.getInt(StyleableAttrs.DIVIDER_HEIGHT, (int) CalendarUtils.dpToPx(context, 1));
        multiSelectMode = array.getBoolean(StyleableAttrs.MULTI_SELECT, true);

        String startDateString = array.getString(StyleableAttrs.START_DATE);
        String endDateString = array.getString(StyleableAttrs.END_DATE);
        // The date strings are taken out before recycle, because the TypedArray must not be
        // touched after it.
        array.recycle();
        new ArrayList<>();
        extraData = new HashMap<>();
        // Joda parses the attribute text and throws on text it cannot read. An absent attribute
        // uses a fixed default range.
        startDate = new DateTime(startDateString != null ? startDateString : "1901-01-01");
        endDate = new DateTime(endDateString != null ? endDateString : "2099-12-31");

        // Called from the superclass constructor, after startDate and endDate exist. Subclass
        // field initializers have not run at this point.
        adapter = createAdapter(extraData);
        setAdapter(adapter);
        // This jump happens before the page-change listener is registered, so the first page is
        // reported by the layout callback instead.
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
                        // Runs once after the first layout, when the adapter has created the
                        // visible pages, and then unregisters itself.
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

    abstract protected WeekAdapterBase createAdapter(final Map<String, Object> extraData);

    abstract protected void updateCurrentView();

    /**
     * 清除掉其他的选择项
     *
     * @param selected 选中项
     */
    protected void clearOtherSelections(WeekCalendarView selected) {
        SparseArray<WeekCalendarView> views = adapter.getViews();
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            WeekCalendarView week = views.get(key);
            // Views are matched by hashCode. Every cached view that does not match has its
            // selection cleared.
            if (week.hashCode() != selected.hashCode()) {
                week.clearSelection();
            }
        }
    }

    abstract public void selectDateSmooth(int year, int month, int day,
                                          boolean needSmoothScroll);

    public void selectDate(int year, int month, int day) {
        selectDateSmooth(year, month, day, false);
    }

    public void updateExtraData(Map<String, Object> data) {
        // Keeps the map object shared with createAdapter and swaps its contents. Each cached page
        // is then invalidated so it redraws.
        extraData.clear();
        extraData.putAll(data);
        final SparseArray<WeekCalendarView> views = adapter.getViews();
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            final WeekCalendarView view = views.get(key);
            view.invalidate();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both overrides return false whenever touchEnabled is false. It starts as true.
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onTouchEvent(ev);
    }
}
