/*
 * Robolectric tests of the budget screen. They cover the month status ring and remaining figure,
 * setting the monthly total, members-only category budgets, and how the start day shifts the bill
 * month. Spent amounts come from bills saved this month through TestSupport. Budgets written here
 * with status -1 or in another book are expected to stay out of the figures. Cloud tests sign up
 * first, and a category budget needs the VIP state set through the server before it can be edited.
 * @After logs out and stops servers between tests.
 */
package com.dalsanex.simpleaccout.books;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.book;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.layOut;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.signUpAndSync;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.AccountBookBudgetManager;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.ui.BudgetActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The budget centre (bill tab header, 我的 → 预算): month status, monthly total, per-category budgets. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @After
    public void logOut() {
        logOutAndStopServers();
    }

    @Test
    public void monthStatusShowsSpentAndLeftAndTheMonthlyTotalIsSet() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain();
        AccountBookModel book = currentBook();
        // 900 + 100 = 1000 spent this month, against a monthly total still at 0.
        savedBill(1L, 900, 0, 1001L, new Date(), "聚餐");
        savedBill(2L, 100, 0, 1002L, new Date(), "打车");
        // The pause and resume let main see the new bills before the budget screen opens.
        main.pause().resume();
        click(main.get().findViewById(R.id.tv_budget));
        BudgetActivity budget = openNext(main.get(), BudgetActivity.class);
        assertEquals("0.00", text(budget, R.id.tv_month_budget));
        // With no budget, the remainder shows 0.00 rather than a negative figure, though 1000 is
        // spent.
        assertEquals("0.00", text(budget, R.id.tv_remain_month_budget));
        RecyclerView list = budget.findViewById(R.id.rcv_budget);
        List<String> eat = texts(row(list, "餐饮"));
        assertTrue(eat.contains("900.00") && eat.contains("支出预算 未设置"));

        click(budget.findViewById(R.id.ib_edit_month_budget));
        // A negative amount is refused. The dialog then answers again with a valid one.
        answer("-5", DialogAction.POSITIVE);
        assertEquals("预算金额格式错误", ShadowToast.getTextOfLatestToast());
        answer("3000", DialogAction.POSITIVE);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The book fetched before opening the screen reflects the change, with status 1 (stored
        // locally, logged out).
        assertEquals(3000, book.getBookBudget(), 0);
        assertEquals(1, book.getSysStatus());
        assertEquals("3000.00", text(budget, R.id.tv_month_budget));
        // 3000 - 1000 spent = 2000 left.
        assertEquals("2000.00", text(budget, R.id.tv_remain_month_budget));
        CircularProgressBar ring = budget.findViewById(R.id.pb_budget);
        // The ring's progress is the amount left and its maximum is the monthly total.
        assertEquals(2000, ring.getProgress(), 0);
        assertEquals(3000, ring.getProgressMax(), 0);
        // 2000 of 3000 is two thirds left, so the ring stays black.
        assertEquals(Color.BLACK, ring.getProgressBarColor());

        // less than a third left turns the ring red
        click(budget.findViewById(R.id.ib_edit_month_budget));
        // 1200 - 1000 = 200 left. That is 1/6 of the total, under a third, so the ring turns red.
        answer("1200", DialogAction.POSITIVE);
        assertEquals("200.00", text(budget, R.id.tv_remain_month_budget));
        assertEquals(Color.RED, ring.getProgressBarColor());
        main.pause().resume();
        // The bill tab header shows the same remaining amount after reloading.
        assertEquals("200.00", text(main.get(), R.id.tv_budget));
    }

    @Test
    public void categoryBudgetsAreForMembersOnlyAndTheirSumBoundsTheMonthlyTotal() throws Exception {
        CloudServer server = CloudServer.start();
        String user = signUpAndSync("saver").getObjectId();
        AccountBookModel book = currentBook();
        savedBill(1L, 400, 0, 1001L, new Date(), "聚餐");
        // Category 1003 is 购物. Its status -1 row must be shown as unset.
        budget(book.getBookId(), 1003L, 2000.0, -1); // cleared, its cloud delete still pending
        AccountBookModel other = book(8L, "旅行", 0, user, null);
        // A budget in another book on the same category 1001 must not show here or count toward
        // this book's totals.
        budget(other.getBookId(), 1001L, 5000.0, 9);

        BudgetActivity screen = open(BudgetActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rcv_budget);
        assertTrue(texts(row(list, "购物")).contains("支出预算 未设置")); // its budget is cleared
        // Without membership, tapping a category opens VipActivity instead of the amount dialog.
        tapRow(list, "餐饮");
        TestSupport.nextStarted(screen, VipActivity.class);

        TestSupport.makeVip(server);
        tapRow(list, "餐饮");
        answer("500", DialogAction.POSITIVE);
        // The save goes to the cloud asynchronously, so polling waits for one CategoryBudget
        // record and a local row at status 9.
        TestSupport.waitFor(() -> server.records("CategoryBudget").size() == 1 && saved(1001L) != null
                && saved(1001L).getSysStatus() == 9);
        JsonObject record = server.records("CategoryBudget").get(0);
        assertEquals(500, record.get("budgetPrice").getAsDouble(), 0);
        assertEquals(1001L, record.get("categoryId").getAsLong());
        assertEquals((long) book.getBookId(), record.get("bookId").getAsLong());
        assertEquals(record.get("objectId").getAsString(), saved(1001L).getBcObjectId());
        View eat = row(list, "餐饮");
        // 500 budget - 400 spent on 餐饮 = 100 left.
        assertTrue(texts(eat).containsAll(Arrays.asList("支出预算 500.0", "余额", "100.00")));
        View bar = eat.findViewById(R.id.view_percent);
        // The bar spans the screen width less 104dp, scaled by the fraction left: 100 / 500 = 1/5.
        // One pixel of rounding is allowed.
        assertEquals((ScreenUtils.screenWidth - ScreenUtils.dip2px(104)) / 5, bar.getLayoutParams().width, 1);
        // A fifth left takes the red bar drawable.
        assertEquals(R.drawable.bg_percent_bar_red, shadowOf(bar.getBackground()).getCreatedFromResId());

        tapRow(list, "交通");
        answer("300", DialogAction.POSITIVE);
        TestSupport.waitFor(() -> saved(1002L) != null && saved(1002L).getSysStatus() == 9);
        // the monthly total (0) is raised to the sum of this book's live category budgets
        assertEquals("800.00", text(screen, R.id.tv_month_budget));
        // 500 + 300 = 800.
        assertEquals(800, book.getBookBudget(), 0);
        click(screen.findViewById(R.id.ib_edit_month_budget));
        answer("700", DialogAction.POSITIVE);
        // 700 is below the 800 of category budgets and is refused. The same dialog then takes
        // 1000.
        assertEquals("月总预算不能小于月分类预算", ShadowToast.getTextOfLatestToast());
        answer("1000", DialogAction.POSITIVE);
        TestSupport.waitFor(() -> book.getSysStatus() == 9);
        assertEquals(1000, server.record("AccountBook", book.getBookObjectId()).get("bookBudget").getAsDouble(), 0);
        assertEquals("1000.00", text(screen, R.id.tv_month_budget));
        // 1000 - 400 spent = 600 left. Only the 餐饮 bill is spent.
        assertEquals("600.00", text(screen, R.id.tv_remain_month_budget));

        // The cloud id is read before clearing, since the local row is gone afterwards.
        String cleared = saved(1002L).getBcObjectId();
        click(clearButton(list, "交通"));
        TestSupport.waitFor(() -> server.record("CategoryBudget", cleared) == null && saved(1002L) == null);
        assertTrue(texts(row(list, "交通")).contains("支出预算 未设置"));
        click(screen.findViewById(R.id.ib_edit_month_budget));
        answer("600", DialogAction.POSITIVE); // below the 800 of before, above the 500 left
        TestSupport.waitFor(() -> book.getBookBudget() == 600);
    }

    /** The swipe menu's 清除预算 of a category's row. */
    private static View clearButton(RecyclerView list, String name) {
        // Lays the list out first so its rows exist as children.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i)).contains(name)) continue;
            // Climbs from the 清除预算 text to the first ancestor with a click listener. Returns null
            // if no row holds the name.
            for (View v = findText(list.getChildAt(i), "清除预算"); v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) return v;
            }
        }
        return null;
    }

    @Test
    public void startDayOtherThanTheFirstMovesTheBillMonth() throws Exception {
        AccountBookModel book = currentBook();
        // Start day 15 is stored on the current book before main starts, so the bill tab reads it
        // on creation.
        book.setStartDate(15);
        AccountBookManager.getInstance(app()).insertOrReplace(book);
        // today's bill month began on the 15th of this calendar month, or of the one before
        int start = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 15 ? 0 : -1;

        // the bill list names that month (which bills it holds: BillRulesTest)
        MainActivity main = TestSupport.startMain().get();
        Calendar month = Calendar.getInstance();
        month.setTime(inMonth(start, 15));
        // The label is the month number plus 月支出.
        String label = (month.get(Calendar.MONTH) + 1) + "月支出";
        // A year prefix appears only when the bill month lies in another year. For example, on 10
        // January start is -1, the month is December of the year before, and the label gains that
        // year.
        if (month.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
            label = month.get(Calendar.YEAR) + "年" + label;
        }
        assertEquals(label, text(main, R.id.tv_outcome_desc));
    }

    private static AccountBookModel currentBook() {
        // The current book is the one stored under share_pre_book_id. The fallback 0 applies if no
        // id is stored.
        return AccountBookManager.getInstance(app()).getAccountBook(
                SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L));
    }

    /** This book's live budget of a category, as stored. */
    private static AccountBookBudgetModel saved(long categoryId) {
        // Polls through the manager's category budgets of the current book. Returns null once a
        // cleared budget is no longer listed.
        for (AccountBookBudgetModel b : AccountBookBudgetManager.getInstance(app()).getCategoryBudget(currentBook().getBookId())) {
            if (b.getCategoryId() == categoryId) return b;
        }
        return null;
    }

    private static void budget(long bookId, long categoryId, double price, int status) {
        // Stored through the manager with no user or cloud id. The status comes from the caller:
        // -1 for a cleared budget, 9 for a synced one.
        AccountBookBudgetModel budget = new AccountBookBudgetModel();
        budget.setBookId(bookId);
        budget.setCategoryId(categoryId);
        budget.setBudgetPrice(price);
        budget.setSysStatus(status);
        AccountBookBudgetManager.getInstance(app()).insertOrReplace(budget);
    }
}
