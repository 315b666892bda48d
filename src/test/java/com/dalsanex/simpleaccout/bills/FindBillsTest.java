package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.bills.Kit.click;
import static com.dalsanex.simpleaccout.bills.Kit.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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

import java.util.Arrays;
import java.util.Calendar;

/** Finding bills: search (as the bill list's search icon opens it) and one category's bills (as the chart ranking opens it). */
@RunWith(RobolectricTestRunner.class)
public class FindBillsTest {

    @Test
    public void keywordSearchWithBookAndTimeFiltersShowsTotalsAndOpensAResult() {
        Kit.book(77L, "旅行", 3);
        Kit.bill(31, 15, 0, 1001L, Kit.inMonth(0, 1), "奶茶");
        Kit.bill(32, 200, 1, 1040L, Kit.inMonth(-2, 1), "卖奶茶");
        Kit.bill(33, 30, 0, 1001L, Kit.inMonth(0, 1), "午饭");
        BillModel other = Kit.bill(34, 9, 0, 1085L, Kit.inMonth(0, 1), "奶茶");
        other.setBookId(77L);
        Kit.save(other);

        SearchActivity search = Kit.open(SearchActivity.class, null);
        EditText keyword = search.findViewById(R.id.et_search_content);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索的关键词为空", ShadowToast.getTextOfLatestToast());

        keyword.setText("奶茶");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rcv_bill);
        assertEquals("日常", text(list, R.id.tv_filter_account_book));
        assertEquals("总收入:200.00", text(list, R.id.tv_income));
        assertEquals("总支出:15.00", text(list, R.id.tv_outcome));
        assertEquals(3, list.getAdapter().getItemCount());

        // Every book, then this month only.
        click(list.findViewById(R.id.tv_filter_account_book));
        click(Kit.byId(Kit.popup(), R.id.btn_no_book));
        assertEquals("不限账本", text(list, R.id.tv_filter_account_book));
        assertEquals("总支出:24.00", text(list, R.id.tv_outcome));
        click(list.findViewById(R.id.tv_filter_time));
        click(Kit.byId(Kit.popup(), R.id.btn_this_month));
        assertEquals("本月", text(list, R.id.tv_filter_time));
        assertEquals("总收入:0.00", text(list, R.id.tv_income));
        assertEquals("总支出:24.00", text(list, R.id.tv_outcome));
        assertEquals(View.GONE, search.findViewById(R.id.rl_empty).getVisibility());

        // One book again, chosen by name.
        click(list.findViewById(R.id.tv_filter_account_book));
        click(Kit.byText(Kit.popup(), "旅行"));
        assertEquals("总支出:9.00", text(list, R.id.tv_outcome));
        Kit.tapRow(list, 1);
        assertEquals(34L, TestSupport.nextStarted(search, BillDetailActivity.class).getLongExtra("bill_id", 0));
    }

    @Test
    public void billsOfACategoryInTheRangeSortByAmountOrTime() {
        Kit.bill(51, 50, 0, 1001L, Kit.inMonth(0, 5), "a");
        Kit.bill(52, 80, 0, 1001L, Kit.inMonth(0, 2), "b");
        Kit.bill(53, 20, 0, 1001L, Kit.inMonth(0, 9), "c");
        Kit.bill(54, 90, 0, 1002L, Kit.inMonth(0, 3), "other category");
        Kit.bill(55, 999, 0, 1001L, Kit.inMonth(-1, 3), "other month");
        Calendar now = Calendar.getInstance();
        CategoryActivity category = Kit.open(CategoryActivity.class, new Intent(Kit.app(), CategoryActivity.class)
                .putExtra("category_id", 1001L)
                .putExtra("start_time", DateUtils.getBillMonthStartDate(1, now.get(Calendar.YEAR), now.get(Calendar.MONTH)).getTime())
                .putExtra("end_time", DateUtils.getBillMonthEndDate(1, now.get(Calendar.YEAR), now.get(Calendar.MONTH)).getTime()));
        assertEquals("餐饮", category.getTitle().toString());
        RecyclerView list = category.findViewById(R.id.rcv_category);
        assertEquals(Arrays.asList("-80.00", "-50.00", "-20.00"), Kit.column(list, R.id.tv_bill_consume));

        click(category.findViewById(R.id.rb_time_rank));
        assertEquals(Arrays.asList("c", "a", "b"), Kit.column(list, R.id.tv_remark));
        Kit.tapRow(list, 0);
        assertEquals(53L, TestSupport.nextStarted(category, BillDetailActivity.class).getLongExtra("bill_id", 0));
    }
}
