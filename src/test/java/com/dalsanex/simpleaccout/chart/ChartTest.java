/*
 * Checks the chart tab's totals, averages, line and pie charts and ranking rows on bills the tests
 * seed into the current book. Each test inserts bills with fixed dates, opens MainActivity's chart
 * tab, then drives it through the period radio buttons, the date picker's wheels, the
 * previous/next buttons and the expense/income tabs. Results are read back as text and chart
 * entries. The helpers share root, which openChart sets, so openChart must run before text, click,
 * check, pick, line, rank or summary. Each interaction idles the main looper for 20 ms so the
 * fragment can redraw before the next read.
 */
package com.dalsanex.simpleaccout.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.CategoryActivity;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.widget.CustomPieChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** The 图表 tab's statistics on bills the test seeds (fixed dates in 2023, picked through the app's pickers). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough to lay out the ranking rows below the charts
public class ChartTest {

    /**
     * Category ids whose rows read 餐饮, 交通 and 工资 in the ranking assertions.
     */
    static final long FOOD = 1001L, TRAFFIC = 1002L, SALARY = 1035L;
    final Application app = RuntimeEnvironment.getApplication();
    View root;

    /**
     * clear() zeroes the seconds and milliseconds, so each date is exact to the minute in the
     * default time zone; month0 is zero-based as Calendar expects.
     */
    static Date date(int year, int month0, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month0, day, hour, minute);
        return c.getTime();
    }

    /** A bill in the current book, filled as AddBillActivity fills one. */
    BillModel bill(int type, double cost, Date date, long categoryId) {
        // insertOrReplace means saving the same bill again replaces it rather than adding a second
        // one.
        BillModel bill = TestSupport.bill(type, cost, date);
        bill.setCategoryId(categoryId);
        BillManager.getInstance(app).insertOrReplace(bill);
        return bill;
    }

    /** March 2023: week of the 13th (Mon) to 19th, the week before, and May. */
    void seedMarch() {
        // Expenses are 50 on the 13th and 10 on the 15th, with income of 100 at midnight on the
        // 16th, so that week has 60/100. There are also 40 on the 6th (the week before) and 60 on
        // 2 May (month0 4).
        bill(0, 30, date(2023, 2, 13, 9, 0), FOOD);
        bill(0, 20, date(2023, 2, 13, 18, 0), FOOD);
        bill(0, 10, date(2023, 2, 15, 12, 0), TRAFFIC);
        bill(1, 100, date(2023, 2, 16, 0, 0), SALARY);
        bill(0, 40, date(2023, 2, 6, 12, 0), FOOD);
        bill(0, 60, date(2023, 4, 2, 12, 0), TRAFFIC);
    }

    /** From the launcher to the 图表 tab. */
    MainActivity openChart() {
        // Tab 1 is assumed to be the fragment at index 1, whose view becomes root for every
        // helper.
        MainActivity main = TestSupport.startMain().get();
        TestSupport.tapTab(main, 1);
        idle();
        root = main.getSupportFragmentManager().getFragments().get(1).getView();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // with a layout pass
    }

    String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    void check(int id) {
        ((RadioButton) root.findViewById(id)).setChecked(true);
        idle();
    }

    /** Taps the period title and turns the wheels of the picker it opens to the date, then 确定. */
    void pick(int year, int month0, int day) {
        // Tapping the title opens the picker dialog; its wheels are the second child of the
        // content's first child, in year, month, day order.
        click(R.id.tv_filter_title);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(year - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(month0);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
        // The confirm button is found by its tag rather than an id.
        picker.findViewWithTag("submit").performClick();
        idle();
    }

    /** The y values of the line chart. */
    String line() {
        // Only nonzero entries are listed, as index=value with the value truncated to int,
        // followed by /entry count. For example, "0=50 2=10 /7" means 50 on the first day and 10
        // on the third of a seven-day week.
        LineChart chart = root.findViewById(R.id.lc_chart);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chart.getData().getDataSets().get(0).getEntryCount(); i++) {
            Entry e = chart.getData().getDataSets().get(0).getEntryForIndex(i);
            if (e.getY() != 0) sb.append(i).append('=').append((int) e.getY()).append(' ');
        }
        return sb.append('/').append(chart.getData().getDataSets().get(0).getEntryCount()).toString();
    }

    /** Ranking row (0 = first): name, percent, cost, count. */
    String rank(int row) {
        RecyclerView list = root.findViewById(R.id.rcv_rank_bill);
        // Adapter position 0 is not a ranking row, so row 0 is read at position 1.
        View item = list.findViewHolderForAdapterPosition(row + 1).itemView;
        // Cost and count are joined without a space, which gives text such as "50.00(共2笔)".
        return ((TextView) item.findViewById(R.id.tv_category_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.tv_percent)).getText() + " "
                + ((TextView) item.findViewById(R.id.tv_category_cost)).getText()
                + ((TextView) item.findViewById(R.id.tv_bill_count)).getText();
    }

    String summary() {
        // Gives "expense/income/remain description average", for example "60.00/100.00/40.00 日均支出
        // 8.57".
        return text(R.id.tv_outcome) + "/" + text(R.id.tv_income) + "/" + text(R.id.tv_remain) + " "
                + text(R.id.tv_average_desc) + " " + text(R.id.tv_average);
    }

    @Test
    public void weekStatisticsLineChartMarkerAndRankingRow() throws Exception {
        seedMarch();
        // A bill dated today makes the first view, the current week, show 7.00 as long as today
        // lies outside the seeded weeks.
        bill(0, 7, new Date(), FOOD);
        // The colour setting that the bill amount's colour is checked against at the end.
        SharedPreferencesUtils.setParam(app, "income_outcome_color", 1);
        MainActivity main = openChart();
        // the week that holds today comes first
        assertEquals("7.00", text(R.id.tv_outcome));

        pick(2023, 2, 15);
        assertEquals("2023年3月13日-19日", text(R.id.tv_filter_title));
        // Remain is 100 − 60 = 40, and the daily average is 60 / 7 = 8.571, shown as 8.57.
        assertEquals("60.00/100.00/40.00 日均支出 8.57", summary());
        assertEquals("支出统计图", text(R.id.tv_chart_title));
        assertEquals("0=50 2=10 /7", line());
        // 50 / 60 gives 83.33% for food and 10 / 60 gives 16.67% for traffic.
        assertEquals("餐饮 83.33% 50.00(共2笔)", rank(0));
        assertEquals("交通 16.67% 10.00(共1笔)", rank(1));

        // tapping the first point shows the marker with its day and sum
        LineChart chart = root.findViewById(R.id.lc_chart);
        // A tap at x = 0 and mid-height selects the first point. The chart is then drawn, and the
        // marker's text is read through the private mMarker field.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, chart.getHeight() / 2f, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        Field marker = Chart.class.getDeclaredField("mMarker");
        marker.setAccessible(true);
        View markerView = (View) marker.get(chart);
        assertEquals("03-13\n支出: 50.00", ((TextView) markerView.findViewById(R.id.tv_content)).getText().toString());

        // the ranking row opens that category's bills of the week, amounts coloured by the setting
        RecyclerView list = root.findViewById(R.id.rcv_rank_bill);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = TestSupport.nextStarted(main, CategoryActivity.class);
        assertEquals(FOOD, intent.getLongExtra("category_id", 0));
        assertEquals(date(2023, 2, 13, 0, 0).getTime(), intent.getLongExtra("start_time", 0));
        // The range runs from Monday 0:00 to one millisecond before the next Monday, so all of
        // Sunday is included.
        assertEquals(date(2023, 2, 20, 0, 0).getTime() - 1, intent.getLongExtra("end_time", 0));
        Activity category = org.robolectric.Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView bills = category.findViewById(R.id.rcv_category);
        assertEquals(2, bills.getAdapter().getItemCount());
        TextView first = bills.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_bill_consume);
        assertEquals("-30.00", first.getText().toString());
        // Two food bills that week; the first row shows −30.00 in the colour that belongs to the
        // chosen setting.
        assertEquals(0xFFDE4212, first.getCurrentTextColor());

        // the week before
        click(R.id.ib_pre);
        // Only the 40 on 6 March falls in that week: 40 / 7 = 5.714, shown as 5.71, and the remain
        // is −40.
        assertEquals("2023年3月6日-12日", text(R.id.tv_filter_title));
        assertEquals("40.00/0.00/-40.00 日均支出 5.71", summary());
    }

    @Test
    public void monthYearIncomeAndCustomRange() {
        seedMarch();
        openChart();
        check(R.id.rb_month_rank);
        pick(2023, 2, 1);
        // March holds expenses 50 + 10 + 40 = 100 and income 100; the daily average is 100 / 31 =
        // 3.23.
        assertEquals("2023年03月", text(R.id.tv_filter_title));
        assertEquals("03.01-03.31", text(R.id.tv_filter_title_desc));
        assertEquals("100.00/100.00/0.00 日均支出 3.23", summary());
        // Entries are indexed by day − 1: the 6th is 5, the 13th is 12 and the 15th is 14.
        assertEquals("5=40 12=50 14=10 /31", line());

        ((TabLayout) root.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        assertEquals("收入排行榜", text(R.id.tv_list_title));
        assertEquals("收入统计图", text(R.id.tv_chart_title));
        assertEquals("100.00/100.00/0.00 日均收入 3.23", summary());
        // The salary on the 16th lands at index 15, and 100 / 31 gives 3.23.
        assertEquals("15=100 /31", line());
        assertEquals("工资 100.00% 100.00(共1笔)", rank(0));

        check(R.id.rb_year_rank);
        pick(2023, 0, 1);
        assertEquals("2023年", text(R.id.tv_filter_title));
        assertEquals("2023/01/01-2023/12/31", text(R.id.tv_filter_title_desc));
        // The year adds May's 60, making 160 in expenses. Monthly averages are 100 / 12 = 8.33 for
        // income and 160 / 12 = 13.33 for expenses, and the line holds March (2) and May (4).
        assertEquals("160.00/100.00/-60.00 月均收入 8.33", summary());
        ((TabLayout) root.findViewById(R.id.tablayout)).getTabAt(0).select();
        idle();
        assertEquals("160.00/100.00/-60.00 月均支出 13.33", summary());
        assertEquals("2=100 4=60 /12", line());
        click(R.id.ib_next);
        // Next moves to 2024, which has no bills, so every figure is zero.
        assertEquals("2024年", text(R.id.tv_filter_title));
        assertEquals("0.00/0.00/0.00 月均支出 0.00", summary());

        // custom: all time at first (no chart for a non-member), then a range from the dialog
        check(R.id.rb_custom_rank);
        assertEquals("全部时间", text(R.id.tv_filter_title));
        // The first 20 characters are exactly the three totals, which cover every seeded bill.
        assertEquals("160.00/100.00/-60.00", summary().substring(0, 20)); // Mar 6 - May 2
        assertEquals(View.GONE, root.findViewById(R.id.rl_chart).getVisibility());
        // Previous/next are disabled in custom mode.
        assertFalse(root.findViewById(R.id.ib_pre).isEnabled());
        click(R.id.tv_filter_title);
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming before a start date is set is refused with a toast.
        assertEquals("未选择开始时间", ShadowToast.getTextOfLatestToast());
        // both ends keep today's time of day: Mar 14 (no bills) to Mar 16 holds the 15th and the salary at 0:00 on the 16th
        pickRangeDay(dialog, R.id.tv_start_date, 2023, 2, 14);
        pickRangeDay(dialog, R.id.tv_end_date, 2023, 2, 16);
        dialog.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals("2023/03/14-2023/03/16", text(R.id.tv_filter_title));
        // The range holds 10 in traffic and the 100 salary: 10 / 3 days = 3.33, and the remain is
        // 90.
        assertEquals("10.00/100.00/90.00 日均支出 3.33", summary());
        assertEquals("交通 100.00% 10.00(共1笔)", rank(0));
    }

    @After
    public void tearDown() {
        // Runs after every test; only pieChartOnlyForMembers starts a server.
        TestSupport.logOutAndStopServers();
    }

    @Test
    public void pieChartOnlyForMembers() throws Exception {
        // Signs up without making the user a member, so the pie is refused at first.
        CloudServer server = CloudServer.start();
        TestSupport.signUp("pie", "secret");
        seedMarch();
        MainActivity main = openChart();
        // a non-member is sent to the membership screen and gets no chart for a custom range
        click(R.id.iv_chart);
        // For a non-member the chart toggle opens VipActivity and the pie stays hidden.
        TestSupport.nextStarted(main, VipActivity.class);
        assertEquals(View.GONE, root.findViewById(R.id.pc_chart).getVisibility());
        check(R.id.rb_custom_rank);
        assertEquals(View.GONE, root.findViewById(R.id.rl_chart).getVisibility());
        check(R.id.rb_week_rank);

        // Membership is granted on the stub, and picking a date afterwards reloads the tab's
        // figures.
        TestSupport.makeVip(server);
        pick(2023, 2, 15);
        click(R.id.iv_chart);
        CustomPieChart pie = root.findViewById(R.id.pc_chart);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lc_chart).getVisibility());
        // The centre shows total expenses for the week of the 13th, which is 60.00.
        assertEquals("总支出\n\n60.00", pie.getCenterText().toString());
        Canvas canvas = new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888));
        pie.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        // The shadow canvas records every text drawn, so the one-decimal slice labels 50/60 =
        // 83.3% and 10/60 = 16.7% can be found among them.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
        }
        assertTrue(drawn.toString(), drawn.toString().contains("83.3%") && drawn.toString().contains("16.7%"));

        // tapping the middle of the first slice names its category in the centre
        MPPointF c = pie.getCenterCircleBox();
        // getAbsoluteAngles holds cumulative end angles, so half of the first one plus the
        // rotation is the middle of slice 0; the touch point lies at 0.75 of the radius along that
        // angle.
        double angle = Math.toRadians(pie.getRotationAngle() + pie.getAbsoluteAngles()[0] / 2);
        float x = c.x + (float) (Math.cos(angle) * pie.getRadius() * 0.75);
        float y = c.y + (float) (Math.sin(angle) * pie.getRadius() * 0.75);
        long t = SystemClock.uptimeMillis();
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Each entry carries its CategoryModel, and selecting it puts the category's name and its
        // cost, to two decimals, in the centre.
        CategoryModel first = (CategoryModel) pie.getData().getDataSets().get(0).getEntryForIndex(0).getData();
        assertEquals(first.getCategoryName() + "\n\n" + new DecimalFormat("#0.00").format(first.getCategoryCost()),
                pie.getCenterText().toString());

        // a member's custom range shows the pie alone
        check(R.id.rb_custom_rank);
        // For a member in custom mode the chart area shows the pie, and the line/pie toggle is
        // hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_chart).getVisibility());
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_chart).getVisibility());
    }

    static Date lastMs(int year, int month0, int day) {
        // Calendar is lenient, so day + 1 rolls over month ends; the result is the last
        // millisecond of the given day.
        return new Date(date(year, month0, day + 1, 0, 0).getTime() - 1);
    }

    @Test
    public void weekMonthAndYearBoundaries() {
        // bills just before and at each boundary, 1, 2, 4, ... so each sum names its bills
        Date[] at = {lastMs(2023, 2, 9), date(2023, 2, 10, 0, 0), lastMs(2023, 2, 12), date(2023, 2, 13, 0, 0),
                lastMs(2023, 2, 19), date(2023, 2, 20, 0, 0), lastMs(2023, 3, 9), date(2023, 3, 10, 0, 0),
                lastMs(2024, 0, 9), date(2024, 0, 10, 0, 0)};
        // Amounts 1, 2, 4 … 512 make every sum a distinct binary number, which tells exactly which
        // bills a period includes.
        for (int i = 0; i < at.length; i++) bill(0, 1 << i, at[i], FOOD);
        // 日历周起始日 (start_week) is the calendar screen's: the chart's week stays Monday to Sunday
        SharedPreferencesUtils.setParam(app, "start_week", 2);
        // the book's bill months start on the 10th
        long bookId = SharedPreferencesUtils.getParam(app, "share_pre_book_id", 0L);
        AccountBookModel book = AccountBookManager.getInstance(app).getAccountBook(bookId);
        book.setStartDate(10);
        AccountBookManager.getInstance(app).insertOrReplace(book);
        openChart();

        // The week is Mar 13–19, holding bill 3 (8, at Monday 0:00) and bill 4 (16, in Sunday's
        // last millisecond), so 24; the 12th (4) and the 20th (32) fall outside.
        pick(2023, 2, 19);
        assertEquals("2023年3月13日-19日", text(R.id.tv_filter_title));
        assertEquals("24.00", text(R.id.tv_outcome));
        assertEquals("0=8 6=16 /7", line());

        check(R.id.rb_month_rank);
        // The bill month is Mar 10–Apr 9, which holds 2 + 4 + 8 + 16 + 32 + 64 = 126 and runs 22 +
        // 9 = 31 days.
        pick(2023, 2, 15);
        assertEquals("2023年03月 03.10-04.09", text(R.id.tv_filter_title) + " " + text(R.id.tv_filter_title_desc));
        assertEquals("126.00", text(R.id.tv_outcome));
        assertEquals(31, ((LineChart) root.findViewById(R.id.lc_chart)).getData().getEntryCount());
        pick(2023, 2, 9); // a day before the 10th belongs to the bill month before
        assertEquals("2023年02月 02.10-03.09", text(R.id.tv_filter_title) + " " + text(R.id.tv_filter_title_desc));
        // Feb 10–Mar 9 holds only the 1 at the end of 9 March.
        assertEquals("1.00", text(R.id.tv_outcome));
        click(R.id.ib_next);
        click(R.id.ib_next);
        assertEquals("2023年04月 04.10-05.09", text(R.id.tv_filter_title) + " " + text(R.id.tv_filter_title_desc));
        // Two steps forward give Apr 10–May 9, which holds only the 128 on 10 April.
        assertEquals("128.00", text(R.id.tv_outcome));

        check(R.id.rb_year_rank);
        pick(2023, 5, 1);
        assertEquals("2023年 2023/01/10-2024/01/09", text(R.id.tv_filter_title) + " " + text(R.id.tv_filter_title_desc));
        // The year runs 2023/01/10–2024/01/09 and holds bills 0 to 8, so 1 + 2 + … + 256 = 511.
        // The 512 on 10 January 2024 is left out.
        assertEquals("511.00", text(R.id.tv_outcome));
        // Bill months are indexed from the one starting 10 January: index 1 is Feb 10–Mar 9, and
        // index 11 is Dec 10–Jan 9, which holds the 256.
        assertEquals("1=1 2=126 3=128 11=256 /12", line());
        // twelve bill months make the natural-month average
        assertEquals("月均支出 42.58", text(R.id.tv_average_desc) + " " + text(R.id.tv_average));
    }

    @Test
    public void averagesFollowTheAverageCountSetting() {
        seedMarch();
        openChart();
        pick(2023, 2, 15);
        // Under the default setting the average divides by the natural days, 60 / 7.
        click(R.id.tv_average);
        assertEquals("计算方式:60.00/7(自然天数)", ShadowToast.getTextOfLatestToast());

        // 0: divide by the days (months) that have bills
        SharedPreferencesUtils.setParam(app, "average_count", 0);
        // Picking again makes the tab recompute under the new setting.
        pick(2023, 2, 15);
        // Expenses fall on two days, the 13th and the 15th, so 60 / 2 = 30.
        assertEquals("日均支出 30.00", text(R.id.tv_average_desc) + " " + text(R.id.tv_average));
        click(R.id.tv_average);
        assertEquals("计算方式:60.00/2(支出天数)", ShadowToast.getTextOfLatestToast());
        ((TabLayout) root.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        click(R.id.tv_average);
        // Income falls on a single day, so 100 / 1.
        assertEquals("计算方式:100.00/1(收入天数)", ShadowToast.getTextOfLatestToast());
        ((TabLayout) root.findViewById(R.id.tablayout)).getTabAt(0).select();
        check(R.id.rb_year_rank);
        pick(2023, 0, 1);
        // Expenses in 2023 fall in two months, March and May, so 160 / 2 = 80.
        assertEquals("月均支出 80.00", text(R.id.tv_average_desc) + " " + text(R.id.tv_average));
        click(R.id.tv_average);
        assertEquals("计算方式:160.00/2(支出月份)", ShadowToast.getTextOfLatestToast());
    }

    /** Turns the range dialog's wheels to the day, then taps the start or end field, which takes the wheels' date. */
    static void pickRangeDay(View dialog, int field, int year, int month0, int day) {
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1900);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month0);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
        // Uses the same wheel offsets as pick; the chosen field takes the wheels' current date.
        dialog.findViewById(field).performClick();
    }
}
