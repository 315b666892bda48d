/*
 * Robolectric tests that drive the search screen and the single-category bill list over bills
 * saved through TestSupport. They check the income and outcome totals, the book and time filter
 * popups, and row order under each ranking. They also check that tapping a row starts
 * BillDetailActivity with that bill's id. The filter popups sit outside the activity's view tree,
 * so the private helpers reach them through the window manager and search them view by view.
 */
package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.book;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.find;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.layOut;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.CategoryActivity;
import com.dalsanex.simpleaccout.ui.SearchActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Finding bills: search (as the bill list's search icon opens it) and one category's bills (as the chart ranking opens it). */
@RunWith(RobolectricTestRunner.class)
public class FindBillsTest {

    @Test
    public void keywordSearchWithBookAndTimeFiltersShowsTotalsAndOpensAResult() {
        // Book 77 is the second book. The bill moved into it below is found only once the book
        // filter leaves the current book 日常.
        book(77L, "旅行", 3, null, null);
        // Type 0 is counted as outcome and type 1 as income, as the totals asserted below show.
        savedBill(31, 15, 0, 1001L, inMonth(0, 1), "奶茶");
        // The remark 卖奶茶 contains the keyword, so this income bill two months back matches until
        // the time filter is narrowed.
        savedBill(32, 200, 1, 1040L, inMonth(-2, 1), "卖奶茶");
        savedBill(33, 30, 0, 1001L, inMonth(0, 1), "午饭");
        // Bill 34 is first saved in the current book, then moved to book 77 and saved again.
        BillModel other = savedBill(34, 9, 0, 1085L, inMonth(0, 1), "奶茶");
        other.setBookId(77L);
        saveBill(other);

        SearchActivity search = open(SearchActivity.class, null);
        EditText keyword = search.findViewById(R.id.et_search_content);
        // Firing the IME search action with an empty field only raises the toast, so the list is
        // read only after a keyword is set.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索的关键词为空", ShadowToast.getTextOfLatestToast());

        keyword.setText("奶茶");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rcv_bill);
        // The filter labels are read from inside the list, so the filter header is one of its
        // items.
        assertEquals("日常", text(list, R.id.tv_filter_account_book));
        assertEquals("总收入:200.00", text(list, R.id.tv_income));
        assertEquals("总支出:15.00", text(list, R.id.tv_outcome));
        // The count is the header plus bills 31 and 32. Bill 33 fails the keyword and bill 34 is
        // in another book.
        assertEquals(3, list.getAdapter().getItemCount());

        // Every book, then this month only.
        click(list.findViewById(R.id.tv_filter_account_book));
        click(byId(popup(), R.id.btn_no_book));
        assertEquals("不限账本", text(list, R.id.tv_filter_account_book));
        // With every book, bill 34 joins: outcome 15 + 9 = 24.
        assertEquals("总支出:24.00", text(list, R.id.tv_outcome));
        click(list.findViewById(R.id.tv_filter_time));
        click(byId(popup(), R.id.btn_this_month));
        assertEquals("本月", text(list, R.id.tv_filter_time));
        // This month only drops bill 32 from two months ago, so income falls to 0 while outcome
        // stays 24.
        assertEquals("总收入:0.00", text(list, R.id.tv_income));
        assertEquals("总支出:24.00", text(list, R.id.tv_outcome));
        assertEquals(View.GONE, search.findViewById(R.id.rl_empty).getVisibility());

        // One book again, chosen by name.
        click(list.findViewById(R.id.tv_filter_account_book));
        click(findText(popup(), "旅行"));
        // Only book 旅行 is left, so only bill 34 counts: outcome 9.00.
        assertEquals("总支出:9.00", text(list, R.id.tv_outcome));
        // Row 1 is the first bill after the header row, here bill 34.
        tapRow(list, 1);
        assertEquals(34L, TestSupport.nextStarted(search, BillDetailActivity.class).getLongExtra("bill_id", 0));
    }

    @Test
    public void billsOfACategoryInTheRangeSortByAmountOrTime() {
        // Only bills 51 to 53 are category 1001 inside this month. Bill 54 has another category
        // and bill 55 falls in last month.
        savedBill(51, 50, 0, 1001L, inMonth(0, 5), "a");
        savedBill(52, 80, 0, 1001L, inMonth(0, 2), "b");
        savedBill(53, 20, 0, 1001L, inMonth(0, 9), "c");
        savedBill(54, 90, 0, 1002L, inMonth(0, 3), "other category");
        savedBill(55, 999, 0, 1001L, inMonth(-1, 3), "other month");
        Calendar now = Calendar.getInstance();
        // The range is this calendar month, built with a start day of 1.
        CategoryActivity category = open(CategoryActivity.class, new Intent(app(), CategoryActivity.class)
                .putExtra("category_id", 1001L)
                .putExtra("start_time", DateUtils.getBillMonthStartDate(1, now.get(Calendar.YEAR), now.get(Calendar.MONTH)).getTime())
                .putExtra("end_time", DateUtils.getBillMonthEndDate(1, now.get(Calendar.YEAR), now.get(Calendar.MONTH)).getTime()));
        assertEquals("餐饮", category.getTitle().toString());
        RecyclerView list = category.findViewById(R.id.rcv_category);
        // The default ranking is by amount, largest first, with outcome shown negative: 80, 50,
        // 20.
        assertEquals(Arrays.asList("-80.00", "-50.00", "-20.00"), column(list, R.id.tv_bill_consume));

        click(category.findViewById(R.id.rb_time_rank));
        // Time ranking puts the latest day first: c on day 9, a on day 5, b on day 2.
        assertEquals(Arrays.asList("c", "a", "b"), column(list, R.id.tv_remark));
        tapRow(list, 0);
        // Row 0 under the time ranking is c, bill 53.
        assertEquals(53L, TestSupport.nextStarted(category, BillDetailActivity.class).getLongExtra("bill_id", 0));
    }

    /** The window added last (a popup such as the search filters), from the window manager's list. */
    @SuppressWarnings("unchecked")
    private static View popup() {
        // Reflection on the private mViews list of the process-wide WindowManagerGlobal instance.
        // If the class, field or method is absent, the test fails with an AssertionError.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
            // Assumes at least one window exists and that the popup was the last one added.
            return roots.get(roots.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with that id under root, found child by child (a popup's frame hides its content from findViewById). */
    private static View byId(View root, int id) {
        // The match is by id alone, through TestSupport.find over root and its descendants.
        return find(root, v -> v.getId() == id);
    }

    /** The texts of one view id down the laid-out list, row by row. */
    private static List<String> column(RecyclerView list, int id) {
        // Only laid-out children exist, so the column holds just the rows on screen, in display
        // order.
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            // Rows without that id, such as a header, are skipped rather than failing.
            if (cell != null) texts.add(((TextView) cell).getText().toString());
        }
        return texts;
    }
}
