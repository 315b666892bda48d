/*
 * Stand-in for CalendarView's (com.haibin.calendarview) Calendar: one day (month 1-based) with its
 * scheme text and its Chinese lunar date. toString() ("yyyyMMdd") is the key of the scheme map.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;
import java.util.Locale;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private boolean currentDay;
    private boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1..12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** The lunar day (初一…三十); on a lunar month's first day the month instead (正月…腊月, 闰 before a leap month). */
    public String getLunar() {
        ChineseCalendar c = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        int d = c.get(ChineseCalendar.DAY_OF_MONTH);
        if (d == 1) {
            return (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(c.get(ChineseCalendar.MONTH)) + "月";
        }
        return (d <= 10 ? "初" : d < 20 ? "十" : d == 20 ? "二" : d < 30 ? "廿" : "三") + "一二三四五六七八九十".charAt((d - 1) % 10);
    }

    /** Whether this is today (set on the days a calendar view shows). */
    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** Whether this day belongs to the month being shown (set on the days a calendar view shows). */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    boolean isSameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
