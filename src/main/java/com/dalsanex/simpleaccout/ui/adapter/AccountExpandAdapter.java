/*
 * Feeds an expandable list of accounts, grouped by summary, into the pokercc ExpandableAdapter.
 * Group 0 is a header view supplied from outside, groups 1 to n stand for mSummaryAccounts entries
 * at index minus one with their accounts as children, and the last group is a footer.
 * getGroupCount, getGroupItemViewType and getChildCount all keep this position mapping, and
 * onCreateGroupViewHolder picks a holder class from the type. Child rows read balances from
 * AccountManager and credit settings from each account's JSON, while the is_hide_property
 * preference hides amounts. Row and archive clicks go to the listener given to
 * setOnItemClickListener, and setHeaderView must run before the header group is created.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.AccountSummaryModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pokercc.android.expandablerecyclerview.ExpandableAdapter;

public class AccountExpandAdapter extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {

    /**
     * All three group types are positive, which is what isGroup tests for; 0 is only returned for
     * negative positions.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_FOOTER = 3;
    /**
     * Held by reference, not copied, so changes made by the caller show up on the next bind; group
     * position g reads index g - 1.
     */
    private List<AccountSummaryModel> mSummaryAccounts;
    private Context mContext;
    /**
     * Today's day of month, taken once when the adapter is built and compared with the bill and
     * pay days in the credit JSON.
     */
    private int currentDate;
    private View mHeaderView;
    /**
     * Remembers each swipe row's open or closed state by a string key across recycling.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public AccountExpandAdapter(Context context, List<AccountSummaryModel> accountSummaries) {
        this.mSummaryAccounts = accountSummaries;
        this.mContext = context;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        this.currentDate = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Header and footer never expand. Example with two summaries: there are four groups, and
        // groups 1 and 2 return their account counts, group 0 and group 3 return 0.
        if (groupPosition == 0) {
            return 0;
        } else if (groupPosition > 0) {
            // With no summaries, position 1 is the footer, so it must not index into the empty
            // list.
            if(mSummaryAccounts.size() == 0) {
                return 0;
            }
            if(groupPosition == getGroupCount() - 1) {
                return 0;
            }
            return mSummaryAccounts.get(groupPosition - 1).getAccounts().size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isGroup(int viewType) {
        // Every type this adapter defines for groups is positive, so each of them counts as a
        // group type.
        return viewType > 0;
    }

    @Override
    public int getGroupCount() {
        // Empty list gives 2 (header and footer); getGroupItemViewType returns TYPE_FOOTER for
        // position 1 here, so the footer at 1 is reached by the count.
        if (mSummaryAccounts.size() == 0) {
            return mSummaryAccounts.size() + 2;
        } else {
            // Example: three summaries give five groups, with the header at 0, summaries at 1 to 3
            // and the footer at 4.
            return mSummaryAccounts.size() + 2;
        }
    }

    @Override
    protected void onBindChildViewHolder(ViewHolder viewHolder, int groupPosition, int childPosition, List<?> payloads) {
        // Group 0 is the header and has no children per getChildCount, so only later groups are
        // bound.
        if (groupPosition > 0) {
            List<AccountModel> accounts = mSummaryAccounts.get(groupPosition - 1).getAccounts();
            if (accounts != null && accounts.size() > 0) {
                AccountModel accountModel = accounts.get(childPosition);
                if (accountModel != null) {
                    AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
                    // The key is the account id, so the helper restores the previous open or
                    // closed swipe state for this row on rebind.
                    viewBinderHelper.bind(accountViewHolder.mSwipeLl, String.valueOf(accountModel.getAccountId()));
                    // The group and child positions are stored on the row view, so code holding
                    // only the view can look up its account.
                    accountViewHolder.itemView.setTag(R.id.group_position, groupPosition);
                    accountViewHolder.itemView.setTag(R.id.child_position, childPosition);
                    // Rows are recycled, so the background is reset on every bind instead of
                    // keeping a previous row's color.
                    accountViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    // 0: no side hidden, 1: top hidden, 3: bottom hidden
                    accountViewHolder.mQclContent.setHideRadiusSide(0);
                    // Starting from 5dp on all corners, the steps below merge rows of the same
                    // account type into one rounded block.
                    accountViewHolder.mQclContent.setRadius(ScreenUtils.dip2px(5));
                    // Neighbouring accounts in the same group, or null at either end of the list.
                    AccountModel nextAccountModel = null, privateAccountModel = null;
                    if (childPosition > 0) {
                        privateAccountModel = accounts.get(childPosition - 1);
                    }
                    int nextPosition = childPosition + 1;
                    if (nextPosition < accounts.size()) {
                        nextAccountModel = accounts.get(nextPosition);
                    }
                    // Order matters, because a later setHideRadiusSide call replaces an earlier
                    // one. Example with types [1,1,1]: child 0 ends with side 3, child 1 gets 1,
                    // then 3, then radius 0, and child 2 ends with side 1.
                    if (privateAccountModel != null && privateAccountModel.getAccountType() == accountModel.getAccountType()) {
                        accountViewHolder.mQclContent.setHideRadiusSide(1);
                    }
                    if (nextAccountModel != null && nextAccountModel.getAccountType() == accountModel.getAccountType()) {
                        accountViewHolder.mQclContent.setHideRadiusSide(3);
                    }
                    if ((nextAccountModel != null && privateAccountModel != null) && (nextAccountModel.getAccountType() == accountModel.getAccountType() && privateAccountModel.getAccountType() == accountModel.getAccountType())) {
                        accountViewHolder.mQclContent.setRadius(0);
                    }
                    accountViewHolder.mTvAccountName.setText(accountModel.getAccountName());
                    // A null remark falls back to the account category, and the credit dates below
                    // may append to this same text.
                    if (accountModel.getRemark() != null) {
                        accountViewHolder.mTvAccountRemark.setText(accountModel.getRemark());
                    } else {
                        accountViewHolder.mTvAccountRemark.setText(accountModel.getAccountCategory());
                    }

                    // A new listener is set on each bind, so it always captures the positions of
                    // the current bind.
                    accountViewHolder.mTvArchived.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemArchivedClick(groupPosition, childPosition);
                            }
                        }
                    });
                    if (accountModel.getAccountIcon() != null) {
                        // The stored icon name is turned into a mipmap resource id before Glide
                        // loads it.
                        Glide.with(mContext).load(ResourcesUtils.getMipmapId(mContext, accountModel.getAccountIcon())).into(accountViewHolder.mIvAccount);
                    }
                    // The balance is looked up through AccountManager by account id and shown with
                    // two decimals.
                    accountViewHolder.mTvBalance.setText(String.format("%.2f", AccountManager.getInstance(mContext).getAccountBalance(accountModel.getAccountId())));
                    if (!accountModel.getIsAddAll()) {
                        accountViewHolder.mTvNotInclude.setVisibility(View.VISIBLE);
                    } else {
                        accountViewHolder.mTvNotInclude.setVisibility(View.GONE);
                    }
                    // Account type 1 is the only type with an available-credit line.
                    if(accountModel.getAccountType() == 1) {
                        accountViewHolder.mTvAvailableCredit.setVisibility(View.VISIBLE);
                        if (accountModel.getCreditJson() != null) {
                            try {
                                // The JSON must hold a numeric credit, or getDouble throws and the
                                // catch below clears the credit text.
                                JSONObject jsonObject = new JSONObject(accountModel.getCreditJson());
                                double credit = jsonObject.getDouble("credit");
                                double balance = AccountManager.getInstance(mContext).getAccountBalance(accountModel.getAccountId());
                                // Example: credit 5000 with balance -1200 shows 3800.00, and with
                                // balance 300 it shows 5300.00.
                                if (balance < 0) {
                                    accountViewHolder.mTvAvailableCredit.setText("可用额度:" + String.format("%.2f", credit - Math.abs(balance)));
                                }else {
                                    accountViewHolder.mTvAvailableCredit.setText("可用额度:" + String.format("%.2f", credit +Math.abs(balance)));
                                }
                                // 0 means the date is missing from the JSON, so it adds no suffix.
                                int billDate = 0, payDate = 0;
                                if(jsonObject.has("billDate")) {
                                    billDate = jsonObject.getInt("billDate");
                                }
                                if(jsonObject.has("payDate")) {
                                    payDate = jsonObject.getInt("payDate");
                                }
                                // When both days are set, a suffix appears only on the matching
                                // day of the month, and the pay day wins if both match. Example:
                                // billDate 5, payDate 20, today 20 gives the remark plus the
                                // pay-day text; on any other day except the 5th the remark is left
                                // unchanged.
                                if(payDate != 0 && billDate != 0) {
                                    accountViewHolder.mTvAccountRemark.setVisibility(View.VISIBLE);
                                    if (payDate == this.currentDate) {
                                        if(accountModel.getRemark() != null) {
                                            accountViewHolder.mTvAccountRemark.setText(accountModel.getRemark() + "·" + payDate + "号还款日");
                                        }else {
                                            accountViewHolder.mTvAccountRemark.setText(accountModel.getAccountCategory() + "·" + payDate + "号还款日");
                                        }
                                    }else if(billDate == this.currentDate) {
                                        if(accountModel.getRemark() != null) {
                                            accountViewHolder.mTvAccountRemark.setText(accountModel.getRemark() + "·" + billDate + "号账单日");
                                        }else {
                                            accountViewHolder.mTvAccountRemark.setText(accountModel.getAccountCategory() + "·" + billDate + "号账单日");
                                        }
                                    }
                                }else if(payDate != 0) {
                                    accountViewHolder.mTvAccountRemark.setVisibility(View.VISIBLE);
                                    if(accountModel.getRemark() != null) {
                                        accountViewHolder.mTvAccountRemark.setText(accountModel.getRemark() + "·" + payDate + "号还款");
                                    }else {
                                        accountViewHolder.mTvAccountRemark.setText(accountModel.getAccountCategory() + "·" + payDate + "号还款");
                                    }
                                }else if(billDate != 0) {
                                    accountViewHolder.mTvAccountRemark.setVisibility(View.VISIBLE);
                                    if(accountModel.getRemark() != null) {
                                        accountViewHolder.mTvAccountRemark.setText(accountModel.getRemark() + "·" + billDate + "号账单日");
                                    }else {
                                        accountViewHolder.mTvAccountRemark.setText(accountModel.getAccountCategory() + "·" + billDate + "号账单日");
                                    }
                                }
                            } catch (JSONException e) {
                                // On malformed JSON the credit line is emptied, and the remark
                                // keeps whatever text it held before the failure.
                                accountViewHolder.mTvAvailableCredit.setText("");
                                e.printStackTrace();
                            }
                        }
                    }else {
                        accountViewHolder.mTvAvailableCredit.setVisibility(View.GONE);
                    }
                    // This runs after the credit branch, so it settles the final visibility of the
                    // balance and credit views whatever was set above.
                    if (SharedPreferencesUtils.getParam(mContext, "is_hide_property", false)) {
                        accountViewHolder.mTvAvailableCredit.setVisibility(View.GONE);
                        accountViewHolder.mTvBalance.setVisibility(View.GONE);
                    } else {
                        if (accountModel.getAccountType() == 1) {
                            accountViewHolder.mTvAvailableCredit.setVisibility(View.VISIBLE);
                        } else {
                            accountViewHolder.mTvAvailableCredit.setVisibility(View.GONE);
                        }
                        accountViewHolder.mTvBalance.setVisibility(View.VISIBLE);
                    }
                    // Tapping the row body, as opposed to the swipe-revealed archive view, reports
                    // a plain item click.
                    accountViewHolder.mFlMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(groupPosition, childPosition);
                            }
                        }
                    });

                }
            }
        }
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Same position mapping as getChildCount: header at 0, footer last, or at position 1 when
        // the list is empty.
        if (groupPosition == 0) {
            return TYPE_HEADER;
        } else if (groupPosition > 0) {
            if(mSummaryAccounts.size() == 0) {
                return TYPE_FOOTER;
            }
            if(groupPosition == getGroupCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        } else {
            return 0;
        }
    }

    @Override
    protected void onBindGroupViewHolder(ViewHolder viewHolder, int groupPosition, boolean isExpand, List<?> payloads) {
        // Only summary groups have content to bind; the header's view comes prepared from outside
        // and the footer has nothing to fill.
        if (groupPosition >= 1) {
            if (getGroupItemViewType(groupPosition) == TYPE_NORMAL) {
                AccountSummaryModel summaryModel = mSummaryAccounts.get(groupPosition - 1);
                AccountHeaderViewHolder accountHeaderViewHolder = (AccountHeaderViewHolder) viewHolder;
                // Summary types 0 to 5 each get a fixed title, and any other value sets no title.
                int type = summaryModel.getType();
                if(type == 0) {
                    accountHeaderViewHolder.mTvHeaderTitle.setText("资金账户");
                } else if(type == 1) {
                    accountHeaderViewHolder.mTvHeaderTitle.setText("信用账户");
                }else if(type == 2) {
                    accountHeaderViewHolder.mTvHeaderTitle.setText("充值账户");
                }else if(type == 3) {
                    accountHeaderViewHolder.mTvHeaderTitle.setText("理财账户");
                }else if(type == 4) {
                    accountHeaderViewHolder.mTvHeaderTitle.setText("应收账户");
                }else if(type == 5) {
                    accountHeaderViewHolder.mTvHeaderTitle.setText("应借账户");
                }
                // A non-zero total is formatted to two decimals, while zero shows a fixed text
                // instead.
                if(summaryModel.getSummary() != 0) {
                    accountHeaderViewHolder.mTvSummary.setText("共计:" + String.format("%.2f", summaryModel.getSummary()));
                }else {
                    accountHeaderViewHolder.mTvSummary.setText("共计：0.00");
                }
                if (SharedPreferencesUtils.getParam(mContext, "is_hide_property", false)) {
                    accountHeaderViewHolder.mTvSummary.setVisibility(View.GONE);
                }else {
                    accountHeaderViewHolder.mTvSummary.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // One child layout serves every account row, whatever viewType is passed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_account, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the externally supplied mHeaderView, so setHeaderView must have run before
            // this group is created.
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_account_header, parent, false);
            return new AccountHeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_account_footer, parent, false);
            return new FooterViewHolder(view);
        }
        // Reached only for a type outside the three defined constants.
        return null;
    }
    @Override
    protected void onGroupViewHolderExpandChange(ViewHolder viewHolder, int groupPosition, long animDuration, boolean expand) {
        // Only summary headers have an arrow. It rotates to 0 degrees when expanded and to -90
        // degrees when collapsed, over the duration the library supplies.
        if (viewHolder instanceof AccountHeaderViewHolder) {
            AccountHeaderViewHolder accountHeaderViewHolder = (AccountHeaderViewHolder) viewHolder;
            ImageView imageView = accountHeaderViewHolder.mIvArrow;
            if (expand) {
                ObjectAnimator.ofFloat(imageView, View.ROTATION, 0f).setDuration(animDuration).start();
            } else {
                ObjectAnimator.ofFloat(imageView, View.ROTATION, -90f).setDuration(animDuration).start();
            }
        }

    }


    /**
     * Fields are filled by ButterKnife.bind in the constructor, which relies on the generated
     * binding class for this holder.
     */
    public class AccountViewHolder extends ViewHolder {
        @BindView(R.id.iv_account)
        ImageView mIvAccount;
        @BindView(R.id.tv_account_name)
        TextView mTvAccountName;
        @BindView(R.id.tv_account_remark)
        TextView mTvAccountRemark;
        @BindView(R.id.tv_balance)
        TextView mTvBalance;
        @BindView(R.id.tv_available_credit)
        TextView mTvAvailableCredit;
        @BindView(R.id.qcl_content)
        public QMUIRelativeLayout mQclContent;
        @BindView(R.id.tv_not_include)
        TextView mTvNotInclude;
        @BindView(R.id.swipe_reveal)
        SwipeRevealLayout mSwipeLl;
        @BindView(R.id.tv_delete)
        TextView mTvDelete;
        @BindView(R.id.tv_archived)
        TextView mTvArchived;
        @BindView(R.id.fl_main)
        ConstraintLayout mFlMain;

        public AccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views are looked up by id directly rather than through ButterKnife.
     */
    public class AccountHeaderViewHolder extends ViewHolder {
        TextView mTvHeaderTitle, mTvSummary;
        ImageView mIvArrow;

        public AccountHeaderViewHolder(View itemView) {
            super(itemView);
            mTvHeaderTitle = itemView.findViewById(R.id.tv_account_type);
            mTvSummary = itemView.findViewById(R.id.tv_sum);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks receive the group and child positions captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);

        void onItemArchivedClick(int groupPosition, int childPosition);

        void onItemDeleteClick(int groupPosition, int childPosition);
    }

    /**
     * Null until set, and click handlers skip the call while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
