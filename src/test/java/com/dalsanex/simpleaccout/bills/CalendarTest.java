/*
 * Covers the calendar screen that the bill list opens: a non-member is sent to VipActivity, and a
 * member's calendar marks each day with its expense and income, lists the chosen day's bills and
 * adds a bill on that day. The test draws the MonthView onto a Robolectric canvas and reads back
 * the text it drew, then taps days at positions worked out from the grid layout. mine stamps bills
 * with the current user before saving them, and tapDay turns a day of the month into a touch
 * point. The calendar is built only after the bills are saved, so its first load reads them.
 */
package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.find;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.keys;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.CalendarActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.haibin.calendarview.MonthView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;

import cn.leancloud.LCUser;

/** The calendar, VIP-only from the bill list: marks per day, a day's bills, adding a bill on that day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @After
    public void stopServer() {
        logOutAndStopServers();
    }

    @Test
    public void membersSeeDayMarksAndADaysBillsAndAddOnThatDay() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain();
        // The first tap, without login, must open VipActivity.
        View calendarIcon = main.get().findViewById(R.id.iv_calander);
        click(calendarIcon);
        TestSupport.nextStarted(main.get(), VipActivity.class);

        CloudServer server = CloudServer.start();
        TestSupport.signUp("xiaowang", "secret-5");
        TestSupport.makeVip(server);
        click(calendarIcon);
        Intent open = TestSupport.nextStarted(main.get(), CalendarActivity.class);

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // A second day that is not today: the 1st, or the 2nd when today is the 1st.
        int other = today == 1 ? 2 : 1;
        mine(savedBill(41, 12, 0, 1001L, inMonth(0, other), "早饭"));
        mine(savedBill(42, 100, 1, 1035L, inMonth(0, other), null));
        mine(savedBill(43, 5, 0, 1002L, inMonth(0, today), null));
        // Built after the bills are saved so that its first load includes them.
        ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class, open).setup();
        CalendarActivity calendar = screen.get();
        RecyclerView bills = calendar.findViewById(R.id.rcv_bill);
        // Today is chosen at the start, and it has only bill 43.
        assertEquals(1, bills.getAdapter().getItemCount());

        // The month grid marks each day's expense and income.
        MonthView month = find(calendar.getWindow().getDecorView(), MonthView.class);
        // Drawing onto a bitmap canvas records every drawn text in the canvas shadow.
        Canvas canvas = new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
        }
        // Each day shows "-expense +income", so a day with no income still shows +0.00.
        assertTrue(drawn.toString(), drawn.indexOf("-12.00 +100.00") >= 0 && drawn.indexOf("-5.00 +0.00") >= 0);
        // Under each day its lunar date: six weeks hold a lunar month's first day (its month's name) and second.
        assertTrue(drawn.toString(), drawn.indexOf("初二 ") >= 0 && drawn.toString().matches("(?s).*[正二三四五六七八九十冬腊]月 .*"));

        // Tap the other day: its two bills, oldest first; a bill opens its detail.
        tapDay(month, other);
        // The other day holds bills 41 and 42, and 41 is listed first.
        assertEquals(2, bills.getAdapter().getItemCount());
        tapRow(bills, 0);
        assertEquals(41L, TestSupport.nextStarted(calendar, BillDetailActivity.class).getLongExtra("bill_id", 0));

        // The add button opens AddBill on that day; the new bill shows on return.
        click(calendar.findViewById(R.id.fab));
        Intent addIntent = TestSupport.nextStarted(calendar, AddBillActivity.class);
        // The add intent carries the chosen day as millis in "init_data"; only the date part is
        // compared.
        Date day = new Date(addIntent.getLongExtra("init_data", 0));
        assertEquals(DateUtils.getStrDate(inMonth(0, other)), DateUtils.getStrDate(day));
        // The calendar is stopped while AddBill is on top and restarted afterwards, which reloads
        // the day's bills.
        screen.pause().stop();
        AddBillActivity add = open(AddBillActivity.class, addIntent);
        keys(add, "7", "完成");
        TestSupport.waitFor(add::isFinishing);
        screen.restart().resume();
        // Now three bills: the two before plus the 7 added on that day.
        assertEquals(3, bills.getAdapter().getItemCount());
    }

    private static void mine(BillModel bill) {
        // The bill takes the logged-in user's objectId before it is saved.
        bill.setUserId(LCUser.getCurrentUser().getObjectId());
        saveBill(bill);
    }

    /** Taps the day of the shown month in a grid that starts its weeks on Monday (start_week 0). */
    private static void tapDay(MonthView month, int day) {
        // Finds the weekday of the 1st of this month to learn how many cells come before it.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from Monday. Example: if the 1st is a Wednesday, (4 − 2 + 7) % 7 =
        // 2, so day 1 lies in cell 2 and day 10 in cell 11, which is row 1, column 4.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7 + day - 1;
        // Rows are 56dp tall, converted to pixels with the screen density.
        float cellHeight = 56 * month.getResources().getDisplayMetrics().density;
        // Touches the centre of the cell; the width is split into seven equal columns, using
        // integer division.
        float x = (cell % 7 + 0.5f) * (month.getWidth() / 7);
        float y = (cell / 7 + 0.5f) * cellHeight;
        touch(month, x, y);
    }
}
