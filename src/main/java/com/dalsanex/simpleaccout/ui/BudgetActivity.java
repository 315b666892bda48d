/*
 * Shows the budget screen for the account book whose id is stored in shared preferences: a header
 * with the monthly total budget, what remains and daily averages, and a swipeable list with one
 * budget row per top-level category. onCreate loads the book, fixes the current bill month from
 * the book's start day, builds the rows with getAccountBookCategoryBudgets and then draws the
 * header with getHeaderData. That order matters because the header reads outcomePrice, which only
 * the row builder sums. Edits and deletions go to the LeanCloud CategoryBudget or AccountBook
 * object first, then to the local managers, and then both views are refreshed. A raised monthly
 * budget that has not been uploaded is sent again in onDestroy.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookBudgetManager;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.adapter.CategoryBudgetAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class BudgetActivity extends BaseActivity {

    @BindView(R.id.rcv_budget)
    SwipeRecyclerView mRcvBudget;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Adapter over mAccountBookBudgets, so it has to be notified whenever that list is rebuilt or
     * one of its items changes.
     */
    private CategoryBudgetAdapter mCategoryBudgetAdapter;

    CircularProgressBar mPbBudget;
    TextView mTvRemainMonthBudget;
    TextView mTvMonthBudget;
    TextView mTvDayCost;
    TextView mTvRemainDayBudget;
    RelativeLayout mRlHeader;
    ImageButton mIbEdit;

    /**
     * Monthly total budget of the book, formatted into the header. getHeaderData can raise it to
     * the category sum.
     */
    private double budgetPrice;
    /**
     * Sum of the category costs in the current bill month, set by getAccountBookCategoryBudgets
     * and read by getHeaderData.
     */
    private double outcomePrice;
    /**
     * Sum of all category budgets of the book, refreshed in getHeaderData. The monthly dialog
     * rejects any total below it.
     */
    private double categoryBudgetPrice;
    /**
     * Monthly budget minus spending. It is a field because the remaining-per-day click toast reads
     * it later.
     */
    private double remainMonthBudgetPrice;

    /**
     * Bounds of the current bill month, used to query category spending. getHeaderData works out
     * its own local copies.
     */
    private Date budgetStartDate;
    private Date budgetEndDate;

    private Database database;

    /**
     * Day of the month on which a bill month starts. It stays 1 when the book has none or no book
     * is found.
     */
    private int startDate = 1;

    /**
     * One row per top-level category, in list order, so an adapter position indexes straight into
     * it.
     */
    private List<AccountBookBudgetModel> mAccountBookBudgets = new ArrayList<>();
    private List<CategoryModel> mAccountBookCategories = new ArrayList<>();

    private AccountBookModel accountBook;

    /**
     * Order matters here. Views and listeners are set up first, then the book and bill month are
     * resolved, then rows are built, and only then is the header drawn, since drawing the header
     * needs outcomePrice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_budget);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        setTitle("预算中心");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Raw database handle kept for the distinct spending-day query in getHeaderData.
        database = DatabaseManager.getInstance(this).getDatabase();

        // Inflated with a null parent and added as a list header, so these views scroll with the
        // category rows.
        View headerView = View.inflate(BudgetActivity.this,R.layout.recycle_header_budget,null);
        mPbBudget = headerView.findViewById(R.id.pb_budget);
        mTvRemainMonthBudget = headerView.findViewById(R.id.tv_remain_month_budget);
        mTvMonthBudget = headerView.findViewById(R.id.tv_month_budget);
        mTvDayCost = headerView.findViewById(R.id.tv_day_cost);
        mTvRemainDayBudget = headerView.findViewById(R.id.tv_remain_day_budget);
        mRlHeader = headerView.findViewById(R.id.rl_header);
        mIbEdit = headerView.findViewById(R.id.ib_edit_month_budget);

        mRcvBudget.addHeaderView(headerView);
        //设置列表
        mRcvBudget.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets the same right-swipe item, a red "清除预算" button 100dp wide and 80dp high.
        mRcvBudget.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(BudgetActivity.this);
                deleteItem.setHeight(ScreenUtils.dip2px(80));
                deleteItem.setWidth(ScreenUtils.dip2px(100));
                deleteItem.setTextColor(Color.parseColor("#ffffff"));
                deleteItem.setBackgroundColor(Color.parseColor("#ff0000"));
                deleteItem.setText("清除预算");
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });

        mRcvBudget.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge menuBridge, final int position) {
                final AccountBookBudgetModel budget = mAccountBookBudgets.get(position);
                if (budget != null && budget.getBudgetPrice() != null) {
                    LCObject avObject = new LCObject("CategoryBudget");
                    // With a cloud object id, the server copy is deleted first. On success the
                    // local record is deleted too; on failure the in-memory row is marked -1 and
                    // its price cleared.
                    if (budget.getBcObjectId() != null) {
                        avObject.setObjectId(budget.getBcObjectId());
                        avObject.deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                            @Override
                            public void done(LCException e) {
                                if (e == null) {
                                    AccountBookBudgetManager.getInstance(BudgetActivity.this).deleteBudget(budget);
                                    budget.setBudgetPrice(null);
                                } else {
                                    budget.setSysStatus(-1);
                                    budget.setBudgetPrice(null);
                                    AccountBookBudgetManager.getInstance(BudgetActivity.this).insertOrReplace(budget);
                                }
                                // Whichever way the delete ends, the price is now null, so the row
                                // is redrawn and the header recomputed, which lowers
                                // categoryBudgetPrice. outcomePrice is not affected because the
                                // costs did not change.
                                menuBridge.closeMenu();
                                mCategoryBudgetAdapter.notifyDataSetChanged();
                                getHeaderData();
                            }
                        }));

                    } else {
                        // A budget that never reached the cloud is removed from the local store
                        // straight away.
                        AccountBookBudgetManager.getInstance(BudgetActivity.this).deleteBudget(budget);
                        budget.setBudgetPrice(null);
                        mCategoryBudgetAdapter.notifyDataSetChanged();
                        menuBridge.closeMenu();
                        getHeaderData();
                    }

                } else {
                    menuBridge.closeMenu();
                }
            }
        });


        mRcvBudget.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int position) {
                if (isVip()) {
                    final AccountBookBudgetModel budget = mAccountBookBudgets.get(position);

                    new MaterialDialog.Builder(BudgetActivity.this)
                            .title("设置该分类预算")
                            .negativeText("取消")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .input("请输入预算金额", "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    // An empty or non-numeric entry throws NumberFormatException
                                    // and shows the format toast. Zero is accepted, but negative
                                    // amounts are rejected.
                                    try {
                                        double price = Double.parseDouble(input.toString());
                                        if (price < 0) {
                                            toast("预算金额格式错误");
                                            return;
                                        } else {
                                            budget.setBudgetType(0);
                                            budget.setBudgetPrice(price);
                                            // A budget without an id is new: it gets a generated
                                            // id and status 0. One that already has an id is
                                            // marked 1, which means changed but not yet uploaded.
                                            if (budget.getBudgetId() == null) {
                                                budget.setBudgetId(UniqueIDUtils.genUniqueNum());
                                                budget.setSysStatus(0);
                                            } else {
                                                budget.setSysStatus(1);
                                            }

                                            // Passes the stored cloud object id, so an existing
                                            // budget updates the same CategoryBudget object
                                            // instead of being saved as a second one.
                                            final LCObject avObject = new LCObject("CategoryBudget");
                                            avObject.put("budgetId", budget.getBudgetId());
                                            avObject.setObjectId(budget.getBcObjectId());
                                            avObject.put("budgetType", 0);
                                            avObject.put("user", LCUser.getCurrentUser());
                                            avObject.put("budgetPrice", budget.getBudgetPrice());
                                            avObject.put("categoryId", budget.getCategoryId());
                                            avObject.put("bookId", budget.getBookId());

                                            // Fetch-when-save fills in the object id and
                                            // updatedAt, which the success branch copies onto the
                                            // local budget.
                                            avObject.setFetchWhenSave(true);
                                            avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                                                @Override
                                                public void done(LCException e) {
                                                    // The budget is written locally either way. After a
                                                    // successful save it carries status 9 with the
                                                    // server id and time; after a failed one it keeps
                                                    // status 0 or 1 for a later upload.
                                                    if (e == null) {
                                                        budget.setSysStatus(9);
                                                        budget.setBcObjectId(avObject.getObjectId());
                                                        budget.setSysTime(avObject.getUpdatedAt());
                                                        AccountBookBudgetManager.getInstance(BudgetActivity.this).insertOrReplace(budget);
                                                    } else {
                                                        AccountBookBudgetManager.getInstance(BudgetActivity.this).insertOrReplace(budget);
                                                    }
                                                    // Rebuilds every row from storage rather than
                                                    // patching this one, then recomputes the header
                                                    // totals.
                                                    getAccountBookCategoryBudgets();
                                                    getHeaderData();
                                                }
                                            }));
                                        }

                                    } catch (NumberFormatException e) {
                                        toast("预算金额格式错误");
                                        e.printStackTrace();
                                    }
                                }
                            }).inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).build().show();
                } else {
                    startActivity(new Intent(BudgetActivity.this, VipActivity.class));
                }
            }
        });
        //设置适配器
        mCategoryBudgetAdapter = new CategoryBudgetAdapter(this, mAccountBookBudgets);
        mRcvBudget.setAdapter(mCategoryBudgetAdapter);

        long bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);

        if (bookId != 0) {
            accountBook = AccountBookManager.getInstance(this).getAccountBook(bookId);
        }

        if (accountBook != null) {
            budgetPrice = accountBook.getBookBudget();
            if (accountBook.getStartDate() != null) {
                startDate = accountBook.getStartDate();
            } else {
                startDate = 1;
            }
        }

        Date currentDate = new Date(System.currentTimeMillis());
        String currentBillMonth = DateUtils.getBillMonthOfDate(startDate, currentDate);
        int year = Integer.parseInt(currentBillMonth.substring(0, 4));
        int month = Integer.parseInt(currentBillMonth.substring(5, 7)) - 1;
        budgetStartDate = DateUtils.getBillMonthStartDate(startDate, year, month);
        budgetEndDate = DateUtils.getBillMonthEndDate(startDate, year, month);

        mTvMonthBudget.setText(new DecimalFormat("#0.00").format(budgetPrice));

        getAccountBookCategoryBudgets();

        mIbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoDismiss(false) keeps this dialog open when input is rejected. The dialog
                // closes only through the explicit dismiss at the end of a valid entry or through
                // cancel.
                new MaterialDialog.Builder(BudgetActivity.this)
                        .title("设置月总预算")
                        .autoDismiss(false)
                        .negativeText("取消")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .input("请输入预算金额", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(final MaterialDialog dialog, CharSequence input) {
                                //设置月总预算
                                try {
                                    final double price = Double.parseDouble(input.toString());
                                    if (price < 0) {
                                        toast("预算金额格式错误");
                                        return;
                                    } else if (price < categoryBudgetPrice) {
                                        toast("月总预算不能小于月分类预算");
                                        return;
                                    } else if (accountBook != null && LCUser.getCurrentUser() != null) {
                                        final LCObject avObject = new LCObject("AccountBook");
                                        if (accountBook.getBookObjectId() != null) {
                                            avObject.setObjectId(accountBook.getBookObjectId());
                                        }
                                        avObject.put("bookBudget", price);
                                        avObject.setFetchWhenSave(true);
                                        avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                                            @Override
                                            public void done(LCException e) {
                                                if (e == null) {
                                                    accountBook.setBookObjectId(avObject.getObjectId());
                                                    accountBook.setBookBudget(price);
                                                    accountBook.setSysStatus(9);
                                                    accountBook.setSysTime(avObject.getUpdatedAt());
                                                    AccountBookManager.getInstance(BudgetActivity.this).insertOrReplace(accountBook);
                                                    toast("设置成功");
                                                } else {
                                                    accountBook.setBookObjectId(avObject.getObjectId());
                                                    accountBook.setBookBudget(price);
                                                    accountBook.setSysStatus(1);
                                                    AccountBookManager.getInstance(BudgetActivity.this).insertOrReplace(accountBook);
                                                    toast("设置成功");
                                                }
                                            }
                                        }));
                                    } else if (accountBook != null) {
                                        // Without a signed-in user the new total is saved locally
                                        // only, with status 1.
                                        accountBook.setBookBudget(price);
                                        accountBook.setSysStatus(1);
                                        AccountBookManager.getInstance(BudgetActivity.this).insertOrReplace(accountBook);
                                        toast("设置成功");
                                    }
                                    // The header updates right away with the new total and does
                                    // not wait for the cloud save callback.
                                    budgetPrice = price;
                                    getHeaderData();
                                    dialog.dismiss();
                                } catch (NumberFormatException e) {
                                    toast("预算金额格式错误");
                                    e.printStackTrace();
                                }
                            }
                        }).inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).build()
                        .show();
            }
        });

        getHeaderData();
    }

    /**
     * 获取账本分类预算
     */
    private void getAccountBookCategoryBudgets() {
        mAccountBookCategories.clear();
        mAccountBookBudgets.clear();
        if (accountBook != null) {
            if (accountBook.getBookCategory() == null) {
                accountBook.setBookCategory(CategoryManager.getInstance(this).getDefaultBookCategories(accountBook.getBookType()));
            }
            List<CategoryModel> firstCategoryies = CategoryManager.getInstance(this).getBookCategories(accountBook.getBookCategory(), 0);
            if (firstCategoryies != null && firstCategoryies.size() > 0) {
                mAccountBookCategories.addAll(firstCategoryies);
            }
        }
        if (mAccountBookCategories.size() > 0) {
            //获取账本已有的分类预算
            List<AccountBookBudgetModel> temp = new ArrayList<>();
            List<AccountBookBudgetModel> budgetList = AccountBookBudgetManager.getInstance(this).getCategoryBudget(accountBook.getBookId());
            if (budgetList != null && budgetList.size() > 0) {
                temp.addAll(budgetList);
            }
            List<CategoryModel> categoryBills = CategoryManager.getInstance(this).getOutCome(accountBook.getBookId(), budgetStartDate, budgetEndDate);
            outcomePrice = 0;
            for (int i = 0; i < mAccountBookCategories.size(); i++) {
                final CategoryModel category = mAccountBookCategories.get(i);
                //新建每一个分类下的预算
                AccountBookBudgetModel budget = new AccountBookBudgetModel();
                budget.setCategoryId(category.getCategoryId());
                budget.setCategory(category);
                budget.setBookId(accountBook.getBookId());
                if (LCUser.getCurrentUser() != null) {
                    budget.setUserId(LCUser.getCurrentUser().getObjectId());
                }
                budget.setBook(accountBook);
                //获取已经设置的预算
                for (int j = 0; j < temp.size(); j++) {
                    AccountBookBudgetModel cur = temp.get(j);
                    if (cur.getCategoryId().longValue() == category.getCategoryId().longValue()) {
                        budget.setBudgetPrice(cur.getBudgetPrice());
                        budget.setBudgetType(cur.getBudgetType());
                        budget.setBcObjectId(cur.getBcObjectId());
                        budget.setBudgetId(cur.getBudgetId());
                    }
                }
                //计算消费信息
                for (int j = 0; j < categoryBills.size(); j++) {
                    CategoryModel model = categoryBills.get(j);
                    if (model.getCategoryId().longValue() == category.getCategoryId().longValue()) {
                        budget.setCategoryCost(model.getCategoryCost());
                    }
                }
                // Categories with no spending in this bill month have a null cost and add nothing
                // to outcomePrice.
                if (budget.getCategoryCost() != null) {
                    outcomePrice = outcomePrice + budget.getCategoryCost();
                }

                mAccountBookBudgets.add(budget);
            }
            mCategoryBudgetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 预算信息
     */
    private void getHeaderData() {
        long bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        //分类预算总和
        categoryBudgetPrice = AccountBookBudgetManager.getInstance(BudgetActivity.this).getCategoryBudgetPrice(bookId);

        Date currentDate = new Date(System.currentTimeMillis());
        // The bill month string is read as yyyy-MM. For example "…-03" gives month 3, minus one
        // gives index 2, and year and index then give that bill month's bounds.
        String currentBillMonth = DateUtils.getBillMonthOfDate(startDate, currentDate);
        int year = Integer.parseInt(currentBillMonth.substring(0, 4));
        int month = Integer.parseInt(currentBillMonth.substring(5, 7)) - 1;
        Date budgetStartDate = DateUtils.getBillMonthStartDate(startDate, year, month);
        Date budgetEndDate = DateUtils.getBillMonthEndDate(startDate, year, month);

        // Whole days left in the bill month, using integer division and never less than one. For
        // example, 10.7 days left becomes 10.
        final long betweenDay = Math.max(1, (budgetEndDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
        mPbBudget.setBackgroundProgressBarColor(Color.GRAY);
        mPbBudget.setBackgroundProgressBarWidth(10f);

        // The monthly total may not sit below the category sum. If the categories add up to 3500
        // and the total is 3000, it is raised to 3500. The sync time is cleared and the status set
        // to 1 so onDestroy uploads it.
        if (categoryBudgetPrice > budgetPrice) {
            accountBook.setBookBudget(categoryBudgetPrice);
            accountBook.setSysStatus(1);
            accountBook.setSysTime(null);
            budgetPrice = categoryBudgetPrice;
        }
        mTvMonthBudget.setText(new DecimalFormat("#0.00").format(budgetPrice));
        remainMonthBudgetPrice = budgetPrice - outcomePrice;
        // The ring turns red once less than a third of the budget is left. For example, a budget
        // of 3000 with 2100 spent leaves 900, a ratio of 0.3, which is red.
        if (remainMonthBudgetPrice >= 0 && budgetPrice > 0 && remainMonthBudgetPrice / budgetPrice < 0.3333) {
            mPbBudget.setProgressBarColor(Color.RED);
        } else {
            mPbBudget.setProgressBarColor(Color.BLACK);
        }
        mPbBudget.clearAnimation();

        // An overspent or exactly used-up budget shows zeros and an empty ring, and the
        // remaining-per-day explanation toast is removed.
        if (remainMonthBudgetPrice <= 0) {
            mTvRemainDayBudget.setText("0.00");
            mPbBudget.setProgress(0);
            mPbBudget.setProgressMax(100);
            mTvRemainMonthBudget.setText("0.00");
            mTvRemainDayBudget.setOnClickListener(null);
        } else {
            // The remaining amount is spread over the days left. For example, 300 remaining over
            // 10 days shows 30.00.
            mTvRemainDayBudget.setText(new DecimalFormat("#0.00").format(remainMonthBudgetPrice/betweenDay));
            mTvRemainDayBudget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(BudgetActivity.this, "计算方式:" + String.format("%.2f", remainMonthBudgetPrice) + "/" + betweenDay + "(剩余天数)", Toast.LENGTH_SHORT).show();
                }
            });
            // The ring's fill is the remaining share of the budget, not the spent share.
            mPbBudget.setProgress((float) remainMonthBudgetPrice);
            mPbBudget.setProgressMax((float) budgetPrice);
            mTvRemainMonthBudget.setText(new DecimalFormat("#0.00").format(remainMonthBudgetPrice));
        }

        //获取平均计算方式
        int model = SharedPreferencesUtils.getParam(BudgetActivity.this, "average_count", 1);

        int countDay = 0;

        if (model == 0) {
            StringBuilder sql = new StringBuilder();
            // With no spending the query is skipped and countDay stays 0, which shows 0.00.
            if (outcomePrice > 0) {
                //统计有支出的不同日期数
                sql.append("SELECT COUNT(DISTINCT (strftime('%Y-%m-%d',datetime(DATE/1000, 'unixepoch', 'localtime')))) FROM BILL_MODEL WHERE DATE BETWEEN " + budgetStartDate.getTime() + " AND " + budgetEndDate.getTime());
                sql.append(" AND BILL_TYPE = 0");
                sql.append(" AND BOOK_ID = " + bookId);
                sql.append(" AND SYS_STATUS != -1");
                String[] selectionArgs = null;
                // Bills are scoped to the signed-in user's id as a bound argument. Without a
                // signed-in user, only bills with a null user id count.
                if (isUserLogin()) {
                    sql.append(" AND BILL_MODEL.USER_ID = ?");
                    selectionArgs = new String[]{String.valueOf(LCUser.getCurrentUser().getObjectId())};
                } else {
                    sql.append(" AND BILL_MODEL.USER_ID ISNULL");
                }
                Cursor cursor = database.rawQuery(sql.toString(), selectionArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    // COUNT returns a single row, so countDay ends up as that one value.
                    do {
                        countDay = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } else {
            // Calendar days from the bill month start to now, counting today. For example, 4.2
            // days since the start becomes 4 + 1 = 5, so spending of 500 averages 100.00.
            countDay = (int) ((currentDate.getTime() - budgetStartDate.getTime()) / (1000 * 60 * 60 * 24) + 1);
        }

        if (countDay != 0) {
            mTvDayCost.setText(new DecimalFormat("#0.00").format(outcomePrice / countDay));
        } else {
            mTvDayCost.setText("0.00");
        }

        // Holds the day count used as the divisor, whichever mode produced it, for the explanation
        // toast.
        final int finalBetweenDay = countDay;
        mTvDayCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示日均支出的计算方式
                int model = SharedPreferencesUtils.getParam(BudgetActivity.this, "average_count", 1);
                if (model == 1) {
                    Toast.makeText(BudgetActivity.this, "计算方式:" + String.format("%.2f", outcomePrice) + "/" + finalBetweenDay + "(自然天数)", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BudgetActivity.this, "计算方式:" + String.format("%.2f", outcomePrice) + "/" + finalBetweenDay + "(支出天数)", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountBook != null && accountBook.getSysStatus() == 1 && LCUser.getCurrentUser() != null) {

            final LCObject avObject = new LCObject("AccountBook");
            avObject.setObjectId(accountBook.getBookObjectId());
            avObject.put("bookBudget", accountBook.getBookBudget());
            avObject.setFetchWhenSave(true);
            avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                @Override
                public void done(LCException e) {
                    // Only success updates the local book to status 9 with the server time. After
                    // a failure it stays marked 1.
                    if (e == null) {
                        accountBook.setSysTime(avObject.getUpdatedAt());
                        accountBook.setSysStatus(9);
                        AccountBookManager.getInstance(BudgetActivity.this).insertOrReplace(accountBook);
                    }
                }
            }));
        }
    }
}
