/*
 * Drives an expandable list of one account's balance changes grouped by month. Each group header
 * shows the month, its date range and its inflow and outflow totals. Each child row shows one
 * change, either a bill or a balance record, with delete and edit buttons revealed by swiping. The
 * constructor reads the current book's month start day, and group binding uses it to compute the
 * range, or uses the account's credit card bill day when one is set. Display settings are read
 * from shared preferences on every bind, and taps are forwarded to an OnItemClickListener as group
 * and child indexes.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountChangeModel;
import com.dalsanex.simpleaccout.model.AccountChangeSummaryModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pokercc.android.expandablerecyclerview.ExpandableAdapter;

/**
 * Group positions index mAccountSummaries, and child positions index that summary's
 * getmAccountChange() list; both lists are read by reference on every count and bind call.
 */
public class AccountChangeAdapter extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {

    /**
     * Held as passed to the constructor; a null list gives zero groups in getGroupCount, but the
     * child and group bind methods index it directly.
     */
    private List<AccountChangeSummaryModel> mAccountSummaries;

    private Context mContext;

    /**
     * One helper serves every row so each row's open or closed swipe state survives view
     * recycling; rows are keyed by record id in onBindChildViewHolder.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private OnItemClickListener onItemClickListener;

    /**
     * Day of the month on which a bill month starts, passed to DateUtils for non-credit group
     * ranges; it stays 1 when the book or its start date is missing.
     */
    private int startDate = 1;

    /**
     * The account whose changes are listed; when null, or not type 1 with a bill date, groups use
     * the ordinary month range.
     */
    private AccountModel currentAccount;

    public AccountChangeAdapter(Context context, List<AccountChangeSummaryModel> accountBillSummaries, AccountModel accountModel) {
        mAccountSummaries = accountBillSummaries;
        mContext = context;

        // The book id is stored under "share_pre_book_id" with default 0L, and the cast expects a
        // Long; if no book is found for the id, startDate keeps its default of 1.
        long bookId = (Long) SharedPreferencesUtils.getParam(mContext, "share_pre_book_id", 0L);
        AccountBookModel accountBookModel = AccountBookManager.getInstance(mContext).getAccountBook(bookId);
        if (accountBookModel != null && accountBookModel.getStartDate() != null) {
            startDate = accountBookModel.getStartDate();
        }

        currentAccount = accountModel;
    }


    @Override
    public int getChildCount(int groupPosition) {
        List<AccountChangeModel> accountBills = mAccountSummaries.get(groupPosition).getmAccountChange();
        // A summary with a null change list has no children.
        return accountBills == null ? 0 : accountBills.size();
    }

