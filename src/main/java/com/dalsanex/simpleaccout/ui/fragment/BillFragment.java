/*
 * Shows one billing month of the selected account book as a list under a summary header, and lets
 * the user move between months. onCreateView wires the views, works out the starting year and
 * month from the book's start day and today's date, then calls getBill. getBill reloads the bill
 * list, the income and expense sums and the balance and budget figures. onResume, the pull
 * gestures and the month picker all go through getBill using the shared year and month fields.
 * With a logged-in user, view creation also runs fixBug, which pushes missing category ids to the
 * cloud book, and sysDate, which starts a background sync.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountBookActivity;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.BudgetActivity;
import com.dalsanex.simpleaccout.ui.CalendarActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.SearchActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.adapter.BillAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.ClassicsFooter;
import com.dalsanex.simpleaccout.widget.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bill fragment
 */
public class BillFragment extends BaseFragment {

    @BindView(R.id.iv_calander)
    ImageView mIvCalander;
    @BindView(R.id.tv_account_book)
    TextView mTvAccountBook;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.srv_bill)
    SwipeRecyclerView mRvBill;
    @BindView(R.id.fab_add_comment)
    FloatingActionButton mFabAddComment;
    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;

    /**
     * The header views below are looked up by hand in onCreateView, because the header layout is
     * inflated on its own and is not part of the ButterKnife-bound root.
     */
    TextView mTvRemainBalance;//Remaining balance

    TextView mTvBudget;//remaining budget

    TextView mTvIncome;

    TextView mTvOutcome;

    TextView mTvOutcomeDesc;//Month expenditure

    RelativeLayout mRlNoLoginTips;//Not logged in prompt
    Unbinder unbinder;

    private View headerView;

    private BillAdapter mAdapter;

    /**
     * The adapter is given this same list object, so getBill clears and refills it in place rather
     * than assigning a new list.
     */
    private List<BillModel> bills = new ArrayList<>();

    private BillModelDao billModelDao;

    private AccountBookModelDao accountBookModelDao;

    /**
     * Holds the billing month on show, together with month. It is changed by the pull gestures and
     * the picker and read again in onResume.
     */
    private int year;

    /**
     * Zero-based, like Calendar.MONTH: 0 is January and 11 is December.
     */
    private int month;

    private Calendar nowCalendar = Calendar.getInstance();

    private Date currentDate;

    /**
     * Fixed when the view is created; getBill compares its year to decide whether the month label
     * also shows the year.
     */
    private Calendar currentCalendar;

    static {
        // Lets the compat library load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs are fetched here, before onCreateView and getBill use them.
        billModelDao = DatabaseManager.getInstance(getActivity())
                .getDaoSession().getBillModelDao();
        accountBookModelDao = DatabaseManager.getInstance(getActivity())
                .getDaoSession().getAccountBookModelDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Inflated without a parent, so its own layout width is not applied; the minimum width
        // makes it span the screen.
        headerView = View.inflate(getActivity(), R.layout.layout_bill_header, null);
        headerView.setMinimumWidth(ScreenUtils.getScreenWidth());
        mTvRemainBalance = (TextView) headerView.findViewById(R.id.tv_remain_balance);//Remaining balance
        mTvBudget = (TextView) headerView.findViewById(R.id.tv_budget);//Remaining budget
        mTvIncome = (TextView) headerView.findViewById(R.id.tv_income);//income
        mTvOutcome = (TextView) headerView.findViewById(R.id.tv_outcome);//Outflow
        mTvOutcomeDesc = (TextView) headerView.findViewById(R.id.tv_outcome_desc);//Month expenditure
        //Not logged in prompt
        mRlNoLoginTips = (RelativeLayout) headerView.findViewById(R.id.rl_no_login_tips);
        mRlNoLoginTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        //Sticky headers
        mAdapter = new BillAdapter(getActivity(), bills);
        mAdapter.setHeaderView(headerView);
        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRvBill.addItemDecoration(stickyRecyclerHeadersDecoration);
        // Sticky headers are cached by the decoration; without this reset they would show stale
        // sections after getBill reloads the list.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyRecyclerHeadersDecoration.invalidateHeaders();
            }
        });

        mRvBill.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Auto loading is off here and on the refresh layout, so a month changes only on an
        // explicit pull.
        mRvBill.setAutoLoadMore(false);
        mRvBill.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Position 0 is the header, so bill rows are shifted by one: position 3 maps to
                // bills.get(2).
                if (position != 0) {
                    Intent intent = new Intent(getActivity(), BillDetailActivity.class);
                    intent.putExtra("bill_id", bills.get(position - 1).getBillId());
                    startActivity(intent);
                }
            }
        });
        mTvBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Revise the budget
                bugetAction();
            }
        });
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pull-up moves to the next month and rolls December over to January: year 2023,
                // month 11 becomes year 2024, month 0.
                if (month == 11) {
                    year++;
                    month = 0;
                } else {
                    month++;
                }
                getBill(year, month);
                // getBill runs synchronously, so the footer is closed at once.
                mSmartRefreshLayout.finishLoadMore(0);
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down moves to the previous month: year 2024, month 0 becomes year 2023,
                // month 11.
                if (month == 0) {
                    year--;
                    month = 11;
                } else {
                    month--;
                }
                getBill(year, month);
                mSmartRefreshLayout.finishRefresh(0);
            }
        });
        mRvBill.setAdapter(mAdapter);
        mFabAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {Intent intent;
                // From API 23 the storage permission is checked at runtime through the dispatcher;
                // on older versions it is granted at install, so the add screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BillFragmentPermissionsDispatcher.writePermissionRequestWithPermissionCheck(BillFragment.this);
                }else {
                    intent = new Intent(getActivity(), AddBillActivity.class);
                    startActivity(intent);
                }
            }
        });
        mTvOutcomeDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outComeDescAction();
            }
        });
        currentDate = new Date(System.currentTimeMillis());
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        // Defaults to 0L when no book is chosen; the cast expects the stored value to be a Long.
        long bookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0L);
        AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(bookId);
        // With no book, or no start day set, the billing month starts on day 1.
        int startDate = 1;
        if (accountBook != null && accountBook.getStartDate() != null) {
            startDate = accountBook.getStartDate();
        }
        // The billing month that holds today depends on the book's start day. The result is parsed
        // by position: "2024-03" gives year 2024 and month index 2.
        String billDateStr = DateUtils.getBillMonthOfDate(startDate, currentDate);
        year = Integer.parseInt(billDateStr.substring(0, 4));
        month = Integer.parseInt(billDateStr.substring(5, 7)) - 1;
        mTvOutcomeDesc.setText((month + 1) + "\u6708\u652f\u51fa");
        if (isUserLogin()) {
            mRlNoLoginTips.setVisibility(View.GONE);
        } else {
            mRlNoLoginTips.setVisibility(View.VISIBLE);
        }
        //Show account book name
        if (accountBook != null) {
            mTvAccountBook.setText(accountBook.getBookName());
        }
        // The list is loaded first; fixBug and sysDate each return early or do nothing when no
        // user is logged in.
        getBill(year, month);
        //Repair bug start
        fixBug();
        //The repair bug ends.
        //Cloud synchronization
        sysDate();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the delayed callback in sysDate checks
        // mIvLoading for null.
        unbinder.unbind();
    }

    /**
     * Called by the dispatcher once the storage permission is held or granted.
     */
    public void writePermissionRequest() {
        Intent intent = new Intent(getActivity(), AddBillActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login, the book name and the month data, so changes made in other screens show
        // when the user returns here.
        if (isUserLogin()) {
            mRlNoLoginTips.setVisibility(View.GONE);
        } else {
            mRlNoLoginTips.setVisibility(View.VISIBLE);
        }
        long bookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0L);
        AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(bookId);
        //Show account book name
        if (accountBook != null) {
            mTvAccountBook.setText(accountBook.getBookName());
        }
        getBill(year, month);
    }

    @OnClick(R.id.iv_calander)
    public void calanderAction() {
        // The calendar opens only for VIP users; others are sent to the VIP screen.
        if (isVip()) {
            startActivity(new Intent(getActivity(), CalendarActivity.class));
        } else {
            startActivity(new Intent(getActivity(), VipActivity.class));
        }
    }

    @OnClick(R.id.iv_search)
    public void searchAction() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @OnClick(R.id.tv_account_book)
    public void accountBookAction() {
        startActivity(new Intent(getActivity(), AccountBookActivity.class));
    }


    /**
     * Rebuilds everything shown for one billing month. It works out the month's start and end from
     * the book's start day, lists the matching bills, sums expenses and income with raw SQL, and
     * fills the header figures. It reads the book id and the property switch from preferences on
     * every call. It does not set the year and month fields itself, so callers must keep them in
     * step.
     */
    private void getBill(int year, int month) {
        bills.clear();
        // The year is left out of the label when it matches the year at view creation. Both labels
        // use month + 1 as the number shown.
        if (year == currentCalendar.get(Calendar.YEAR)) {
            mTvOutcomeDesc.setText((month + 1) + "\u6708\u652f\u51fa");
        } else {
            mTvOutcomeDesc.setText(year + "\u5e74" + (month + 1) + "\u6708\u652f\u51fa");
        }
        long bookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0L);
        AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(bookId);
        int startDate = 1;
        if (accountBook != null && accountBook.getStartDate() != null) {
            startDate = accountBook.getStartDate();
        }
        // When the property switch is on, bills of every type are listed; otherwise bill type 2 is
        // left out of the list. The sums below only count types 0 and 1.
        boolean openProperty = (boolean) SharedPreferencesUtils.getParam(getActivity(), "is_open_property", false);
        Date startTime = DateUtils.getBillMonthStartDate(startDate, year, month);
        Date endTime = DateUtils.getBillMonthEndDate(startDate, year, month);
        // Clears greenDAO's cached entities so the query returns rows as they are now stored,
        // including edits made in other screens.
        billModelDao.detachAll();
        // Keeps bills in the date range and the current book, leaving out rows with SYS_STATUS -1.
        // Logged in, it keeps only the current user's rows; logged out, only rows with no user id.
        // Sorted newest first, with BillId breaking ties.
        List<BillModel> billModels = billModelDao.queryBuilder()
                .where(BillModelDao.Properties.Date.between(startTime, endTime),
                        openProperty ? BillModelDao.Properties.BillType.isNotNull() : BillModelDao.Properties.BillType.notEq(2),
                        isUserLogin() ? BillModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()) : BillModelDao.Properties.UserId.isNull()
                        , BillModelDao.Properties.BookId.eq(bookId)
                        , BillModelDao.Properties.SysStatus.notEq(-1))
                .orderDesc(BillModelDao.Properties.Date, BillModelDao.Properties.BillId).list();
        // This is null exactly when the SQL takes the ISNULL branch, which has no "?" placeholder,
        // so the placeholders and the arguments always match.
        String[] userArgs = isUserLogin() ? new String[]{String.valueOf(LCUser.getCurrentUser().getObjectId())} : null;
        //monthly expenditure
        double outcomeNumm = 0;
        // Sums bill type 0 as the month's expense. The dates are compared as epoch milliseconds,
        // matching how the Date column is stored.
        Cursor outcomeCursor = DatabaseManager.getInstance(getActivity()).getDaoSession().getDatabase()
                .rawQuery("SELECT SUM(cost) FROM BILL_MODEL WHERE BILL_TYPE=0 "
                        + " AND SYS_STATUS != -1"
                        + " AND DATE BETWEEN " + startTime.getTime() + " AND " + endTime.getTime()
                        + " AND BOOK_ID = " + bookId + (userArgs != null ? " AND USER_ID= ?;" : " AND USER_ID ISNULL;"), userArgs);
        // The expense text and outcomeNumm change only when the cursor has a row; otherwise
        // outcomeNumm stays 0.
        if (outcomeCursor.getCount() != 0) {
            outcomeCursor.moveToFirst();
            outcomeNumm = outcomeCursor.getDouble(0);
            mTvOutcome.setText(new DecimalFormat("#0.00").format(outcomeNumm));
        }
        outcomeCursor.close();
        //monthly income
        double incomeNum = 0;
        // The same query for bill type 1 gives the month's income.
        Cursor incomeCursor = DatabaseManager.getInstance(getActivity()).getDaoSession().getDatabase()
                .rawQuery("SELECT SUM(cost) FROM BILL_MODEL WHERE BILL_TYPE=1 "
                        + " AND SYS_STATUS != -1"
                        + " AND DATE BETWEEN " + startTime.getTime() + " AND " + endTime.getTime()
                        + " AND BOOK_ID = " + bookId + (userArgs != null ? " AND USER_ID= ?;" : " AND USER_ID ISNULL;"), userArgs);
        if (incomeCursor.getCount() != 0) {
            incomeCursor.moveToFirst();
            incomeNum = incomeCursor.getDouble(0);
            mTvIncome.setText(new DecimalFormat("#0.00").format(incomeNum));
        }
        incomeCursor.close();
        if (billModels != null && billModels.size() > 0) {
            bills.addAll(billModels);
            mRlEmpty.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }
        // With no book the budget is 0, so the tap-to-set text is shown.
        double budget = 0;
        if (accountBook != null) {
            budget = accountBook.getBookBudget();
        }
        // Income minus expense, to two decimals: income 5000 and expense 1200.5 give "3799.50".
        mTvRemainBalance.setText(new DecimalFormat("#0.00").format((incomeNum - outcomeNumm)));
        // The remaining budget is shown only when a budget is set: 2000 - 1200.5 gives "799.50".
        if (budget > 0) {
            mTvBudget.setText(new DecimalFormat("#0.00").format(budget - outcomeNumm));
        } else {
            mTvBudget.setText("\u70b9\u51fb\u8bbe\u7f6e");
        }
        // This also fires the observer registered in onCreateView, which resets the sticky
        // headers.
        mAdapter.notifyDataSetChanged();
    }


    public void bugetAction() {
        startActivity(new Intent(getActivity(), BudgetActivity.class));
    }

    //Repair bug code: adds categories used by bills but missing from the account book
    private void fixBug() {
        // Runs only for a logged-in user whose current book has a non-empty category list.
        if (LCUser.getCurrentUser() == null) return;
        final AccountBookModel accountBookModel = accountBookModelDao.queryBuilder()
                .where(AccountBookModelDao.Properties.BookId.eq(SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0))
                ).unique();
        if (accountBookModel == null) return;
        final List<Long> categories = accountBookModel.getBookCategory();
        List<Long> ques = new ArrayList<>();
        if (categories == null || categories.size() <= 0) return;
        // Finds this user's bills in the book whose category id is not in the book's list.
        List<BillModel> noSyncList = billModelDao.queryBuilder()
                .where(BillModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId())
                        , BillModelDao.Properties.CategoryId.notIn(categories)
                        , BillModelDao.Properties.SysStatus.notEq(-1)
                        , BillModelDao.Properties.BookId.eq(accountBookModel.getBookId())).list();
        for (BillModel billModel : noSyncList) {
            // Gathers each missing id once, leaving out ids 0 and 1195.
            if (!ques.contains(billModel.getCategoryId()) && billModel.getCategoryId() != 0 && billModel.getCategoryId() != 1195) {
                ques.add(billModel.getCategoryId());
            }
        }
        if (ques.size() > 0) {
            // Appends to the list taken from the model, and the same list is stored back in the
            // callback.
            categories.addAll(ques);
            // Setting the object id targets the existing cloud record, so the save updates it.
            // Fetch-on-save fills getUpdatedAt for the local sync time.
            final LCObject avObject = new LCObject("AccountBook");
            avObject.setObjectId(accountBookModel.getBookObjectId());
            avObject.setFetchWhenSave(true);
            avObject.put("bookCategory", categories);
            avObject.saveInBackground()
                    .subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                        @Override
                        public void done(LCException e) {
                            // The new category list and the sync time are stored locally on
                            // success or failure; only SysStatus differs, 9 after success and 1
                            // after failure.
                            if (e == null) {
                                accountBookModel.setBookCategory(categories);
                                accountBookModel.setSysTime(avObject.getUpdatedAt());
                                accountBookModel.setSysStatus(9);
                            } else {
                                accountBookModel.setBookCategory(categories);
                                accountBookModel.setSysTime(avObject.getUpdatedAt());
                                accountBookModel.setSysStatus(1);
                            }
                            accountBookModelDao.update(accountBookModel);
                        }
                    }));
        }
    }

    //Repair bug code ends.


    public void outComeDescAction() {
        // This local calendar is separate from the field of the same name. It presets the picker
        // to day 1 of the month on show.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        nowCalendar.set(Calendar.YEAR, year);
        nowCalendar.set(Calendar.MONTH, month);
        nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // getBill takes the picked values directly; the fields are then set so that
                // onResume and the pulls continue from the picked month.
                getBill(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
            }
        })
                .setDate(nowCalendar)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(Color.parseColor("#999999"))
                .setType(new boolean[]{true, true, false, false, false, false})
                .build();
        pvTime.show();
    }


    /**
     * Only for a logged-in user. It starts the loading animation, runs the sync on a new thread,
     * then on the UI thread hides the animation 3 seconds later.
     */
    private void sysDate() {
        if (LCUser.getCurrentUser() != null) {
            mIvLoading.setVisibility(View.VISIBLE);
            final AnimationDrawable anim = (AnimationDrawable) mIvLoading.getBackground();
            anim.start();
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DateSysManager.getInstance(activity).sysData();
                    // The activity is taken before the thread starts, so it stays set even if the
                    // fragment has detached by the time sync ends.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Created on the UI thread, so the delayed runnable runs on the main
                            // looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The view may already be unbound if the fragment's view was
                                    // destroyed during the sync.
                                    if (anim != null && mIvLoading != null) {
                                        anim.stop();
                                        mIvLoading.setVisibility(View.GONE);
                                    }
                                }
                            }, 3000);

                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to the dispatcher, which opens the add screen through
        // writePermissionRequest or onWriteDenied.
        BillFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when the storage permission is denied.
     */
    public void onWriteDenied() {
        Intent intent = new Intent(getActivity(), AddBillActivity.class);
        startActivity(intent);
    }

}
