/*
 * Drives the bill list fragment inside MainActivity: the month's expense, income and balance,
 * moving between months by pull-down, pull-up or the year-month picker, and the screens that the
 * list's banner, search icon, add button and book name open. Bills go into storage before
 * startMain, or before a return to the list, so each screen load reads them. The bills helper gets
 * the fragment out of R.id.home_container.
 */
package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.TestSupport.book;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.find;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountBookActivity;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** The bill list (tab 账单): month sums, changing the month, the login banner, rows, the add button, books. */
@RunWith(RobolectricTestRunner.class)
public class BillListTest {

    @Test
    public void showsTheMonthsBillsWithSumsAndChangesMonth() {
        // Three bills fall in this month (20 and 30.5 spent, 500 earned) and one falls in the
        // month before.
        savedBill(1, 20, 0, 1001L, inMonth(0, 3), "午饭");
        savedBill(2, 500, 1, 1035L, inMonth(0, 3), null);
        savedBill(3, 30.5, 0, 1002L, inMonth(0, 10), null);
        savedBill(4, 7, 0, 1001L, inMonth(-1, 5), null);

        ActivityController<MainActivity> main = TestSupport.startMain();
        View root = bills(main).requireView();
        SwipeRecyclerView list = root.findViewById(R.id.srv_bill);
        assertEquals("50.50", text(list, R.id.tv_outcome));
        assertEquals("500.00", text(list, R.id.tv_income));
        // The balance is income minus expense: 500 − 50.50 = 449.50.
        assertEquals("449.50", text(list, R.id.tv_remain_balance));
        // No budget is set, so the budget field shows its prompt.
        assertEquals("点击设置", text(list, R.id.tv_budget));
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assertEquals((month + 1) + "月支出", text(list, R.id.tv_outcome_desc));
        // The count is one month header plus this month's three bills.
        assertEquals(4, list.getAdapter().getItemCount());

        // Newest first: the row under the header is the bill of the 10th.
        tapRow(list, 1);
        // Row 1 is the bill of the 10th (id 3), because later days come first.
        assertEquals(3L, TestSupport.nextStarted(main.get(), BillDetailActivity.class).getLongExtra("bill_id", 0));

        // Pull down: the month before; pull up: back again.
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        // Pulling down loads the month before: only bill 4, so 7.00 spent and two items (header
        // and one row).
        refresh.autoRefresh(0);
        idle();
        assertEquals("7.00", text(list, R.id.tv_outcome));
        assertEquals(2, list.getAdapter().getItemCount());
        // Pulling up returns to the current month and its sums.
        refresh.autoLoadMore(0);
        idle();
        assertEquals("50.50", text(list, R.id.tv_outcome));

        // "N月支出" opens the year-month picker; another month is chosen there.
        click(root.findViewById(R.id.tv_outcome_desc));
        // The wheels' shared parent holds the year and month wheels; the second child is the month
        // wheel, which starts on the current month index.
        View wheels = (View) find(dialog().getWindow().getDecorView(), WheelView.class).getParent();
        WheelView monthWheel = (WheelView) ((ViewGroup) wheels).getChildAt(1);
        assertEquals(month, monthWheel.getCurrentItem());
        // The picker moves to the month before, or in January moves on to February, which has no
        // bills and so shows 0.00.
        int chosen = month == 0 ? 1 : month - 1;
        monthWheel.setCurrentItem(chosen);
        click(dialog().getWindow().getDecorView().findViewWithTag("submit"));
        assertEquals(month == 0 ? "0.00" : "7.00", text(list, R.id.tv_outcome));
        // The label uses the chosen month index plus one, so picking index 4 shows 5月支出.
        assertEquals((chosen + 1) + "月支出", text(list, R.id.tv_outcome_desc));
    }

    @Test
    public void bannerAddButtonSearchAndBookSwitchOpenTheirScreens() {
        // Book 77 is added before startMain so that the book list can offer it later.
        book(77L, "旅行", 3, null, null);
        ActivityController<MainActivity> main = TestSupport.startMain();
        // The ticket is saved after the list loads and moved into book 77, so only switching books
        // brings it up.
        BillModel ticket = savedBill(5, 88, 0, 1085L, inMonth(0, 2), "机票");
        ticket.setBookId(77L);
        saveBill(ticket);
        Fragment fragment = bills(main);
        View root = fragment.requireView();
        SwipeRecyclerView list = root.findViewById(R.id.srv_bill);

        View banner = list.findViewById(R.id.rl_no_login_tips);
        // No user is logged in, so the login banner inside the list is visible.
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(banner);
        TestSupport.nextStarted(main.get(), LoginActivity.class);

        click(root.findViewById(R.id.iv_search));
        TestSupport.nextStarted(main.get(), SearchActivity.class);

        // The add button asks for storage first; AddBill opens even when that is refused.
        click(root.findViewById(R.id.fab_add_comment));
        // The add button asks for storage permission first, before anything else opens.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Removes the permission prompt's own start so that the next check sees AddBillActivity.
        shadowOf(main.get()).getNextStartedActivity(); // the system's permission prompt
        // Feeds back a refusal by hand; AddBill must still open after it.
        fragment.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.nextStarted(main.get(), AddBillActivity.class);

        // The book name opens the book list; 旅行 chosen there shows its bills on return.
        assertEquals("日常", text(root, R.id.tv_account_book));
        click(root.findViewById(R.id.tv_account_book));
        AccountBookActivity books = open(AccountBookActivity.class, TestSupport.nextStarted(main.get(), AccountBookActivity.class));
        // Main is paused and stopped as it would be under the book list, so that restart and
        // resume run its return path.
        main.pause().stop();
        tapRow(books.findViewById(R.id.rcv_book), "旅行");
        assertTrue(books.isFinishing());
        main.restart().resume();
        idle();
        assertEquals("旅行", text(root, R.id.tv_account_book));
        // On return the list shows book 旅行, whose only bill is the 88.00 ticket.
        assertEquals("88.00", text(list, R.id.tv_outcome));
    }

    private static Fragment bills(ActivityController<MainActivity> main) {
        // The bill list is the fragment placed in home_container.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
    }
}
