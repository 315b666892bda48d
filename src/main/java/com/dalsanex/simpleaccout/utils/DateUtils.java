/*
 * Formats and parses dates and works out ranges for the calendar week, the bill month and bill
 * year, and the credit card statement period. A bill month starts at midnight on startDay, clamped
 * to the month's length, and ends 1 ms before the next one starts, so ranges neither overlap nor
 * leave gaps. The bill year and credit card methods are built on that same start date. Calendars
 * and formatters use the default time zone, except when reading server timestamps.
 */
package com.dalsanex.simpleaccout.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具。账单月从账本的起始日（startDay）开始，月份参数为0-11，可越界（-1、12）滚入相邻年份。
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 导入文件中的时间格式，长的在前，整串匹配才算成功 */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyy年MM月dd日"};

    public static String formatDateToString(Date date, String pattern) {
        // Creates a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatSimpleDateDay(Date date) {
        return formatDateToString(date, "MM-dd");
    }

    public static String formatDateDetailDay(Date date) {
        return formatDateToString(date, "yyyy年MM月dd日") + " " + getWeekOfDate(date);
    }

    public static String formatDateForExcelDate(Date date) {
        return formatDateToString(date, "yyyy/MM/dd");
    }

    public static String formatFilterSimpleDay(Date date) {
        return formatDateToString(date, "MM.dd");
    }

    public static String formatYearAndMonth(Date date) {
        return formatDateToString(date, "yyyy年MM月");
    }

    public static String formatDateMMDD(Date date) {
        return formatDateToString(date, "MM.dd");
    }

    public static String formatDate(Date date) {
        return formatDateToString(date, "yyyy-MM-dd HH:mm");
    }

    public static String date2String(Date date) {
        return formatDateToString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getStrDate(Date date) {
        return formatDateToString(date, "yyyy-MM-dd");
    }

    public static String getBillFormatDate(Date date) {
        return formatDateToString(date, "yyyy-MM-dd HH:mm");
    }

    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which matches WEEK_DAYS from index 0.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 年-周，如 2024-09（周一为一周的第一天） */
    public static String getYearAndWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Weeks start on Monday, and week 1 is the first week with at least 4 days in the new
        // year. So Monday 30 Dec 2024 gives 2025-01, and getWeekYear supplies that year instead of
        // the calendar year.
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.setTime(date);
        return String.format(Locale.US, "%d-%02d", calendar.getWeekYear(), calendar.get(Calendar.WEEK_OF_YEAR));
    }

    /** 某月账单起始日 00:00:00.000，起始日超过该月天数时取月末 */
    public static Date getBillMonthStartDate(int startDay, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is exactly midnight.
        calendar.clear();
        calendar.set(year, month, 1);
        // startDay is clamped to 1..month length: startDay 31 in February 2023 gives the 28th, and
        // 0 gives the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(startDay, 1), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTime();
    }

    /** 某账单月的最后一毫秒（下个账单月开始前） */
    public static Date getBillMonthEndDate(int startDay, int year, int month) {
        // month + 1 may be 12, which Calendar rolls into January of year + 1. Example with
        // startDay 10 and January 2024: 10 Feb 00:00 minus 1 ms gives 9 Feb 23:59:59.999.
        return new Date(getBillMonthStartDate(startDay, year, month + 1).getTime() - 1);
    }

    /** 日期所在的账单月，yyyy-MM（月份1-12） */
    public static String getBillMonthOfDate(int startDay, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Dates before this month's start belong to the previous bill month: startDay 10 and 5 Jan
        // 2024 give month -1, which set() turns into "2023-12".
        if (date.before(getBillMonthStartDate(startDay, year, month))) {
            month--;
        }
        calendar.clear();
        calendar.set(year, month, 1);
        return formatDateToString(calendar.getTime(), "yyyy-MM");
    }

    public static Date getBillYearStartOfDate(int startDay, int year) {
        return getBillMonthStartDate(startDay, year, 0);
    }

    public static Date getBillYearEndOfDate(int startDay, int year) {
        return new Date(getBillYearStartOfDate(startDay, year + 1).getTime() - 1);
    }

    public static int getBillYearOfDate(int startDay, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Dates before the January start day count in the previous bill year: startDay 10 and 5
        // Jan 2024 give 2023.
        return date.before(getBillYearStartOfDate(startDay, year)) ? year - 1 : year;
    }

    /** 日期所在账单月的每一天 */
    public static String[] getBillMonthsDate(int startDay, Date date) {
        // Turns the yyyy-MM label back into a 0-based month so the range can be computed.
        String[] split = getBillMonthOfDate(startDay, date).split("-");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]) - 1;
        Date end = getBillMonthEndDate(startDay, year, month);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBillMonthStartDate(startDay, year, month));
        int days = 0;
        // Counts days on a clone so that calendar still sits at the start for the labelling loop;
        // startDay 10 in January 2024 counts 10 Jan to 9 Feb, which is 31 days.
        for (Calendar c = (Calendar) calendar.clone(); !c.getTime().after(end); c.add(Calendar.DATE, 1)) {
            days++;
        }
        String[] result = new String[days];
        for (int i = 0; i < days; i++) {
            result[i] = formatSimpleDateDay(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return result;
    }

    /** 周一 00:00:00.000 */
    public static Date getWeekStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Steps back to Monday: Sunday (1) goes back (1+5)%7 = 6 days, Monday (2) goes back 0, and
        // Saturday (7) goes back 5.
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 周日 23:59:59.999 */
    public static Date getWeekEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getWeekStartDate(date));
        calendar.add(Calendar.DATE, 7);
        // Next Monday at midnight minus 1 ms.
        return new Date(calendar.getTimeInMillis() - 1);
    }

    public static String[] getWeekStrDate(Date date) {
        String[] result = new String[7];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getWeekStartDate(date));
        for (int i = 0; i < 7; i++) {
            result[i] = formatSimpleDateDay(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return result;
    }

    public static Date getPreWeekDate(Date date) {
        return addDays(date, -7);
    }

    public static Date getNextWeekDate(Date date) {
        return addDays(date, 7);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding whole days keeps the time of day.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** 两个日期之间的自然月数（不足一月按一月算），如 1月1日–12月31日、1月10日–次年1月9日 都是12 */
    public static int getMonthDiff(Date start, Date end) {
        Calendar s = Calendar.getInstance();
        int months = 0;
        // Always returns at least 1, even when end is not after start, because the loop body runs
        // before the test.
        do {
            months++;
            s.setTime(start);
            // Each step adds months to the original start, so month-end clamping does not carry
            // over between steps: 31 Jan plus 2 months is 31 Mar, not 28 Mar.
            s.add(Calendar.MONTH, months);
        } while (!s.getTime().after(end));
        return months;
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static boolean isSameMonth(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Comparing the year as well keeps March 2023 and March 2024 apart.
        return isSameYear(date1, date2) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static boolean isToday(Date date) {
        // Compares yyyy-MM-dd strings in the default time zone, so the time of day is ignored.
        return getStrDate(date).equals(getStrDate(new Date()));
    }

    /**
     * 日期所属的信用卡账单期，yyyy-MM。isBillDateInclude 为 true 时账单日当天计入本期，否则计入下一期。
     */
    public static String getCreditCardMonthOfDate(int billDay, Date date, boolean isBillDateInclude) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // A date past this month's statement end goes to the next month. In December, month
        // becomes 12 and rolls into January of the next year.
        if (date.after(getCreditCardBillMonthEndDate(billDay, year, month, isBillDateInclude))) {
            month++;
        }
        calendar.clear();
        calendar.set(year, month, 1);
        return formatDateToString(calendar.getTime(), "yyyy-MM");
    }

    public static Date getCreditCardBillMonthStartDate(int billDay, int year, int month, boolean isBillDateInclude) {
        // A period starts 1 ms after the previous month's period ends, so periods touch without
        // overlapping.
        return new Date(getCreditCardBillMonthEndDate(billDay, year, month - 1, isBillDateInclude).getTime() + 1);
    }

    public static Date getCreditCardBillMonthEndDate(int billDay, int year, int month, boolean isBillDateInclude) {
        // 账单日 00:00（账单日超过该月天数时取月末）
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBillMonthStartDate(billDay, year, month));
        if (isBillDateInclude) {
            // Including the bill day moves the end to the bill day's last millisecond; otherwise
            // the period ends just before the bill day starts. For billDay 5 in March 2024 this
            // gives 5 Mar 23:59:59.999 or 4 Mar 23:59:59.999.
            calendar.add(Calendar.DATE, 1);
        }
        return new Date(calendar.getTimeInMillis() - 1);
    }

    /** LeanCloud 的 ISO-8601 UTC 时间，如 2024-01-31T16:00:00.000Z；无法解析时返回 null */
    public static Date leancloudDateFromString(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The trailing Z is matched as literal text, so the zone is set to UTC by hand.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date parseImportDate(String date) throws ParseException {
        // The four public parse methods share the same pattern list and the same rules.
        return parse(date);
    }

    public static Date parseClineAlipayDateTime(String date) throws ParseException {
        return parse(date);
    }

    public static Date parseDateTime(String date) throws ParseException {
        return parse(date);
    }

    public static Date parseTemplateDate(String date) throws ParseException {
        return parse(date);
    }

    /**
     * Tries each pattern in turn on the trimmed text. Non-lenient parsing rejects impossible dates
     * such as 2024-02-30. The position check rejects a pattern that matched only a prefix of the
     * text.
     */
    private static Date parse(String date) throws ParseException {
        if (date != null) {
            String text = date.trim();
            for (String pattern : PARSE_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date result = format.parse(text, position);
                if (result != null && position.getIndex() == text.length()) {
                    return result;
                }
            }
        }
        // Null input, or input that no pattern matches in full, ends here with error offset 0.
        throw new ParseException("Unparseable date: " + date, 0);
    }
}
