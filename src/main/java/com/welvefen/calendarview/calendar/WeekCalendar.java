/*
 * Pages through weeks and tracks a selected date. createAdapter sizes the pager at one page per
 * week, from the week holding startDate to the week holding endDate, and it opens on today's week.
 * Dates are marked through toCurrent or selectDateSmooth. updateCurrentView tells the week
 * listener which week is shown.
 */
package com.welvefen.calendarview.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.welvefen.calendarview.view.WeekCalendarView;
import com.welvefen.calendarview.view.WeekView;

import java.util.Map;

import com.welvefen.calendarview.adapter.WeekAdapterBase;
import com.welvefen.calendarview.adapter.WeekPagerAdapter;

import com.welvefen.calendarview.listener.OnWeekChangeListener;
import com.welvefen.calendarview.listener.OnWeekDateSelectListener;
import com.welvefen.calendarview.listener.WeekSelectCallback;

import com.welvefen.calendarview.utils.CalendarUtils;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

public class WeekCalendar extends WeekCalendarViewPager implements WeekSelectCallback {
    private OnWeekDateSelectListener dateSelectListener;
    private OnWeekChangeListener weekChangeListener;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WeekAdapterBase createAdapter(Map<String, Object> extraData) {
        // 获取页数和起始位置
        DateTime weekStart1 = CalendarUtils.getWeekStart(startDate);
        // All three dates are snapped to week starts so that weeksBetween counts whole calendar
        // weeks: weekStart2 three weeks after weekStart1 gives 3 + 1 = 4 pages.
        DateTime weekStart2 = CalendarUtils.getWeekStart(endDate);
        DateTime todayWeekStart = CalendarUtils.getWeekStart(DateTime.now());
        pageCount = Weeks.weeksBetween(weekStart1, weekStart2).getWeeks() + 1;
        todayPosition = Weeks.weeksBetween(weekStart1, todayWeekStart).getWeeks();
        return new WeekPagerAdapter(getContext(), pageCount, todayPosition, new DateTime(), this, extraData);
    }

    @Override
    protected void updateCurrentView() {
        // Null if the adapter has not built this page, and then no callback fires. The listener
        // gets the selected date, or the page's first date if nothing is selected.
        currentView = adapter.getViews().get(getCurrentItem());
        if (weekChangeListener != null && currentView != null) {
            DateTime sel = currentView.getSelectedDate();
            DateTime start = currentView.getFirstDate();
            weekChangeListener.onWeekChanged(sel == null ? start : sel);

        }
    }

    /**
     * @param selected 已选择的日期
     */
    @Override
    public void toCurrent(DateTime selected) {
        // Unlike MonthCalendar, this does not move the pager. It marks the current page, clears
        // the other pages in single-select mode, and then notifies the date listener.
        WeekView weekView = (WeekView) adapter.getViews().get(getCurrentItem());
        weekView.setSelectedDate(selected);
        if (!multiSelectMode) {
            clearOtherSelections(weekView);
        }
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(selected);
        }
    }


    /**
     * java代码调用选择日期
     *
     * @param year     选中日期-年
     * @param month    选中日期-月
     * @param day      选中日期-日
     * @param needSmoothScroll 是否平滑滚动到选中日期
     */
    @Override
    public void selectDateSmooth(int year, int month, int day, boolean needSmoothScroll) {

        DateTime selected = new DateTime(year, month, day, 0, 0, 0);
        // The date is marked only if the target page is already built. In single-select mode the
        // other pages are cleared, as in toCurrent; the date listener is not called.
        int position = scrollToDate(selected, needSmoothScroll);
        WeekView weekView = (WeekView) adapter.getViews().get(position);
        if (weekView == null) {
            return;
        }
        weekView.setSelectedDate(selected);
        if (!multiSelectMode) {
            clearOtherSelections(weekView);
        }
    }


    /**
     * 跳转至某一日期
     *
     * @param date 需要跳转的日期
     */
    public int scrollToDate(DateTime date, boolean needSmoothScroll) {

        SparseArray<WeekCalendarView> views = adapter.getViews();
        if (views.size() == 0) {
            // With no built pages there is no first date to measure from, so the pager stays where
            // it is.
            return getCurrentItem();
        }

        // The offset is measured from the first date of the current page: item 50 with an offset
        // of 2 lands on page 52.
        int weekOffset = CalendarUtils.getWeekOffset(views.get(getCurrentItem()).getFirstDate(), date);
        int targetPage = getCurrentItem() + weekOffset;
        setCurrentItem(targetPage, needSmoothScroll);
        return targetPage;
    }


    public void setDateSelectListener(OnWeekDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    public void setWeekChangeListener(OnWeekChangeListener weekChangeListener) {
        this.weekChangeListener = weekChangeListener;
    }
}
