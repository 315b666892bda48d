/*
 * Opens SettingActivity through the Me tab and checks that each control saves its preference at
 * once and that other screens honour it. Those screens and values are bill detail time, quick add
 * and sound, the calendar week start, expense colour, the budget daily average, a month start day
 * saved to a cloud record, and the default account. Bills are seeded with savedBill, and one test
 * starts a CloudServer. tearDown logs out and stops servers after every test so state does not
 * carry over. Most preference reads pass a default opposite to the expected value, so a pass shows
 * the key was actually written.
 */
package com.dalsanex.simpleaccout.settings;

import static com.dalsanex.simpleaccout.TestSupport.at;
import static com.dalsanex.simpleaccout.TestSupport.bookId;
import static com.dalsanex.simpleaccout.TestSupport.chooseInDialog;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.pick;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.BudgetActivity;
import com.dalsanex.simpleaccout.ui.CalendarActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SettingActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.SoundUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;


/** SettingActivity, reached from the Me tab: each choice is saved at once and read by the screens that use it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context used for preference reads and for building intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, including those that never started a server or signed in.
        logOutAndStopServers();
    }

    /**
     * Starts the main screen, switches to the Me tab, taps the settings row and returns the
     * activity that tap started.
     */
    private SettingActivity openSettings() {
        MainActivity main = openMeTab(TestSupport.startMain().get());
        click(main, R.id.rl_setting);
        return openNext(main, SettingActivity.class);
    }

    @Test
    public void switchesAreSavedAndChangeStartBillTimeAndSound() throws Exception {
        SettingActivity settings = openSettings();
        // One tap flips each switch from its default: quick add and bill time go from off to on,
        // sound goes from on to off.
        click(settings, R.id.switch_quickly_add);
        click(settings, R.id.switch_time);
        click(settings, R.id.switch_sound);
        assertTrue(SharedPreferencesUtils.getParam(app, "is_quickly_add", false));
        assertTrue(SharedPreferencesUtils.getParam(app, "is_show_bill_time", false));
        assertFalse(SharedPreferencesUtils.getParam(app, "is_sound_open", true));

        // at(0, 13, 45) places the bill today at 13:45, the time the detail screen must now
        // append.
        BillModel bill = savedBill(1, 12.5, 0, 1001L, at(0, 13, 45), null);
        BillDetailActivity detail = open(BillDetailActivity.class,
                new Intent(app, BillDetailActivity.class).putExtra(BillDetailActivity.BILL_ID, bill.getBillId()));
        // The first argument is the failure message, so a mismatch reports the actual text.
        assertTrue(text(detail, R.id.tv_time), text(detail, R.id.tv_time).endsWith(" 13:45"));

        // the next start goes straight to a new bill; picking its category plays no sound
        AddBillActivity add = openNext(TestSupport.startMain().get(), AddBillActivity.class);
        RecyclerView categories = add.findViewById(R.id.rcv_category);
        tapRow(categories, 0);
        // SoundUtils keeps its SoundPool in a private static field, read here by reflection; still
        // null after the tap means no pool was created to play a sound.
        Field pool = SoundUtils.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertNull(pool.get(null));
    }

    @Test
    public void listChoicesAreSavedAndReadByCalendarBillsAndBudget() {
        // Two expenses, 30 and 10, both today, feed the budget average checked at the end.
        savedBill(1, 30, 0, 1001L, at(0, 9, 0), null);
        savedBill(2, 10, 0, 1002L, at(0, 10, 0), null);
        SettingActivity settings = openSettings();

        click(settings, R.id.rl_start_week);
        // chooseInDialog picks by index: 2 for the week start, then 1 for the colour scheme, then
        // 0 for the average.
        chooseInDialog(2);
        click(settings, R.id.rl_outcome_income_color);
        chooseInDialog(1);
        click(settings, R.id.rl_average);
        chooseInDialog(0);
        assertEquals("周日", text(settings, R.id.tv_start_week));
        assertEquals("收入(绿色),支出(红色)", text(settings, R.id.tv_outcome_income_color));
        assertEquals("以记账天数计算", text(settings, R.id.tv_average));
        // The stored values are the chosen indexes themselves.
        assertEquals(2, (int) SharedPreferencesUtils.getParam(app, "start_week", 0));
        assertEquals(1, (int) SharedPreferencesUtils.getParam(app, "income_outcome_color", 0));
        assertEquals(0, (int) SharedPreferencesUtils.getParam(app, "average_count", 1));

        CalendarView calendar = open(CalendarActivity.class, new Intent(app, CalendarActivity.class))
                .findViewById(R.id.calendarView);
        // The calendar's first child is the week bar; its first label is the first day shown,
        // which must now be the label for Sunday.
        assertEquals("日", ((TextView) ((ViewGroup) calendar.getChildAt(0)).getChildAt(0)).getText().toString());

        TextView expense = TestSupport.startMain().get().findViewById(R.id.tv_bill_consume);
        // Scheme 1 draws the main screen's expense total in #de4212.
        assertEquals(Color.parseColor("#de4212"), expense.getCurrentTextColor());

        // both bills are on one day: the daily average divides by that one day
        BudgetActivity budget = open(BudgetActivity.class, new Intent(app, BudgetActivity.class));
        // 30 + 10 = 40 spent over one bookkeeping day gives 40.00.
        assertEquals("40.00", text(budget, R.id.tv_day_cost));
    }

    @Test
    public void monthStartDayPickedInSettingsIsSavedToTheCurrentBookAndItsCloudRecord() throws Exception {
        CloudServer server = CloudServer.start();
        TestSupport.signUp("xiaoli", "secret-3");
        AccountBookModel book = AccountBookManager.getInstance(app).getAccountBook(bookId());
        JsonObject fields = new JsonObject();
        fields.addProperty("bookName", book.getBookName());
        // Creates a cloud record for the book and stores its objectId on the local row, so the
        // settings save has a remote record to update.
        JsonObject record = server.add("AccountBook", fields);
        book.setBookObjectId(record.get("objectId").getAsString());
        AccountBookManager.getInstance(app).insertOrReplace(book);

        SettingActivity settings = openSettings();
        click(settings, R.id.rl_account_book_start_date);
        // pick(14) selects the fifteenth entry, shown as day 15.
        pick(14);
        assertEquals("15号", text(settings, R.id.tv_account_book_start_date));
        // the save's answer marks the local row as synced (9)
        TestSupport.waitFor(() -> AccountBookManager.getInstance(app).getAccountBook(bookId()).getStartDate() == 15
                && record.has("startDate") && record.get("startDate").getAsInt() == 15
                && AccountBookManager.getInstance(app).getAccountBook(bookId()).getSysStatus() == 9);
    }

    @Test
    public void defaultAccountIsPreselectedForNewBillsUntilReset() {
        // Set straight in preferences before the settings screen opens.
        SharedPreferencesUtils.setParam(app, "is_open_property", true);
        AccountModel cash = new AccountModel();
        cash.setAccountId(UniqueIDUtils.genUniqueNum());
        cash.setAccountName("现金");
        cash.setAccountType(0);
        cash.setIsArchived(false);
        cash.setSysStatus(0);
        // A single live account, so it is row 0 in the account sheet.
        AccountManager.getInstance(app).insertAccount(cash);

        SettingActivity settings = openSettings();
        assertEquals("未设置", text(settings, R.id.tv_default_account));
        click(settings, R.id.rl_default_account);
        // The account picker is a dialog; its list is found through the dialog window's decor
        // view.
        View sheet = dialog().getWindow().getDecorView();
        RecyclerView accounts = sheet.findViewById(R.id.rcv_accounts);
        tapRow(accounts, 0);
        assertEquals(cash.getAccountId(), SharedPreferencesUtils.getParam(app, "default_account", null));
        assertEquals("现金", text(settings, R.id.tv_default_account));

        // A fresh AddBillActivity reads the saved default and preselects it.
        AddBillActivity add = open(AddBillActivity.class, new Intent(app, AddBillActivity.class));
        assertEquals("现金", text(add, R.id.tv_account));

        click(settings, R.id.rl_default_account);
        // Reset removes the preference, so the read with default null returns null.
        click(dialog().findViewById(R.id.tv_reset));
        assertNull(SharedPreferencesUtils.getParam(app, "default_account", null));
        assertEquals("未设置", text(settings, R.id.tv_default_account));

        // an account deleted since is dropped as the default when the settings open
        SharedPreferencesUtils.setParam(app, "default_account", cash.getAccountId());
        cash.setSysStatus(-1);
        AccountManager.getInstance(app).updateAccount(cash);
        // Only a newly opened SettingActivity runs the check, and it clears the stored key, not
        // just the label.
        settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals("未设置", text(settings, R.id.tv_default_account));
        assertNull(SharedPreferencesUtils.getParam(app, "default_account", null));
    }
}
