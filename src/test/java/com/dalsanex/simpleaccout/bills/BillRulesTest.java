/*
 * Checks the sums and grouping the bill list builds on: a book whose months begin on a custom day,
 * a fee bill that stays linked to its transfer after a cloud download, and the day headers with
 * each day's expense and income. Bills are stored first and MainActivity is started afterwards, so
 * the list reads them on load. The sticky and dayHeader helpers read the header adapter hidden
 * behind SwipeRecyclerView and build one header for a given position, the same way the sticky
 * decoration does.
 */
package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.bookId;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;

/** The rules the bill list rests on: bill months from the book's start day, their sums, day groups. */
@RunWith(RobolectricTestRunner.class)
public class BillRulesTest {

    @Test
    public void aBookWithACustomStartDaySumsItsOwnBillMonth() {
        // Months of this book start on today's day (at most the 28th): today's bill month starts this month.
        int start = Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 28);
        AccountBookModel book = AccountBookManager.getInstance(app()).getAccountBook(bookId());
        book.setStartDate(start);
        book.setBookBudget(100);
        AccountBookManager.getInstance(app()).insertOrReplace(book);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, start);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date monthStart = c.getTime();
        c.add(Calendar.MONTH, 1);
        Date nextStart = c.getTime();
        savedBill(61, 10, 0, 1001L, monthStart, "first moment");
        // Bills sit at both edges of the month: exactly on its start and 1 ms after the end count
        // in it; 1 ms before the start and exactly the next start do not.
        savedBill(62, 1, 0, 1001L, new Date(monthStart.getTime() - 1), "month before");
        savedBill(63, 20, 0, 1001L, new Date(nextStart.getTime() - 1), "last moment");
        savedBill(64, 400, 0, 1001L, nextStart, "month after");
        savedBill(65, 50, 1, 1035L, monthStart, null);

        ActivityController<MainActivity> main = TestSupport.startMain();
        View list = main.get().findViewById(R.id.srv_bill);
        // Expense is 10 + 20 = 30.00. The 1 just before and the 400 just after lie outside the
        // bill month.
        assertEquals("30.00", text(list, R.id.tv_outcome));
        // The balance is the 50 of income minus the 30 spent, 20.00.
        assertEquals("20.00", text(list, R.id.tv_remain_balance));
        // What is left of the budget: 100 − 30 = 70.00.
        assertEquals("70.00", text(list, R.id.tv_budget));
        // The label still takes the calendar month in which the bill month starts.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月支出", text(list, R.id.tv_outcome_desc));
        ((SmartRefreshLayout) main.get().findViewById(R.id.refreshLayout)).autoRefresh(0);
        idle();
        // The month before holds only bill 62, which lies 1 ms before the start.
        assertEquals("1.00", text(list, R.id.tv_outcome));
    }

    @Test
    public void aTransferFeeBillKeepsItsLinkWhenBillsComeDownFromTheCloud() throws Exception {
        CloudServer.start();
        try {
            TestSupport.signUp("feeuser", "secret-1");
            // The transfer (kind 2, 98) and its fee (kind 0, 2) are built in memory only, and the
            // fee is linked to the transfer's local id.
            BillModel transfer = TestSupport.bill(2, 98, new Date());
            BillModel fee = TestSupport.bill(0, 2, new Date());
            fee.setCategoryId(1195L);
            fee.setLocalParentId(transfer.getBillId());
            // The cloud saves and the following login download run inside TestSupport.onWorker,
            // one after another.
            TestSupport.onWorker(() -> {
                BillManager.billModelToAvObject(transfer).save();
                BillManager.billModelToAvObject(fee).save();
                DateSysManager.getInstance(app()).loginSysData();
                return null;
            });
            // After the download, looking up the fee by the transfer's id must still find the same
            // fee bill.
            BillModel down = BillManager.getInstance(app()).getBillFeeModelByBillId(transfer.getBillId());
            assertEquals(fee.getBillId(), down.getBillId());
        } finally {
            logOutAndStopServers();
        }
    }

    @Test
    public void billsAreGroupedByDayWithTheDaysExpenseAndIncome() {
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        // On the 3rd: 20 spent, 500 earned, and 5 spent one hour later. On the 10th: 30.5 spent
        // and a transfer of 100.
        savedBill(71, 20, 0, 1001L, inMonth(0, 3), null);
        savedBill(72, 500, 1, 1035L, inMonth(0, 3), null);
        savedBill(73, 5, 0, 1002L, new Date(inMonth(0, 3).getTime() + 3600_000L), null);
        savedBill(74, 30.5, 0, 1002L, inMonth(0, 10), null);
        savedBill(75, 100, 2, null, inMonth(0, 10), null);

        ActivityController<MainActivity> main = TestSupport.startMain();
        SwipeRecyclerView list = main.get().findViewById(R.id.srv_bill);
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> days = sticky(list);
        // Positions after the month header: the 10th (two bills, newest first), then the 3rd (three bills).
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(days.getHeaderId(1), days.getHeaderId(2));
        assertNotEquals(days.getHeaderId(2), days.getHeaderId(3));
        assertEquals(days.getHeaderId(3), days.getHeaderId(5));
        // The transfer counts as neither expense nor income, so the 10th shows 30.50 and 0.00.
        assertEquals("支出:30.50  收入:0.00", dayHeader(days, list, 1));
        // The 3rd adds its two expenses, 20 + 5 = 25.00, and shows its income, 500.00.
        assertEquals("支出:25.00  收入:500.00", dayHeader(days, list, 3));
    }

    /** The app's BillAdapter, which SwipeRecyclerView wraps; the sticky decoration asks it for the day headers. */
    @SuppressWarnings("unchecked")
    private static StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> sticky(SwipeRecyclerView list) {
        // getOriginAdapter returns the adapter inside the wrapper, which implements the sticky
        // header interface.
        return (StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>) list.getOriginAdapter();
    }

    /** The sticky day header as the decoration makes it for that list position. */
    private static String dayHeader(StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> days, RecyclerView list, int position) {
        // Each call creates a fresh header holder and binds it to the given position.
        RecyclerView.ViewHolder header = days.onCreateHeaderViewHolder(list);
        days.onBindHeaderViewHolder(header, position);
        // Checks the day as well: position 1 must be the 10th, and any other position this test
        // asks about is the 3rd.
        assertEquals(DateUtils.formatDateDetailDay(inMonth(0, position == 1 ? 10 : 3)), text(header.itemView, R.id.tv_header_bill_date));
        return text(header.itemView, R.id.tv_header_bill_consume);
    }
}
