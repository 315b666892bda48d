/*
 * Stand-in for CalendarView's (com.haibin.calendarview) CalendarView (used by ui.CalendarActivity):
 * a row of weekday names over a month grid, or over a one-week row once the user swipes up (swipe
 * down for the month again). The grids are the app's MonthView and WeekView subclasses, named in
 * the layout by the string attributes month_view and week_view (class names; built with their
 * (Context) constructor; week_view may be left out). It starts on today. Selecting a day (tap,
 * swipe to another month or week, scrollToCalendar) calls onCalendarSelect, and showing another
 * month calls onMonthChange(year, month 1-based). Days carry the scheme of the setSchemeDate map
 * entry keyed by their toString().
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout mWeekBar;
    private final MonthView mMonthView;
    private WeekView mWeekView;
    private int mWeekStart = java.util.Calendar.SUNDAY;
    private int mShownYear;
    private int mShownMonth;
    private Calendar mSelected;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthClass = null;
        String weekClass = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                monthClass = attrs.getAttributeValue(i);
            } else if ("week_view".equals(attrs.getAttributeName(i))) {
                weekClass = attrs.getAttributeValue(i);
            }
        }
        // The stub throws when month_view is missing; the library falls back to its
        // DefaultMonthView.
        if (monthClass == null) {
            throw new IllegalStateException("CalendarView needs the attribute month_view (a MonthView class name)");
        }
        mWeekBar = new LinearLayout(context);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMonthView = (MonthView) create(monthClass, context);
        mMonthView.mDelegate = this;
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Without week_view the stub has no week view and vertical swipes do nothing; the library
        // falls back to DefaultWeekView.
        if (weekClass != null) {
            mWeekView = (WeekView) create(weekClass, context);
            mWeekView.mDelegate = this;
            mWeekView.setVisibility(GONE);
            addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        mSelected = day(today);
        mShownYear = mSelected.getYear();
        mShownMonth = mSelected.getMonth();
        updateWeekBar();
    }

    private static View create(String className, Context context) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    public void setWeekStarWithSat() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    private void setWeekStart(int weekStart) {
        mWeekStart = weekStart;
        updateWeekBar();
        redraw();
    }

    private void updateWeekBar() {
        mWeekBar.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setText(WEEK_NAMES[(mWeekStart - 1 + i) % 7]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xFF999999);
            name.setPadding(0, 8, 0, 8);
            mWeekBar.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Shows and selects that day (month 1-based). */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        select(calendar, false);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        redraw();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    Calendar getSelected() {
        return mSelected;
    }

    /**
     * The stub fixes the range at 1900–2099; the library reads min_year and max_year.
     */
    static boolean inRange(Calendar calendar) {
        return calendar.getYear() >= 1900 && calendar.getYear() <= 2099;
    }

    /** The 42 days of the month grid. */
    List<Calendar> monthCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mShownYear, mShownMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        return cells(c, 42);
    }

    /** The 7 days of the selected day's week. */
    List<Calendar> weekCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mSelected.getYear(), mSelected.getMonth() - 1, mSelected.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        return cells(c, 7);
    }

    private List<Calendar> cells(java.util.Calendar start, int count) {
        Calendar today = day(java.util.Calendar.getInstance());
        List<Calendar> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Calendar cell = day(start);
            cell.setCurrentDay(cell.isSameDay(today));
            cell.setCurrentMonth(cell.getYear() == mShownYear && cell.getMonth() == mShownMonth);
            Calendar scheme = mSchemes.get(cell.toString());
            if (scheme != null) {
                cell.setScheme(scheme.getScheme());
            }
            cells.add(cell);
            start.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    private static Calendar day(java.util.Calendar c) {
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    void onCellClick(Calendar calendar) {
        if (!inRange(calendar)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true);
    }

    /** Next (+1) or previous (-1) month, or week while the week view shows. */
    void page(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        Calendar target;
        if (mWeekView != null && mWeekView.getVisibility() == VISIBLE) {
            c.set(mSelected.getYear(), mSelected.getMonth() - 1, mSelected.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * delta);
            target = day(c);
        } else {
            c.set(mShownYear, mShownMonth - 1, 1);
            c.add(java.util.Calendar.MONTH, delta);
            target = day(c);
            Calendar today = day(java.util.Calendar.getInstance());
            if (today.getYear() == target.getYear() && today.getMonth() == target.getMonth()) {
                target = today;
            }
        }
        if (inRange(target)) {
            select(target, false);
        }
    }

    void showWeekView(boolean week) {
        if (mWeekView != null) {
            mWeekView.setVisibility(week ? VISIBLE : GONE);
            mMonthView.setVisibility(week ? GONE : VISIBLE);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        Calendar selected = new Calendar();
        selected.setYear(calendar.getYear());
        selected.setMonth(calendar.getMonth());
        selected.setDay(calendar.getDay());
        mSelected = selected;
        boolean monthChanged = selected.getYear() != mShownYear || selected.getMonth() != mShownMonth;
        mShownYear = selected.getYear();
        mShownMonth = selected.getMonth();
        redraw();
        Calendar reported = null;
        for (Calendar cell : weekCells()) {
            if (cell.isSameDay(selected)) {
                reported = cell;
            }
        }
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(reported, isClick);
        }
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mShownYear, mShownMonth);
        }
    }

    private void redraw() {
        mMonthView.invalidate();
        if (mWeekView != null) {
            mWeekView.invalidate();
        }
    }
}