    @Override
    protected void onBindChildViewHolder(ViewHolder holder, int groupPosition, int childPosition, List<?> payloads) {
        List<AccountChangeModel> accountBills = mAccountSummaries.get(groupPosition).getmAccountChange();
        final AccountChangeItemVH vh = (AccountChangeItemVH) holder;
        // The last row of a group gets a 5dp corner radius with hide-radius side 1, and every
        // other row gets square corners; both cases are set on each bind because holders move
        // between positions.
        if (accountBills != null && accountBills.size() > 0) {
            if (childPosition == accountBills.size() - 1) {
                vh.mRlContent.setRadius(ScreenUtils.dip2px(5.0F));
                vh.mRlContent.setHideRadiusSide(1);
            } else {
                vh.mRlContent.setRadius(0);
            }
        }
        // The key is the bill's or the balance record's id, so the helper restores the row's open
        // or closed swipe state on rebind.
        AccountChangeModel keyModel = accountBills.get(childPosition);
        // Each change must carry a bill or a balance record; the bill id is used when a bill is
        // present.
        viewBinderHelper.bind(vh.mSwipeLl, String.valueOf(keyModel.getBillModel() != null ? keyModel.getBillModel().getBillId() : keyModel.getAccountChangeRecordModel().getAccountChangeId()));
        AccountChangeModel accountChangeModel = accountBills.get(childPosition);
        // Hidden on every bind so a recycled row does not keep a previous bill's book name; only
        // the income and expense branch shows it again.
        vh.mTvDesc.setVisibility(View.GONE);
        // Type 2 is a change backed by a bill; types 0 and 1 are the initial balance and adjusted
        // balance records handled below.
        if (accountChangeModel.getType() == 2 && accountChangeModel.getBillModel() != null) {
            BillModel bill = accountChangeModel.getBillModel();

            // The "is_show_bill_time" flag picks the pattern, so the same bill shows as "03-15
            // 14:30" or as "03-15".
            if ((Boolean) SharedPreferencesUtils.getParam(mContext, "is_show_bill_time", false)) {
                vh.mTvDate.setText(DateUtils.formatDateToString(bill.getDate(), "MM-dd HH:mm"));
            } else {
                vh.mTvDate.setText(DateUtils.formatDateToString(bill.getDate(), "MM-dd"));
            }
            // The category icon is the mipmap named after the category's icon name plus "_press";
            // with no category, both the label and the icon are cleared.
            if (bill.getBillType() == 0
                    || bill.getBillType() == 1) {

                if (bill.getCategory() != null) {
                    vh.mTvBillCategory.setText(bill.getCategory().getCategoryName());
                    vh.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, bill.getCategory().getIconName() + "_press"));
                } else {
                    vh.mTvBillCategory.setText("");
                    vh.mIvBillCategory.setImageDrawable(null);
                }
                if (bill.getBook() != null && bill.getBook().getBookName() != null) {
                    vh.mTvDesc.setText(bill.getBook().getBookName());
                    vh.mTvDesc.setVisibility(View.VISIBLE);
                } else {
                    vh.mTvDesc.setVisibility(View.GONE);
                }

                // A bill with a positive local parent id shows no edit button; a null or
                // non-positive id shows it.
                if (bill.getLocalParentId() != null && bill.getLocalParentId() > 0) {
                    vh.mTvEdit.setVisibility(View.GONE);
                } else {
                    vh.mTvEdit.setVisibility(View.VISIBLE);
                }
            } else if (bill.getBillType() == 2) {
                // Transfers are labelled "from→to", and a missing side is shown as "(已删除)"; when
                // both sides are missing, the label is not set on this bind.
                AccountModel fromAccount = bill.getTransferFromAccount();
                AccountModel toAccount = bill.getTransferToAccount();
                if (fromAccount != null && toAccount != null) {
                    vh.mTvBillCategory.setText(fromAccount.getAccountName() + "→" + toAccount.getAccountName());
                } else if (fromAccount == null && toAccount != null) {
                    vh.mTvBillCategory.setText("(已删除)→" + toAccount.getAccountName());
                } else if (fromAccount != null && toAccount == null) {
                    vh.mTvBillCategory.setText(fromAccount.getAccountName() + "→(已删除)");
                }
                vh.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, "ic_category_transfer_press"));
                if (bill.getLocalParentId() != null && bill.getLocalParentId() > 0) {
                    vh.mTvEdit.setVisibility(View.GONE);
                } else {
                    vh.mTvEdit.setVisibility(View.VISIBLE);
                }
            }
            // Color scheme: 0 makes every amount dark gray, 1 makes outflow #de4212 and inflow
            // #13c23c, and any other value swaps those two colors.
            int incomeOutcomeColorType = (int) SharedPreferencesUtils.getParam(mContext, "income_outcome_color", 0);
            if (bill.getBillType() == 0) {
                // The "#0.00" pattern always gives two decimals and at least one integer digit, so
                // 1234.5 becomes "-1234.50" and 0.5 becomes "-0.50".
                vh.mTvBillConsume.setText("-" + new DecimalFormat("#0.00").format(bill.getCost()));
                if (incomeOutcomeColorType == 0) {
                    vh.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
                } else if (incomeOutcomeColorType == 1) {
                    vh.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
                } else {
                    vh.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
                }
            } else if (bill.getBillType() == 1) {
                // Income uses the same format with a "+" prefix, so a cost of 20 shows as
                // "+20.00".
                vh.mTvBillConsume.setText("+" + new DecimalFormat("#0.00").format(bill.getCost()));
                if (incomeOutcomeColorType == 0) {
                    vh.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
                } else if (incomeOutcomeColorType == 1) {
                    vh.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
                } else {
                    vh.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
                }
            } else if (bill.getBillType() == 2) {
                // A transfer's sign comes from its cost. A positive cost shows as inflow with "+".
                // Zero or a negative cost is printed as-is in the outflow color, so -50 shows as
                // "-50.00" and 0 as "0.00".
                if (bill.getCost() > 0) {
                    vh.mTvBillConsume.setText("+" + new DecimalFormat("#0.00").format(bill.getCost()));
                    if (incomeOutcomeColorType == 0) {
                        vh.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
                    } else if (incomeOutcomeColorType == 1) {
                        vh.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
                    } else {
                        vh.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
                    }
                } else {
                    if (incomeOutcomeColorType == 0) {
                        vh.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
                    } else if (incomeOutcomeColorType == 1) {
                        vh.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
                    } else {
                        vh.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
                    }
                    vh.mTvBillConsume.setText(new DecimalFormat("#0.00").format(bill.getCost()));
                }
            }
        } else if (accountChangeModel.getType() == 0) {
            // An initial balance row is always dark gray with no edit button; the date and amount
            // are set only when its record is present.
            vh.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, "ic_initial_press"));
            vh.mTvBillCategory.setText("初始余额");
            vh.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            if (accountChangeModel.getAccountChangeRecordModel() != null) {
                if ((Boolean) SharedPreferencesUtils.getParam(mContext, "is_show_bill_time", false)) {
                    vh.mTvDate.setText(DateUtils.formatDateToString(accountChangeModel.getDate(), "MM-dd HH:mm"));
                } else {
                    vh.mTvDate.setText(DateUtils.formatDateToString(accountChangeModel.getDate(), "MM-dd"));
                }
                // Only positive amounts get a "+", and negative amounts keep their own minus: 100
                // becomes "+100.00" and -100 becomes "-100.00".
                if (accountChangeModel.getAccountChangeRecordModel().getAmount() > 0) {
                    vh.mTvBillConsume.setText("+" + new DecimalFormat("#0.00").format(accountChangeModel.getAccountChangeRecordModel().getAmount()));
                } else {
                    vh.mTvBillConsume.setText(new DecimalFormat("#0.00").format(accountChangeModel.getAccountChangeRecordModel().getAmount()));
                }
            }
            vh.mTvEdit.setVisibility(View.GONE);
        } else if (accountChangeModel.getType() == 1) {
            // An adjusted balance row is bound the same way as the initial balance row, with a
            // different label.
            vh.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, "ic_initial_press"));
            vh.mTvBillCategory.setText("调整余额");
            vh.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            vh.mTvEdit.setVisibility(View.GONE);
            if (accountChangeModel.getAccountChangeRecordModel() != null) {
                if ((Boolean) SharedPreferencesUtils.getParam(mContext, "is_show_bill_time", false)) {
                    vh.mTvDate.setText(DateUtils.formatDateToString(accountChangeModel.getDate(), "MM-dd HH:mm"));
                } else {
                    vh.mTvDate.setText(DateUtils.formatDateToString(accountChangeModel.getDate(), "MM-dd"));
                }
                if (accountChangeModel.getAccountChangeRecordModel().getAmount() > 0) {
                    vh.mTvBillConsume.setText("+" + new DecimalFormat("#0.00").format(accountChangeModel.getAccountChangeRecordModel().getAmount()));
                } else {
                    vh.mTvBillConsume.setText(new DecimalFormat("#0.00").format(accountChangeModel.getAccountChangeRecordModel().getAmount()));
                }
            }
        }

        // Listeners are replaced on every bind and capture the positions bound here. Delete and
        // edit close the swipe with animation before forwarding the tap. With no listener set, the
        // tap only closes the row.
        vh.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.mSwipeLl.close(true);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemDeleteClick(groupPosition, childPosition);
                }
            }
        });
        vh.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.mSwipeLl.close(true);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(groupPosition, childPosition);
                }
            }
        });

        // A tap on the main content forwards the same positions but leaves the swipe state
        // unchanged.
        vh.mFlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(groupPosition, childPosition);
                }
            }
        });
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because the
        // RecyclerView attaches holders itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_account_change_item, parent, false);
        return new AccountChangeItemVH(v);
    }

    @Override
    public int getGroupCount() {
        return mAccountSummaries == null ? 0 : mAccountSummaries.size();
    }

    @Override
    protected void onBindGroupViewHolder(ViewHolder viewHolder, int groupPosition, boolean isExpand, List<?> payload) {
        AccountChangeGroupVH vh = (AccountChangeGroupVH) viewHolder;
        // Same mapping as the child rows: scheme 1 shows income in #13c23c and outcome in #de4212,
        // and scheme 2 swaps them.
        int incomeOutcomeColorType = (int) SharedPreferencesUtils.getParam(mContext, "income_outcome_color", 0);
        if (incomeOutcomeColorType == 0) {
            vh.mTvIncome.setTextColor(Color.parseColor("#333333"));
            vh.mTvOutcome.setTextColor(Color.parseColor("#333333"));
        } else if (incomeOutcomeColorType == 1) {
            vh.mTvIncome.setTextColor(Color.parseColor("#13c23c"));
            vh.mTvOutcome.setTextColor(Color.parseColor("#de4212"));
        } else {
            vh.mTvIncome.setTextColor(Color.parseColor("#de4212"));
            vh.mTvOutcome.setTextColor(Color.parseColor("#13c23c"));
        }
        AccountChangeSummaryModel model = mAccountSummaries.get(groupPosition);
        vh.mTvYearAndMonth.setText(model.getBillYearAndMonth());
        //信用卡账户，且已设置账单日
        if (currentAccount != null && currentAccount.getAccountType() == 1 && currentAccount.getCreditJson() != null && currentAccount.getCreditJson().contains("billDate")) {
            try {
                // The credit JSON must hold an integer "billDate", while "isBillDateInclude" is
                // optional and defaults to true. A parse failure is caught and printed, and the
                // range text is then not set on this bind.
                JSONObject object = new JSONObject(currentAccount.getCreditJson());
                int billDate = object.getInt("billDate");
                boolean isBillDateInclude = true;
                if (object.has("isBillDateInclude")) {
                    isBillDateInclude = object.getBoolean("isBillDateInclude");
                }
                // This local startDate shadows the field; both bounds come from the bill day, the
                // group's year and month, and the inclusion flag, and are formatted as
                // "start-end".
                Date startDate = DateUtils.getCreditCardBillMonthStartDate(billDate, model.getYear(), model.getMonth(), isBillDateInclude);
                Date endDate = DateUtils.getCreditCardBillMonthEndDate(billDate, model.getYear(), model.getMonth(), isBillDateInclude);
                vh.mTvDateRange.setText(DateUtils.formatDateMMDD(startDate) + "-" + DateUtils.formatDateMMDD(endDate));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // For ordinary accounts the range is built from the book's start day and the group's
            // year and month.
            Date monthStartDate = DateUtils.getBillMonthStartDate(startDate, model.getYear(), model.getMonth());
            Date monthEndDate = DateUtils.getBillMonthEndDate(startDate, model.getYear(), model.getMonth());
            vh.mTvDateRange.setText(DateUtils.formatDateMMDD(monthStartDate) + "-" + DateUtils.formatDateMMDD(monthEndDate));
        }


        // The colors are applied with the same mapping as at the top of this method, before the
        // totals are written.
        if (incomeOutcomeColorType == 0) {
            vh.mTvIncome.setTextColor(Color.parseColor("#333333"));
            vh.mTvOutcome.setTextColor(Color.parseColor("#333333"));
        } else if (incomeOutcomeColorType == 1) {
            vh.mTvOutcome.setTextColor(Color.parseColor("#de4212"));
            vh.mTvIncome.setTextColor(Color.parseColor("#13c23c"));
        } else {
            vh.mTvOutcome.setTextColor(Color.parseColor("#13c23c"));
            vh.mTvIncome.setTextColor(Color.parseColor("#de4212"));
        }
        // Both totals are shown without sign through Math.abs, so an outcome of -120.5 reads
        // "流出:120.50".
        vh.mTvOutcome.setText("流出:" + new DecimalFormat("#0.00").format(Math.abs(model.getOutcome())));
        vh.mTvIncome.setText("流入:" + new DecimalFormat("#0.00").format(Math.abs(model.getIncome())));
    }

    @Override
    protected ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_account_change_group, parent, false);
        return new AccountChangeGroupVH(v);
    }

    @Override
    protected void onGroupViewHolderExpandChange(final ViewHolder holder, int groupPosition, final long animDuration, boolean expand) {
        //分组监听
        AccountChangeGroupVH vh = (AccountChangeGroupVH) holder;
        ImageView view = vh.mIvArrow;
        if (expand) {
            //Group的Item展开
            vh.mRlContent.setHideRadiusSide(3);
            ObjectAnimator.ofFloat(view, View.ROTATION, 90f).setDuration(animDuration).start();
            vh.mViewLine.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator.ofFloat(view, View.ROTATION, 0f).setDuration(animDuration).start();
            // The no-argument Handler posts to the calling thread's looper. After animDuration,
            // the corners are restored only if the divider is still GONE, so a group re-expanded
            // within that delay keeps its expanded shape.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountChangeGroupVH vh = (AccountChangeGroupVH) holder;
                    if (vh.mViewLine.getVisibility() == View.GONE) {
                        vh.mRlContent.setHideRadiusSide(0);
                    }
                }
            }, animDuration);

            vh.mViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * Header views are found once by id; expand changes toggle mRlContent's hidden radius side and
     * mViewLine's visibility.
     */
    class AccountChangeGroupVH extends ViewHolder {

        private TextView mTvYearAndMonth;
        private TextView mTvDateRange;
        private TextView mTvOutcome;
        private TextView mTvIncome;
        private ImageView mIvArrow;
        private QMUIConstraintLayout mRlContent;
        private View mViewLine;


        public AccountChangeGroupVH(View itemView) {
            super(itemView);
            mTvYearAndMonth = itemView.findViewById(R.id.tv_year_and_month);
            mTvDateRange = itemView.findViewById(R.id.tv_date_range);
            mTvOutcome = itemView.findViewById(R.id.tv_outcome);
            mTvIncome = itemView.findViewById(R.id.tv_income);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mViewLine = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Row views are found once by id; mSwipeLl holds the swipe state bound by the helper, and
     * mTvDelete and mTvEdit are the buttons it reveals.
     */
    class AccountChangeItemVH extends ViewHolder {
        private ImageView mIvBillCategory;
        private TextView mTvBillCategory;
        private TextView mTvDate;
        private TextView mTvBillConsume;
        private TextView mTvDesc;

        private QMUIRelativeLayout mRlContent;

        private RelativeLayout mRlAll;

        private SwipeRevealLayout mSwipeLl;
        private TextView mTvDelete;
        private TextView mTvEdit;
        private FrameLayout mFlMain;

        public AccountChangeItemVH(View itemView) {
            super(itemView);

            mIvBillCategory = itemView.findViewById(R.id.iv_bill_category);
            mTvBillCategory = itemView.findViewById(R.id.tv_bill_category);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvBillConsume = itemView.findViewById(R.id.tv_bill_consume);
            mTvDesc = itemView.findViewById(R.id.tv_bill_desc);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mRlAll = itemView.findViewById(R.id.rl_all);
            mSwipeLl = itemView.findViewById(R.id.swipe_reveal);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            mTvEdit = itemView.findViewById(R.id.tv_edit);
            mFlMain = itemView.findViewById(R.id.fl_main);
        }
    }

    /**
     * The click listeners read this field when a tap happens, so a listener set after binding
     * still receives taps; passing null stops forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The indexes are the group position and the child position within that group's change list,
     * as captured at bind time.
     */
    public interface OnItemClickListener {

        void onItemClick(int group, int childIndex);

        void onItemDeleteClick(int group, int childIndex);

        void onItemEditClick(int group, int childIndex);
    }
}
