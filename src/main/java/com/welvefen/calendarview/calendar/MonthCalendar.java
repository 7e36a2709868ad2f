/*
 * Pages through months and tracks a selected date. The base pager calls createAdapter to build one
 * page per month from startDate to endDate, and it opens on today's month. Dates reach a page
 * through the MonthSelectCallback methods or selectDateSmooth, which move the pager and mark the
 * date on that page's cached MonthView. updateCurrentView reports the month now shown to the month
 * listener.
 */
package com.welvefen.calendarview.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.welvefen.calendarview.view.MonthCalendarView;
import com.welvefen.calendarview.view.MonthView;

import java.util.Map;

import com.welvefen.calendarview.adapter.MonthAdapterBase;
import com.welvefen.calendarview.adapter.MonthPagerAdapter;

import com.welvefen.calendarview.listener.MonthSelectCallback;
import com.welvefen.calendarview.listener.OnDateSelectListener;
import com.welvefen.calendarview.listener.OnMonthChangeListener;

import com.welvefen.calendarview.utils.CalendarUtils;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class MonthCalendar extends MonthCalendarViewPager implements MonthSelectCallback {

    private OnDateSelectListener dateSelectListener;

    private OnMonthChangeListener monthChangeListener;

    public MonthCalendar(Context context) {
        this(context, null);
    }

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MonthAdapterBase createAdapter(Map<String, Object> extraData) {
        // 获取页数和起始位置
        pageCount = Months.monthsBetween(startDate, endDate).getMonths() + 1;
        // The line above adds one so that both end months get a page: an endDate two months after
        // startDate gives 2 + 1 = 3 pages. monthsBetween counts only complete months, so a
        // todayPosition of 5 means today is five full months past startDate.
        todayPosition = Months.monthsBetween(startDate, DateTime.now()).getMonths();
        return new MonthPagerAdapter(getContext(), pageCount, todayPosition, new DateTime(), this, extraData);
    }

    @Override
    protected void updateCurrentView() {
        // The SparseArray holds only the pages the adapter has built, so this can be null, and
        // then no callback fires. If the page has no selection, the listener gets the page's first
        // date.
        currentView = adapter.getViews().get(getCurrentItem());
        if (monthChangeListener != null && currentView != null) {
            DateTime selected = currentView.getSelectedDate();
            DateTime start = currentView.getFirstDate();
            monthChangeListener.onMonthChanged(selected == null ? start : selected);
        }
    }

    /**
     * @param selected 已选择的日期
     */
    @Override
    public void toCurrent(DateTime selected) {
        // Stays on the current page. toPrevious and toNext do the same thing one page to either
        // side.
        selectDateAtPosition(selected, getCurrentItem());
    }

    @Override
    public void toPrevious(DateTime selected) {
        selectDateAtPosition(selected, getCurrentItem() - 1);
    }

    @Override
    public void toNext(DateTime selected) {
        selectDateAtPosition(selected, getCurrentItem() + 1);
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
        // The date is marked only if the adapter has already built the target page. Unlike
        // selectDateAtPosition, this does not clear other pages or notify the date listener.
        int position = scrollToDate(selected, needSmoothScroll);
        MonthView monthView = (MonthView) adapter.getViews().get(position);
        if (monthView == null) {
            return;
        }
        monthView.setSelectedDate(selected);
    }

    /**
     * 跳转至某一日期
     *
     * @param date 需要跳转的日期
     */
    public int scrollToDate(DateTime date, boolean needSmoothScroll) {
        SparseArray<MonthCalendarView> views = adapter.getViews();
        if (views.size() == 0) {
            return getCurrentItem();
        }
        int monthOffset = CalendarUtils.getMonthOffset(views.get(getCurrentItem()).getFirstDate(), date);
        // The offset is taken from the page now showing, not from startDate: current item 20 with
        // an offset of -3 gives page 17.
        int targetPage = getCurrentItem() + monthOffset;
        setCurrentItem(targetPage, needSmoothScroll);
        return targetPage;
    }


    public void setDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    private void selectDateAtPosition(DateTime date, int position) {
        setCurrentItem(position);
        MonthView monthView = (MonthView) adapter.getViews().get(position);
        if (monthView == null) {
            return;
        }
        monthView.setSelectedDate(date);
        // In single-select mode, every other cached page is cleared before the listener hears of
        // the date.
        if (!multiSelectMode) {
            clearOtherSelections(monthView);
        }
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(date);
        }
    }
}
