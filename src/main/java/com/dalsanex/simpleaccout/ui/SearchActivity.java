/*
 * Searches the current user's bills in the local database by keyword and shows the matches in a
 * sticky-header list, with income and expense totals in a header row. onCreate builds the header,
 * the list and the filter controls. Each trigger (the keyboard search action, a confirmed date
 * range or a chosen account book) calls getSearchData with the current text. The filters live in
 * fields (bookId, startDate/endDate, isOpenProperty) that getSearchData reads to build a single
 * raw query. The shared bills list is refilled in place, so the adapter, which holds the same
 * list, sees the new rows.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.adapter.BillSearchAdapter;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.widget.SearchSelectBookDialog;
import com.dalsanex.simpleaccout.widget.SelectDateRangeDialog;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class SearchActivity extends BaseActivity {
    private Database database;

    private BillSearchAdapter mBillSearchAdapter;

    /**
     * The adapter holds this same list, so it is cleared and refilled but never reassigned;
     * replacing it would leave the adapter showing stale rows.
     */
    private List<BillModel> bills = new ArrayList<BillModel>();

    private View headerView;

    private TextView mTvFilterAccountBook, mTvIncome, mTvOutCome, mTvFilterTime;

    /**
     * Both stay null until a date range is confirmed, and the date condition is added only when
     * both are set.
     */
    private Date startDate, endDate;

    /**
     * 0 means no account-book filter; otherwise results are limited to that BOOK_ID. It starts
     * from the saved preference and changes when a book is picked.
     */
    private long bookId;

    /**
     * When false, bills with BILL_TYPE 2 are left out of the results.
     */
    private boolean isOpenProperty;

    @BindView(R.id.et_search_content)
    EditText mEtSearchContent;
    @BindView(R.id.rcv_bill)
    SwipeRecyclerView mRcvBill;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this, R.color.backgroundGray);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        database = DatabaseManager.getInstance(SearchActivity.this).getDatabase();

        mBillSearchAdapter = new BillSearchAdapter(this, bills);
        headerView = View.inflate(this, R.layout.layout_search_header, null);
        mTvFilterAccountBook = headerView.findViewById(R.id.tv_filter_account_book);
        mTvIncome = headerView.findViewById(R.id.tv_income);
        mTvOutCome = headerView.findViewById(R.id.tv_outcome);
        mTvFilterTime = headerView.findViewById(R.id.tv_filter_time);

        isOpenProperty = SharedPreferencesUtils.getParam(this, "is_open_property", false);
        bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        if (bookId != 0) {
            AccountBookModel accountBook = AccountBookManager.getInstance(this).getAccountBook(bookId);
            if (accountBook != null) {
                mTvFilterAccountBook.setText(accountBook.getBookName());
            }
        }
        // INVISIBLE keeps the header's space in the list while hiding the filters and zero totals
        // until the first keyboard search shows it.
        headerView.setVisibility(View.INVISIBLE);

        // The header takes adapter position 0 and shifts every bill down by one, and the click
        // handler below relies on that offset.
        mBillSearchAdapter.setHeaderView(headerView);

        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration =
                new StickyRecyclerHeadersDecoration(mBillSearchAdapter);
        mRcvBill.addItemDecoration(stickyRecyclerHeadersDecoration);
        // Refresh the sticky headers whenever the data changes.
        mBillSearchAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyRecyclerHeadersDecoration.invalidateHeaders();
            }
        });

        mRcvBill.setLayoutManager(new LinearLayoutManager(this));
        mRcvBill.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 这是Header。
                if (position == 0) {
                    return;
                } else {
                    Intent intent = new Intent(SearchActivity.this, BillDetailActivity.class);
                    // Positions count the header, so a tap at position 3 opens bills.get(2).
                    intent.putExtra("bill_id", bills.get(position - 1).getBillId());
                    startActivity(intent);
                }
            }
        });
        mRcvBill.setAdapter(mBillSearchAdapter);

        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Hide the keyboard.
                    closeInput();
                    //Show the Header.
                    headerView.setVisibility(View.VISIBLE);
                    getSearchData(mEtSearchContent.getText().toString());
                }

                // Returning false means the action is not marked as consumed, so the editor's
                // default handling still runs.
                return false;
            }
        });

        mTvFilterTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.clearFocus();
                // A confirmed range updates the label even when the search text is empty;
                // getSearchData then only shows its toast and keeps the old results.
                new SelectDateRangeDialog(SearchActivity.this).setmOnDialogListener(new SelectDateRangeDialog.OnDialogListener() {
                    @Override
                    public void onDialogConfirm(Date nStartDate, Date nEndDate, String date) {
                        startDate = nStartDate;
                        endDate = nEndDate;
                        mTvFilterTime.setText(date);
                        getSearchData(mEtSearchContent.getText().toString());
                    }

                    @Override
                    public void onDialogDismiss() {
                    }
                }).hideKeyboardOnShow(true).setPopupGravity(Gravity.BOTTOM).showPopupWindow();
            }
        });

        mTvFilterAccountBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.clearFocus();
                // The dialog gets the current bookId. Picking a book updates the label and bookId
                // first, so the rerun query filters by the new book.
                new SearchSelectBookDialog(SearchActivity.this).setBookId(bookId).setmOnBookSelectListener(new SearchSelectBookDialog.OnBookSelectListener() {
                    @Override
                    public void onBookSelect(long id, String bookName) {
                        mTvFilterAccountBook.setText(bookName);
                        bookId = id;
                        getSearchData(mEtSearchContent.getText().toString());
                    }
                }).hideKeyboardOnShow(true).setPopupGravity(Gravity.BOTTOM).showPopupWindow();
            }
        });

        mEtSearchContent.requestFocus();
    }

    @OnClick(R.id.btn_cancel)
    public void cancelAction() {
        finish();
    }

    private void getSearchData(String key) {
        // An empty keyword returns before bills.clear(), so the previous results and totals stay
        // on screen.
        if (StringUtils.isEmpty(key)) {
            toast("搜索的关键词为空");
            return;
        }

        bills.clear();
        double incomeTotal = 0, outComeTotal = 0;
        LCUser currentUser = LCUser.getCurrentUser();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT BILL_MODEL.\"_id\",BILL_MODEL.COST,BILL_MODEL.YEAR,BILL_MODEL.MONTH,BILL_MODEL.DAY,BILL_MODEL.WEEK,\n" +
                "BILL_MODEL.DATE,BILL_MODEL.REMARK,BILL_MODEL.USER_ID,BILL_MODEL.BILL_TYPE,BILL_MODEL.ACCOUNT_ID,BILL_MODEL.TRANSFER_FROM_ACCOUNT_ID,BILL_MODEL.TRANSFER_TO_ACCOUNT_ID,LOCAL_PARENT_ID,CATEGORY_ID,CATEGORY_NAME,ICON_NAME from BILL_MODEL LEFT OUTER JOIN CATEGORY_MODEL\n" +
                "ON BILL_MODEL.CATEGORY_ID = CATEGORY_MODEL.\"_id\" ");
        // Rows with SYS_STATUS -1 are excluded, and every later condition is appended with a
        // leading AND.
        sql.append("WHERE BILL_MODEL.SYS_STATUS != -1");
        if (bookId != 0) {
            sql.append(" AND BOOK_ID = " + bookId);
        }
        //过滤已删除的分类。
        sql.append(" AND (CATEGORY_MODEL.SYS_STATUS ISNULL OR CATEGORY_MODEL.SYS_STATUS != -1)");
        if (startDate != null && endDate != null) {
            // DATE is stored as epoch milliseconds (it is read back with new Date(getLong)), and
            // BETWEEN includes both endpoints.
            sql.append(" AND BILL_MODEL.DATE BETWEEN " + startDate.getTime() + " AND " + endDate.getTime());
        }
        if (!isOpenProperty) {
            sql.append(" AND BILL_MODEL.BILL_TYPE != 2");
        }
        // A logged-in user matches only rows carrying their object id; otherwise only rows with no
        // USER_ID match.
        if (isUserLogin()) {
            sql.append(" AND BILL_MODEL.USER_ID = " + "\'" + currentUser.getObjectId() + "\'");
        } else {
            sql.append(" AND BILL_MODEL.USER_ID ISNULL");
        }

        // Escape single quotes for the SQL string literal.
        if (key.contains("\'")) {
            // Doubling keeps the keyword inside one literal: Tom's becomes Tom''s.
            key = key.replace("\'", "\'\'");
        }
        // The keyword matches as a substring of the category name, the remark or the cost. COST is
        // compared as text, so the key 12 also finds a cost of 120.5.
        sql.append(" AND (CATEGORY_MODEL.CATEGORY_NAME LIKE " + "\'%" + key + "%\'" + " OR " + "BILL_MODEL.REMARK LIKE " + "\'%" + key + "%\'" + " OR " + "BILL_MODEL.COST LIKE " + "\'%" + key + "%\'" + ")");

        Cursor cursor = database.rawQuery(sql.toString(), null);
        // For an empty result moveToFirst returns false, so no bills are added and both totals
        // stay 0.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BillModel bill = new BillModel();
                // Column indexes follow the order of the SELECT list above, so adding or
                // reordering a column there needs the same change here.
                bill.setBillId(cursor.getLong(0));
                bill.setCost(cursor.getDouble(1));
                bill.setYear(cursor.getInt(2));
                bill.setMonth(cursor.getInt(3));
                bill.setDay(cursor.getInt(4));
                bill.setWeek(cursor.getString(5));
                bill.setDate(new Date(cursor.getLong(6)));
                bill.setRemark(cursor.getString(7));
                bill.setUserId(cursor.getString(8));
                bill.setBillType(cursor.getInt(9));
                bill.setAccountId(cursor.getLong(10));
                bill.setTransferFromAccountId(cursor.getLong(11));
                bill.setTransferToAccountId(cursor.getLong(12));
                bill.setLocalParentId(cursor.getLong(13));

                CategoryModel category = new CategoryModel();
                // Index 14 is the bill's CATEGORY_ID. It fills both the category object and the
                // bill, so the bill keeps its id even when the joined category columns are empty.
                category.setCategoryId(cursor.getLong(14));
                bill.setCategoryId(cursor.getLong(14));
                category.setCategoryName(cursor.getString(15));
                category.setIconName(cursor.getString(16));

                bill.setCategory(category);

                // 收入==1，支出==0。
                if (bill.getBillType() == 0) {
                    outComeTotal += bill.getCost();
                } else if (bill.getBillType() == 1) {
                    incomeTotal += bill.getCost();
                }
                // Attaches the greenDAO session so the bill can resolve its related entities later
                // through the DAO.
                bill.__setDaoSession(DatabaseManager.getInstance(this).getDaoSession());

                bills.add(bill);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Totals are rounded to two decimals. For example, costs 10.5 and 2.25 show as 总收入:12.75.
        mTvIncome.setText("总收入:" + String.format("%.2f", incomeTotal));
        mTvOutCome.setText("总支出:" + String.format("%.2f", outComeTotal));

        // The empty-state panel depends only on the refilled list; the header stays visible with
        // zero totals.
        if (bills == null || bills.size() == 0) {
            mRlEmpty.setVisibility(View.VISIBLE);
        } else {
            mRlEmpty.setVisibility(View.GONE);
        }

        // This fires the observer's onChanged, which also invalidates the sticky headers so they
        // match the new rows.
        mBillSearchAdapter.notifyDataSetChanged();
    }
}
