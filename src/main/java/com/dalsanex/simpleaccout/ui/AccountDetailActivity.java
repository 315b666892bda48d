/*
 * Shows one account's header figures and its history of bills, transfers and balance-change
 * records, grouped by month, and lets the user open, edit or delete entries or delete the whole
 * account. onCreate wires the views and the adapter, then getHeaderData and getAccountData fill
 * the header and rebuild mAccountChangeSummaries, the list the adapter holds. onResume repeats
 * both, so edits made in other screens show up here. Deletions go through LeanCloud objects and
 * the local managers: for a synced item the cloud delete is tried first, and the local row is
 * removed only when it succeeds; otherwise the local row is kept and marked with a sys status.
 * Bill and account deletions run on plain worker threads and post refreshes or finish back with
 * runOnUiThread, while record deletion uses the SDK's background call.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountChangeModel;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountChangeSummaryModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.adapter.AccountChangeAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pokercc.android.expandablerecyclerview.ExpandableItemAnimator;
import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public class AccountDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_account_name)
    TextView mTvAccountName;
    @BindView(R.id.iv_account_icon)
    ImageView mIvAccountIcon;
    @BindView(R.id.rl_header)
    QMUIConstraintLayout mRlHeader;
    /**
     * Intent extra key read in onCreate for the account to show, and passed on under the same key
     * to AddBillActivity and AddPropertyActivity.
     */
    public static final String ACCOUNT_ID = "account_id";
    /**
     * Defaults to 0 when the extra is missing; every load and delete in this screen is keyed by
     * it.
     */
    private long accountId;
    /**
     * Loaded in onCreate and loaded again in onResume, so the header name, icon, type and credit
     * JSON follow edits made elsewhere, while the balance is queried again on each header
     * refresh.
     */
    private AccountModel mAccount;
    @BindView(R.id.tv_account_balance)
    TextView mTvAccountBalance;

    @BindView(R.id.tv_account_balance_desc)
    TextView mTvAccountBalanceDesc;
    @BindView(R.id.tv_credit)
    TextView mTvCredit;
    @BindView(R.id.tv_credit_tips)
    TextView mTvCreditTips;
    @BindView(R.id.tv_bill_date_tips)
    TextView mTvBillDateTips;
    @BindView(R.id.tv_bill_date)
    TextView mTvBillDate;
    @BindView(R.id.tv_pay_date_tips)
    TextView mTvPayDateTips;
    @BindView(R.id.tv_pay_date)
    TextView mTvPayDate;
    @BindView(R.id.tv_remain_credit_tips)
    TextView mTvRemainCreditTips;
    @BindView(R.id.tv_remain_credit)
    TextView mTvRemainCredit;
    @BindView(R.id.src_account_details)
    ExpandableRecyclerView mSrcAccountDetails;
    private AccountChangeAdapter mAccountChangeAdapter;
    /**
     * The same list instance is handed to the adapter, so getAccountData clears and refills it in
     * place and then calls notifyDataSetChanged; assigning a new list to this field would leave
     * the adapter holding the old one.
     */
    private List<AccountChangeSummaryModel> mAccountChangeSummaries = new ArrayList<>();
    /**
     * Start day taken from the current account book, left at 0 when there is no book or it has no
     * start date; getBillMonthOfDate uses it to decide which month a change falls in.
     */
    private int startDate;
    /**
     * Written by the delete dialog's single-choice list and read by deleteAccount's worker thread:
     * false keeps the bills and detaches them from the account, true deletes them.
     */
    boolean isIncludeBills = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra yields id 0.
        accountId = getIntent().getLongExtra(ACCOUNT_ID, 0);
        mAccount = AccountManager.getInstance(this).loadAccountById(accountId);
        setTitle("账户详情");
        // The book id comes from shared preferences under share_pre_book_id with 0 as the default;
        // both a null book and a null start date leave startDate at 0.
        long bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        AccountBookModel accountBook = AccountBookManager.getInstance(this).getAccountBook(bookId);
        if (accountBook != null) {
            if (accountBook.getStartDate() != null) {
                startDate = accountBook.getStartDate();
            }
        }
        // Vertical scrolling is turned off for the list itself.
        LinearLayoutManager lm = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mSrcAccountDetails.setLayoutManager(lm);
        // The adapter gets the shared summary list and the account loaded above.
        mAccountChangeAdapter = new AccountChangeAdapter(this, mAccountChangeSummaries,mAccount);
        ExpandableItemAnimator animator = new ExpandableItemAnimator(mSrcAccountDetails, 0);
        mSrcAccountDetails.setItemAnimator(animator);

        mSrcAccountDetails.setAdapter(mAccountChangeAdapter);
        // Click, delete and edit callbacks all resolve the tapped entry the same way, using the
        // group index into mAccountChangeSummaries and the child index into that month's change
        // list, so they rely on the list still matching what the adapter shows.
        mAccountChangeAdapter.setOnItemClickListener(new AccountChangeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                AccountChangeSummaryModel changeSummaryModel = mAccountChangeSummaries.get(groupPosition);
                if (changeSummaryModel != null) {
                    List<AccountChangeModel> accountChangeModels = changeSummaryModel.getmAccountChange();
                    if (accountChangeModels != null) {
                        final AccountChangeModel accountChangeModel = accountChangeModels.get(childPosition);
                        // Only type 2 entries, the bills, open a detail screen; balance-change
                        // records do nothing on tap.
                        if (accountChangeModel.getType() == 2) {
                            if (accountChangeModel.getBillModel() != null) {
                                Intent detail = new Intent(AccountDetailActivity.this, BillDetailActivity.class);
                                detail.putExtra("bill_id", accountChangeModel.getBillModel().getBillId());
                                startActivity(detail);
                            }
                        }
                    }
                }

            }

            @Override
            public void onItemDeleteClick(final int groupPosition, final int childPosition) {
                AccountChangeSummaryModel changeSummaryModel = mAccountChangeSummaries.get(groupPosition);
                if (changeSummaryModel != null) {
                    final List<AccountChangeModel> accountChangeModels = changeSummaryModel.getmAccountChange();
                    if (accountChangeModels != null) {
                        final AccountChangeModel accountChangeModel = accountChangeModels.get(childPosition);
                        // This branch handles bills; balance-change records go to the else branch
                        // below.
                        if (accountChangeModel.getType() == 2 && accountChangeModel.getBillModel() != null) {
                            final BillModel billModel = accountChangeModel.getBillModel();
                            if (billModel != null) {
                                // Looks up a fee bill tied to this bill so the prompt can warn
                                // that it goes too; the same feeModel is deleted inside the worker
                                // thread below.
                                final BillModel feeModel = BillManager.getInstance(AccountDetailActivity.this).getBillFeeModelByBillId(billModel.getBillId());
                                String content = "是否确认删除该笔账单?";
                                if (feeModel != null) {
                                    content = "删除该记录，与其相关联的手续费账单也会被删除?";
                                }

                                // Confirm runs the deletion; cancel only dismisses the dialog.
                                new MaterialDialog.Builder(AccountDetailActivity.this).title("确定删除").content(content).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The cloud delete is a blocking call, so all deletion
                                        // work runs on a new thread and only the adapter refresh
                                        // goes back to the UI thread.
                                        final Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A bill without an object id was never stored in
                                                // the cloud, so only the local row is removed.
                                                // Otherwise the cloud delete must succeed before the
                                                // local delete, and on any exception the local bill
                                                // is kept and marked with sys status -1 instead.
                                                if (billModel.getBillObjectId() == null) {
                                                    BillManager.getInstance(AccountDetailActivity.this).delete(billModel);
                                                } else {
                                                    LCObject objectUpdate = new LCObject("Bill");
                                                    objectUpdate.setObjectId(billModel.getBillObjectId());
                                                    try {
                                                        objectUpdate.delete();
                                                        BillManager.getInstance(AccountDetailActivity.this).delete(billModel);
                                                    } catch (Exception e) {
                                                        billModel.setSysStatus(-1);
                                                        if (billModel.getBillType() == 2) {
                                                            billModel.setCost(Math.abs(billModel.getCost()));
                                                        }
                                                        BillManager.getInstance(AccountDetailActivity.this).insertOrReplace(billModel);
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // The fee bill follows the same rule as the main
                                                // bill: a local-only delete without an object id,
                                                // cloud then local with one, and sys status -1 when
                                                // the cloud call throws.
                                                if (feeModel != null && feeModel.getBillObjectId() == null) {
                                                    BillManager.getInstance(AccountDetailActivity.this).delete(feeModel);
                                                } else if (feeModel != null && feeModel.getBillObjectId() != null) {
                                                    LCObject objectUpdate = new LCObject("Bill");
                                                    objectUpdate.setObjectId(feeModel.getBillObjectId());
                                                    try {
                                                        objectUpdate.delete();
                                                        BillManager.getInstance(AccountDetailActivity.this).delete(feeModel);
                                                    } catch (Exception e) {
                                                        feeModel.setSysStatus(-1);
                                                        BillManager.getInstance(AccountDetailActivity.this).insertOrReplace(feeModel);
                                                        e.printStackTrace();
                                                    }
                                                }


                                                // The list changes and notifyDataSetChanged must run
                                                // on the UI thread, so they are posted there after
                                                // the worker finishes its deletions.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The row leaves the month's list whether or not the
                                                        // cloud delete worked, since the failure path above
                                                        // only keeps the marked local copy.
                                                        accountChangeModels.remove(accountChangeModel);
                                                        // Scans this month's change list for the row whose
                                                        // bill id equals the fee bill's id; if several
                                                        // match, the last one wins, and only this month's
                                                        // list is searched.
                                                        AccountChangeModel feeAccountChangeModel = null;
                                                        if (feeModel != null) {
                                                            for (int iTemp = 0; iTemp < accountChangeModels.size(); iTemp++) {
                                                                if (accountChangeModels.get(iTemp).getBillModel() != null && accountChangeModels.get(iTemp).getBillModel().getBillId().longValue() == feeModel.getBillId().longValue()) {
                                                                    feeAccountChangeModel = accountChangeModels.get(iTemp);
                                                                }
                                                            }
                                                        }
                                                        if (feeAccountChangeModel != null) {
                                                            accountChangeModels.remove(feeAccountChangeModel);
                                                        }
                                                        mAccountChangeAdapter.notifyDataSetChanged();
                                                    }
                                                });

                                            }
                                        });
                                        thread.start();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).positiveText("确定").negativeText("取消").theme(Theme.LIGHT).build()
                                        .show();

                            }
                        } else if ((accountChangeModel.getType() == 0 || accountChangeModel.getType() == 1) && accountChangeModel.getAccountChangeRecordModel() != null) {
                            // Type 0 and 1 entries are balance-change records; deleting one shifts
                            // the balance, so each path below ends by calling getHeaderData.
                            new MaterialDialog.Builder(AccountDetailActivity.this).title("删除账户记录").content("确定删除该笔账户记录，删除后账户余额会发生改变？").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    final AccountChangeRecordModel changeRecordModel = accountChangeModel.getAccountChangeRecordModel();
                                    // Records with a cloud object id are deleted with
                                    // deleteInBackground. In the callback a null exception means
                                    // success and the local row is deleted, while a failure keeps
                                    // the row with sys status -1 and a null sys time. Either way
                                    // the row is removed from the list and the header is
                                    // recomputed.
                                    if (changeRecordModel.getAccountChangeObjectId() != null) {
                                        LCObject accountChangeObject = new LCObject("AccountChangeRecord");
                                        accountChangeObject.setObjectId(changeRecordModel.getAccountChangeObjectId());
                                        accountChangeObject.deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                            @Override
                                            public void done(LCException e) {
                                                if (e == null) {
                                                    AccountChangeRecordManager.getInstance(AccountDetailActivity.this).deleteAccountRecord(changeRecordModel);
                                                } else {
                                                    changeRecordModel.setSysStatus(-1);
                                                    changeRecordModel.setSysTime(null);
                                                    AccountChangeRecordManager.getInstance(AccountDetailActivity.this).updateAccountRecord(changeRecordModel);
                                                }
                                                accountChangeModels.remove(accountChangeModel);
                                                mAccountChangeAdapter.notifyDataSetChanged();
                                                getHeaderData();
                                            }
                                        }));
                                    } else {
                                        // A record that was never synced is deleted locally at
                                        // once.
                                        AccountChangeRecordManager.getInstance(AccountDetailActivity.this).deleteAccountRecord(changeRecordModel);
                                        accountChangeModels.remove(accountChangeModel);
                                        mAccountChangeAdapter.notifyDataSetChanged();
                                        getHeaderData();
                                    }
                                }
                            }).show();

                        }
                    }
                }
            }

            @Override
            public void onItemEditClick(int groupPosition, int childPosition) {
                AccountChangeSummaryModel changeSummaryModel = mAccountChangeSummaries.get(groupPosition);
                if (changeSummaryModel != null) {
                    List<AccountChangeModel> accountChangeModels = changeSummaryModel.getmAccountChange();
                    if (accountChangeModels != null) {
                        AccountChangeModel accountChangeModel = accountChangeModels.get(childPosition);
                        // Editing only applies to bills: AddBillActivity opens with the bill id,
                        // and onResume reloads header and list when the user comes back.
                        if (accountChangeModel.getType() == 2) {
                            if (accountChangeModel.getBillModel() != null) {
                                Intent edit = new Intent(AccountDetailActivity.this, AddBillActivity.class);
                                edit.putExtra("bill_id", accountChangeModel.getBillModel().getBillId());
                                startActivity(edit);
                            }
                        }
                    }
                }
            }
        });
        // Fills header and list once here; onResume repeats both afterwards.
        getHeaderData();
        getAccountData();
    }

    /**
     * Recomputes the header from mAccount and the balance AccountManager returns for accountId.
     * All credit views are hidden first and only a type 1 account shows them again, so a later
     * call never leaves credit rows visible for another type. Nothing is filled in when mAccount
     * is null.
     */
    private void getHeaderData() {
        mTvCredit.setVisibility(View.GONE);
        mTvCreditTips.setVisibility(View.GONE);
        mTvBillDateTips.setVisibility(View.GONE);
        mTvBillDate.setVisibility(View.GONE);
        mTvPayDate.setVisibility(View.GONE);
        mTvPayDateTips.setVisibility(View.GONE);
        mTvRemainCredit.setVisibility(View.GONE);
        mTvRemainCreditTips.setVisibility(View.GONE);
        if (mAccount != null) {
            mTvAccountName.setText(mAccount.getAccountName());
            Glide.with(this).load(ResourcesUtils.getMipmapId(this, mAccount.getAccountIcon())).into(mIvAccountIcon);
            // The balance is queried fresh on each call, which is why record deletion calls this
            // method again.
            double balance = AccountManager.getInstance(AccountDetailActivity.this).getAccountBalance(accountId);

            if (mAccount.getAccountType() == 1) {
                mTvCredit.setVisibility(View.VISIBLE);
                mTvCreditTips.setVisibility(View.VISIBLE);
                mTvBillDateTips.setVisibility(View.VISIBLE);
                mTvBillDate.setVisibility(View.VISIBLE);
                mTvPayDate.setVisibility(View.VISIBLE);
                mTvPayDateTips.setVisibility(View.VISIBLE);
                mTvRemainCredit.setVisibility(View.VISIBLE);
                mTvRemainCreditTips.setVisibility(View.VISIBLE);
                // For type 1 a negative balance is shown as a positive amount with the debt label,
                // and a non-negative one with the balance label; for example, -1200.5 prints as
                // 1200.50.
                if (balance < 0) {
                    mTvAccountBalanceDesc.setText("当前欠款");
                } else {
                    mTvAccountBalanceDesc.setText("账户余额");
                }
                mTvAccountBalance.setText(new DecimalFormat("#0.00").format(Math.abs(balance)));
                // The credit JSON keys credit, billDate and payDate are each optional and fall
                // back to the not-set text; a parse error is printed and leaves these views with
                // their earlier text.
                if (mAccount.getCreditJson() != null) {
                    try {
                        JSONObject creditObject = new JSONObject(mAccount.getCreditJson());
                        if (creditObject.has("credit")) {
                            mTvCredit.setText(new DecimalFormat("#0.00").format(creditObject.getDouble("credit")));
                            // Remaining credit: with credit 5000 and balance -1200 the code adds
                            // and shows 3800.00, and with balance 300 it also adds and shows
                            // 5300.00.
                            if (balance < 0) {
                                mTvRemainCredit.setText(new DecimalFormat("#0.00").format(creditObject.getDouble("credit") + balance));
                            } else {
                                mTvRemainCredit.setText(new DecimalFormat("#0.00").format(creditObject.getDouble("credit") + balance));
                            }
                        } else {
                            mTvCredit.setText("未设置");
                            mTvRemainCredit.setText("未设置");
                        }
                        if (creditObject.has("billDate")) {
                            // billDate and payDate are read as day-of-month integers and shown
                            // inside a monthly label.
                            mTvBillDate.setText("每月" + creditObject.getInt("billDate") + "日");
                        } else {
                            mTvBillDate.setText("未设置");
                        }
                        if (creditObject.has("payDate")) {
                            mTvPayDate.setText("每月" + creditObject.getInt("payDate") + "日");
                        } else {
                            mTvPayDate.setText("未设置");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mAccount.getAccountType() == 4) {
                // Types 4 and 5 show the signed balance under their own labels.
                mTvAccountBalance.setText(new DecimalFormat("#0.00").format(balance));
                mTvAccountBalanceDesc.setText("应收金额");
            } else if (mAccount.getAccountType() == 5) {
                mTvAccountBalance.setText(new DecimalFormat("#0.00").format(balance));
                mTvAccountBalanceDesc.setText("应借金额");
            } else {
                // Every other type shows the signed balance with the label from the layout, and
                // the credit views stay hidden.
                mTvAccountBalance.setText(new DecimalFormat("#0.00").format(balance));
                mTvCredit.setVisibility(View.GONE);
                mTvCreditTips.setVisibility(View.GONE);
                mTvBillDateTips.setVisibility(View.GONE);
                mTvBillDate.setVisibility(View.GONE);
                mTvPayDate.setVisibility(View.GONE);
                mTvPayDateTips.setVisibility(View.GONE);
                mTvRemainCredit.setVisibility(View.GONE);
                mTvRemainCreditTips.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Rebuilds mAccountChangeSummaries. Bills, transfers and balance-change records of accountId
     * are wrapped as AccountChangeModel entries and sorted newest first. They are then bucketed by
     * billing month and summed per month. Finally the months are sorted newest first and the
     * adapter is told to redraw.
     */
    private void getAccountData() {
        // Clearing first keeps the repeated calls from onResume from piling up duplicates.
        mAccountChangeSummaries.clear();

        List<BillModel> billModels = BillManager.getInstance(AccountDetailActivity.this).getBillByAccountId(accountId);
        List<BillModel> billTransferModels = BillManager.getInstance(AccountDetailActivity.this).getBillTransferByAccountId(accountId);
        List<AccountChangeRecordModel> accountChangeRecordModels = AccountChangeRecordManager.getInstance(AccountDetailActivity.this).getAccountRecordsByAccountId(accountId);

        List<AccountChangeModel> accountChangeModels = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();
        Map<String, AccountChangeSummaryModel> accountChangeMap = new HashMap<>();
        // A null bill list becomes an empty one so the transfer list can be appended to it.
        if (billModels == null) {
            billModels = new ArrayList<>();
        }
        billModels.addAll(billTransferModels);
        if (billModels.size() > 0) {
            for (int i = 0; i < billModels.size(); i++) {
                BillModel billModel = billModels.get(i);
                AccountChangeModel accountChangeModel = new AccountChangeModel();
                // A transfer is stored with one cost for both sides; the sign is set from this
                // account's view, negative when it is the source and positive when it is the
                // destination. This changes the BillModel objects themselves.
                if (billModel.getBillType() == 2) {
                    if (billModel.getTransferFromAccountId() != null && billModel.getTransferFromAccountId().longValue() == accountId) {
                        billModel.setCost(-Math.abs(billModel.getCost()));
                    } else if (billModel.getTransferToAccountId() != null && billModel.getTransferToAccountId().longValue() == accountId) {
                        billModel.setCost(Math.abs(billModel.getCost()));
                    }
                }

                // Every bill or transfer becomes a type 2 change, the type the click handlers test
                // for.
                accountChangeModel.setType(2);
                accountChangeModel.setBillModel(billModel);
                // The sort time takes the calendar day from the bill's date and the hour, minute,
                // second and millisecond from the creation time in the id, so bills on the same
                // day keep their creation order; a bill dated day D and created at 14:05:09.120
                // sorts as D 14:05:09.120. An id shorter than 13 digits or a null date throws, and
                // that bill is then left out of the list.
                try {
                    // the bill id starts with its creation time in milliseconds
                    long id_date = Long.valueOf(String.valueOf(billModel.getBillId()).substring(0, 13));
                    Date createTime = new Date(id_date);
                    calendar.setTime(billModel.getDate());
                    currentCalendar.setTime(createTime);
                    calendar.set(Calendar.HOUR_OF_DAY, currentCalendar.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, currentCalendar.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, currentCalendar.get(Calendar.SECOND));
                    calendar.set(Calendar.MILLISECOND, currentCalendar.get(Calendar.MILLISECOND));
                    accountChangeModel.setDate(calendar.getTime());
                    accountChangeModels.add(accountChangeModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Balance-change records keep their own type and use their creation date as the sort time.
        if (accountChangeRecordModels != null && accountChangeRecordModels.size() > 0) {
            for (int i = 0; i < accountChangeRecordModels.size(); i++) {
                AccountChangeModel accountChangeModel = new AccountChangeModel();
                accountChangeModel.setAccountChangeRecordModel(accountChangeRecordModels.get(i));
                accountChangeModel.setType(accountChangeRecordModels.get(i).getType());
                accountChangeModel.setDate(accountChangeRecordModels.get(i).getCreateDate());
                accountChangeModels.add(accountChangeModel);
            }
        }

        // Descending by time, so each month's list, filled in this order below, shows newest
        // first; equal times compare as 0 and keep their relative order, since Collections.sort is
        // stable.
        Collections.sort(accountChangeModels, new Comparator<AccountChangeModel>() {
            @Override
            public int compare(AccountChangeModel o1, AccountChangeModel o2) {
                if (o2.getDate().getTime() > o1.getDate().getTime())
                    return 1;
                if (o2.getDate().getTime() == o1.getDate().getTime())
                    return 0;
                return -1;
            }
        });


        for (int k = 0; k < accountChangeModels.size(); k++) {
            AccountChangeModel changeModel = accountChangeModels.get(k);
            String[] split = null;
            String yearAndMonth = null;
            Date billDate = changeModel.getDate();
            // A type 1 account whose credit JSON has billDate groups by the period from
            // getCreditCardMonthOfDate, with isBillDateInclude defaulting to true when the key is
            // absent. Every other account groups by getBillMonthOfDate using the book's startDate.
            // Both helpers return a year-month string that is split on '-' and turned into the map
            // key.
            if (mAccount.getAccountType() == 1 && mAccount.getCreditJson() != null && mAccount.getCreditJson().contains("billDate")) {

                try {
                    JSONObject creditJsonObject = new JSONObject(mAccount.getCreditJson());
                    if (creditJsonObject.has("billDate")) {
                        boolean isBillDateInclude = true;
                        if (creditJsonObject.has("isBillDateInclude")) {
                            isBillDateInclude = creditJsonObject.getBoolean("isBillDateInclude");
                        }
                        yearAndMonth = DateUtils.getCreditCardMonthOfDate(creditJsonObject.getInt("billDate"), billDate, isBillDateInclude);
                        split = yearAndMonth.split("-");
                        yearAndMonth = split[0] + "年" + split[1] + "月";

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                yearAndMonth = DateUtils.getBillMonthOfDate(startDate, billDate);
                split = yearAndMonth.split("-");
                yearAndMonth = split[0] + "年" + split[1] + "月";
            }

            // The key is the formatted year-month text, so all changes of one period land in the
            // same summary.
            AccountChangeSummaryModel changeSummaryModel = accountChangeMap.get(yearAndMonth);
            if (changeSummaryModel != null) {
                if (changeSummaryModel.getmAccountChange() == null) {
                    changeSummaryModel.setmAccountChange(new ArrayList<AccountChangeModel>());
                }
            } else {
                changeSummaryModel = new AccountChangeSummaryModel();
                changeSummaryModel.setmAccountChange(new ArrayList<AccountChangeModel>());
            }
            // The month is stored zero-based: a key month of 3 is saved as 2.
            changeSummaryModel.setYear(Integer.parseInt(split[0]));
            changeSummaryModel.setMonth(Integer.parseInt(split[1]) - 1);
            if (changeSummaryModel.getBillYearAndMonth() == null) {
                changeSummaryModel.setBillYearAndMonth(yearAndMonth);
            }
            // Only bills count toward the totals: type 0 adds to outcome and type 1 to income. A
            // transfer adds its absolute cost to outcome when this account is the source, or to
            // income when it is the destination. Balance-change records are listed but not summed.
            if (changeModel.getType() == 2 && changeModel.getBillModel() != null) {
                BillModel billModel = changeModel.getBillModel();
                if (billModel.getBillType() == 0) {
                    changeSummaryModel.setOutcome(changeSummaryModel.getOutcome() + billModel.getCost());
                } else if (billModel.getBillType() == 1) {
                    changeSummaryModel.setIncome(changeSummaryModel.getIncome() + billModel.getCost());
                } else if (billModel.getBillType() == 2) {
                    if (billModel.getTransferFromAccountId() != null && accountId == billModel.getTransferFromAccountId().longValue()) {
                        changeSummaryModel.setOutcome(changeSummaryModel.getOutcome() + Math.abs(billModel.getCost()));
                    } else if (billModel.getTransferToAccountId() != null && accountId == billModel.getTransferToAccountId().longValue()) {
                        changeSummaryModel.setIncome(changeSummaryModel.getIncome() + Math.abs(billModel.getCost()));
                    }
                }
            }
            changeSummaryModel.getmAccountChange().add(changeModel);
            accountChangeMap.put(yearAndMonth, changeSummaryModel);
        }
        // HashMap order is arbitrary, so the months are sorted next.
        mAccountChangeSummaries.addAll(accountChangeMap.values());
        // Sorts by year*100 + month, descending; the month is at most 11, so the key keeps year
        // order, e.g. year Y month 11 gives Y*100+11, below (Y+1)*100 for month 0 of the next
        // year.
        Collections.sort(mAccountChangeSummaries, new Comparator<AccountChangeSummaryModel>() {
            @Override
            public int compare(AccountChangeSummaryModel o1, AccountChangeSummaryModel o2) {
                return o2.getYear() * 100 + o2.getMonth() - (o1.getYear() * 100 + o1.getMonth());
            }
        });
        mAccountChangeAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a transfer with this account as the source, passed as transfer_from_id.
     */
    @OnClick(R.id.btn_transfer)
    public void transferAction() {
        Intent intent = new Intent(AccountDetailActivity.this, AddBillActivity.class);
        intent.putExtra("transfer_from_id", accountId);
        startActivity(intent);
    }

    /**
     * Starts a new bill preset to this account through ACCOUNT_ID.
     */
    @OnClick(R.id.btn_add_bill)
    public void addBillAction() {
        Intent intent = new Intent(AccountDetailActivity.this, AddBillActivity.class);
        intent.putExtra(ACCOUNT_ID, accountId);
        startActivity(intent);
    }

    /**
     * Starts a transfer into this account, passed as transfer_to_id.
     */
    @OnClick(R.id.btn_pay)
    public void payAction() {
        Intent intent = new Intent(AccountDetailActivity.this, AddBillActivity.class);
        intent.putExtra("transfer_to_id", accountId);
        startActivity(intent);
    }


    /**
     * Reloads header and list each time the screen comes to the front, picking up bills added or
     * edited in AddBillActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAccount = AccountManager.getInstance(this).loadAccountById(accountId);
        getHeaderData();
        getAccountData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menue_account_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Edit opens AddPropertyActivity for this account; delete asks whether to keep the bills and
     * then runs deleteAccount.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit: {
                Intent accountIntent = new Intent(AccountDetailActivity.this, AddPropertyActivity.class);
                accountIntent.putExtra(ACCOUNT_ID, accountId);
                startActivity(accountIntent);
            }
            break;
            case R.id.menu_delete: {
                // Reset before the dialog so a choice from an earlier dialog does not carry over;
                // index 0 is preselected to match.
                isIncludeBills = false;
                new MaterialDialog.Builder(AccountDetailActivity.this).title("删除账户").content("确认删除" + mAccount.getAccountName() + "？请选择是否需要保留与此账户关联的账单。")
                        .items("删除账户，但保留账单数据", "删除账户及其账单数据").negativeText("取消").positiveText("确定").negativeColor(Color.parseColor("#999999"))
                        .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Index 0 keeps the bills and index 1 deletes them.
                                if (which == 0) {
                                    isIncludeBills = false;
                                } else {
                                    isIncludeBills = true;
                                }
                                return false;
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog calls the single-choice callback only after this one, so the
                        // choice is read here, before the worker thread starts.
                        isIncludeBills = dialog.getSelectedIndex() == 1;
                        deleteAccount();
                    }
                }).show();
            }
            break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the account in three stages on a worker thread, since every LeanCloud call here
     * blocks: first its bills, which are deleted or detached, then its balance-change records,
     * then the account itself. Each stage catches its own failure, so the later stages still run.
     */
    private void deleteAccount() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<AccountChangeRecordModel> accountChangeRecordModels1 = new ArrayList<>();
                List<BillModel> billList = new ArrayList<>();
                List<BillModel> billModels = BillManager.getInstance(AccountDetailActivity.this).getBillByAccountId(accountId);
                List<BillModel> billTransferByAccountId = BillManager.getInstance(AccountDetailActivity.this).getBillTransferByAccountId(accountId);
                if (billModels != null) {
                    billList.addAll(billModels);
                }
                if (billTransferByAccountId != null) {
                    billList.addAll(billTransferByAccountId);
                }
                List<LCObject> billAvObjects = new ArrayList<>();
                // With isIncludeBills, every bill with an object id is deleted from the cloud in
                // one batch, and only if that succeeds are all the local bills deleted. On failure
                // every bill, synced or not, stays locally with sys status -1 and a null sys time.
                if (isIncludeBills && billList.size() > 0) {

                    for (int i = 0; i < billList.size(); i++) {
                        BillModel billModel = billList.get(i);
                        if (billModel.getBillObjectId() != null) {
                            LCObject lcObject = new LCObject("Bill");
                            lcObject.setObjectId(billModel.getBillObjectId());
                            billAvObjects.add(lcObject);
                        }
                    }
                    try {
                        LCObject.deleteAll(billAvObjects);
                        BillManager.getInstance(AccountDetailActivity.this).deleteBills(billList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        for (int j = 0; j < billList.size(); j++) {
                            BillModel billModel = billList.get(j);
                            billModel.setSysStatus(-1);
                            billModel.setSysTime(null);
                            BillManager.getInstance(AccountDetailActivity.this).updateBill(billModel);
                        }
                    }
                } else {
                    // Keeping the bills means detaching them: a transfer loses only the side that
                    // pointed at this account, any other bill loses its account id, and all of
                    // them are saved back to the cloud in one batch.
                    List<LCObject> avObjects = new ArrayList<>();
                    for (int i = 0; i < billList.size(); i++) {
                        BillModel billModel = billList.get(i);
                        if (billModel.getBillType() == 2) {
                            if (billModel.getTransferFromAccountId() != null && mAccount.getAccountId() != null && billModel.getTransferFromAccountId().longValue() == mAccount.getAccountId()) {
                                billModel.setTransferFromAccountId(null);
                            } else if (billModel.getTransferToAccount() != null && mAccount.getAccountId() != null && billModel.getTransferToAccountId().longValue() == mAccount.getAccountId()) {
                                billModel.setTransferToAccountId(null);
                            }
                        } else {
                            billModel.setAccountId(null);
                        }
                        LCObject billObject = BillManager.billModelToAvObject(billModel);
                        // put() skips null values, so the cleared link is removed from the cloud object
                        if (billModel.getAccountId() == null) billObject.remove("accountId");
                        if (billModel.getTransferFromAccountId() == null) billObject.remove("transferFromAccountId");
                        if (billModel.getTransferToAccountId() == null) billObject.remove("transferToAccountId");
                        avObjects.add(billObject);
                    }
                    try {
                        LCObject.saveAll(avObjects);
                        BillManager.getInstance(AccountDetailActivity.this).updateBills(billList);
                        // After a successful save each object is fetched again and written locally
                        // with sys status 9 and the server's updatedAt as sys time.
                        for (int j = 0; j < avObjects.size(); j++) {
                            LCObject lcObject = avObjects.get(j);
                            lcObject.fetch();
                            BillModel billModel = BillManager.avObjectToBillModel(lcObject);
                            billModel.setSysStatus(9);
                            billModel.setSysTime(lcObject.getUpdatedAt());
                            BillManager.getInstance(AccountDetailActivity.this).insertOrReplace(billModel);
                        }
                    } catch (LCException e) {
                        // A failure in the batch save or in any fetch leaves every bill stored
                        // locally with sys status 1 and a null sys time.
                        for (int j = 0; j < billList.size(); j++) {
                            BillModel billModel = billList.get(j);
                            billModel.setSysStatus(1);
                            billModel.setSysTime(null);
                            BillManager.getInstance(AccountDetailActivity.this).updateBill(billModel);
                        }
                        e.printStackTrace();
                    }

                }



                // The same list is reused for the record objects, so it is cleared of any bill
                // objects first.
                billAvObjects.clear();
                List<AccountChangeRecordModel> accountChangeRecordModels = AccountChangeRecordManager.getInstance(AccountDetailActivity.this).getAccountRecordsByAccountId(accountId);
                if (accountChangeRecordModels != null) {
                    accountChangeRecordModels1.addAll(accountChangeRecordModels);
                }
                if (accountChangeRecordModels1.size() > 0) {
                    for (int i = 0; i < accountChangeRecordModels1.size(); i++) {
                        AccountChangeRecordModel recordModel = accountChangeRecordModels1.get(i);
                        if (recordModel.getAccountChangeObjectId() != null) {
                            LCObject lcObject = new LCObject("AccountChangeRecord");
                            lcObject.setObjectId(recordModel.getAccountChangeObjectId());
                            billAvObjects.add(lcObject);
                        }
                    }
                }
                // Same rule as for the bills: a cloud batch delete, then the local delete, and on
                // failure the records are kept with sys status -1.
                try {
                    LCObject.deleteAll(billAvObjects);
                    AccountChangeRecordManager.getInstance(AccountDetailActivity.this).deleteAccountRecord(accountChangeRecordModels1);
                } catch (LCException e) {
                    e.printStackTrace();
                    for (int j = 0; j < accountChangeRecordModels1.size(); j++) {
                        AccountChangeRecordModel changeRecordModel = accountChangeRecordModels1.get(j);
                        changeRecordModel.setSysStatus(-1);
                        changeRecordModel.setSysTime(null);
                        AccountChangeRecordManager.getInstance(AccountDetailActivity.this).updateAccountRecord(changeRecordModel);
                    }
                }


                // The account row is removed last. Without an object id only the local row is
                // deleted; with one the cloud delete must succeed first, and on failure the
                // account is kept with sys status -1.
                if (mAccount != null && mAccount.getAccountObjectId() != null) {
                    LCObject accountLcObject = new LCObject("Account");
                    accountLcObject.setObjectId(mAccount.getAccountObjectId());
                    try {
                        accountLcObject.delete();
                        AccountManager.getInstance(AccountDetailActivity.this).deleteAccountByAccountId(mAccount.getAccountId());
                    } catch (Exception e) {
                        mAccount.setSysStatus(-1);
                        mAccount.setSysTime(null);
                        AccountManager.getInstance(AccountDetailActivity.this).updateAccount(mAccount);
                        e.printStackTrace();
                    }
                } else if (mAccount != null) {
                    AccountManager.getInstance(AccountDetailActivity.this).deleteAccountByAccountId(mAccount.getAccountId());
                }

                // The toast and finish are posted to the UI thread in every case, since each
                // failure above is caught.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("删除成功");
                        finish();
                    }
                });
            }
        });
        thread.start();
    }
}
