/*
 * Binds a list of bills into a RecyclerView that may carry one extra header view at adapter
 * position 0, and supplies sticky day headers through StickyRecyclerHeadersAdapter. When a header
 * view is set, adapter positions are shifted by one against mBills; getRealPosition and
 * getItemCount apply that shift, while getHeaderId and onBindHeaderViewHolder always read bill p-1
 * for position p. Bills are grouped by a numeric day key built from year, zero-based month and
 * day. Each row's rounded corners and each header's totals depend on neighbouring bills with the
 * same key, so mBills must keep same-day bills next to each other.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class BillSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<BillSearchAdapter.BillHeaderViewHolder> {
    private List<BillModel> mBills;
    private Context mContext;
    /**
     * Optional view shown as the first row; while it is non-null every bill sits one adapter
     * position later.
     */
    private View mHeaderView;
    public static final int TYPE_HEADER = 0; //顶部View
    public static final int TYPE_NORMAL = 1; //普通View

    /**
     * Stores the view and announces an inserted row at 0, matching getItemCount, which counts one
     * extra row once a header view is set.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    public BillSearchAdapter(Context context, List<BillModel> bills) {
        this.mBills = bills;
        this.mContext = context;
        // Stable ids are not requested, since getItemId is not overridden here.
        setHasStableIds(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_item, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (getItemViewType(pos) == TYPE_HEADER) return;
        // The index comes from the holder's layout position rather than pos, reduced by one when a
        // header view occupies position 0.
        int realPosition = getRealPosition(viewHolder);
        BillViewHolder holder = (BillViewHolder) viewHolder;
        //实际绑定view header也需要占位，，，
        BillModel billModel = mBills.get(realPosition);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(billModel.getDate());
        //按日期组合成的分组键
        long allInt = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
        // Start from fully rounded corners, since a recycled holder may still carry the previous
        // bill's corner settings.
        holder.mRlContent.setHideRadiusSide(0);
        holder.mRlContent.setRadius(ScreenUtils.dip2px(5));

        BillModel lastBillModel = null;
        BillModel nextBillModel = null;

        if (realPosition > 0) {
            lastBillModel = mBills.get(realPosition - 1);
        }
        if (realPosition + 1 < mBills.size()) {
            nextBillModel = mBills.get(realPosition + 1);
        }

        //处理最下的item
        //判断上一个是否是同组的
        if (lastBillModel != null) {
            // A same-day predecessor passes side code 1 to setHideRadiusSide. A same-day successor
            // below then overrides it with 3, because only the last call remains.
            calendar.setTime(lastBillModel.getDate());
            long current = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
            if (current == allInt) {
                holder.mRlContent.setHideRadiusSide(1);
            }
        }
        //下一个是否是相同组
        if (nextBillModel != null) {
            calendar.setTime(nextBillModel.getDate());
            long current = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
            if (current == allInt) {
                holder.mRlContent.setHideRadiusSide(3);
            }
        }

        // When both neighbours share this bill's day, the radius drops to 0, so the middle card
        // has no rounded corners whichever side was chosen above.
        if (nextBillModel != null && lastBillModel != null) {
            // The next bill's fields are read out first because the same Calendar is then reset to
            // the previous bill's date.
            calendar.setTime(nextBillModel.getDate());
            //判断下一个是否是相同组
            int nextYear = calendar.get(Calendar.YEAR);
            int nextMonth = calendar.get(Calendar.MONTH);
            int nextDay = calendar.get(Calendar.DATE);
            calendar.setTime(lastBillModel.getDate());
            long current = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
            if (current == allInt) {
                long next = nextYear * 10000 + nextMonth * 100 + nextDay;
                if (next == allInt) {
                    holder.mRlContent.setRadius(0);
                }
            }
        }

        // Bill types used here: 0 is expense, 1 is income, 2 is transfer. For types 0 and 1 with a
        // null category, the text and icon are cleared.
        if (billModel.getBillType() == 0 || billModel.getBillType() == 1) {
            if (billModel.getCategory() != null) {
                holder.mTvBillCategory.setText(billModel.getCategory().getCategoryName());
                // The icon is looked up as a mipmap by the category's icon name with _press
                // appended.
                holder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, billModel.getCategory().getIconName() + "_press"));
            } else {
                holder.mTvBillCategory.setText("");
                holder.mIvBillCategory.setImageDrawable(null);
            }
        } else if (billModel.getBillType() == 2) {
            AccountModel from = billModel.getTransferFromAccount();
            AccountModel to = billModel.getTransferToAccount();
            // A missing transfer account shows as (已删除) on its side of the arrow, so each of the
            // four null combinations gives a label.
            String name = "";
            if (from != null && to != null) {
                name = from.getAccountName() + "→" + to.getAccountName();
            } else if (from == null && to != null) {
                name = "(已删除)→" + to.getAccountName();
            } else if (from != null && to == null) {
                name = from.getAccountName() + "→" + "(已删除)";
            } else {
                name = "(已删除)→(已删除)";
            }
            holder.mTvBillCategory.setText(name);
            holder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, "ic_category_transfer_press"));
        }
        // The account name is shown only when the is_open_property preference is on and the bill
        // has an account.
        boolean multiProperty = SharedPreferencesUtils.getParam(mContext, "is_open_property", false);
        if (billModel.getAccount() != null && multiProperty) {
            holder.mTvBillAccount.setVisibility(View.VISIBLE);
            holder.mTvBillAccount.setText(billModel.getAccount().getAccountName());
        } else {
            holder.mTvBillAccount.setVisibility(View.GONE);
        }

        // income_outcome_color picks the amount colour. With 0, expense and income both use the
        // neutral colour; 1 gives them two different accent colours; any other value swaps those
        // two accents. Transfers always use the neutral colour and carry no sign.
        int colorType = SharedPreferencesUtils.getParam(mContext, "income_outcome_color", 0);
        if (billModel.getBillType() == 0) {
            // Amounts are formatted with two decimals and at least one integer digit, so 0.5
            // prints as -0.50 for an expense.
            holder.mTvBillConsume.setText("-" + new DecimalFormat("#0.00").format(billModel.getCost()));
            if (colorType == 0) {
                holder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            } else if (colorType == 1) {
                holder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            } else {
                holder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            }
        } else if (billModel.getBillType() == 1) {
            holder.mTvBillConsume.setText("+" + new DecimalFormat("#0.00").format(billModel.getCost()));
            if (colorType == 0) {
                holder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            } else if (colorType == 1) {
                holder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            } else {
                holder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            }
        } else {
            holder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            holder.mTvBillConsume.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
        }
        if (!StringUtils.isEmpty(billModel.getRemark())) {
            holder.mTvBillRemark.setVisibility(View.VISIBLE);
            holder.mTvBillRemark.setText(billModel.getRemark());
        } else {
            holder.mTvBillRemark.setVisibility(View.GONE);
        }
        //处理最下边的marginBottom
        if (mBills.size() == 0 || realPosition != mBills.size() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.mRlAll.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.mRlAll.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.mRlAll.getLayoutParams();
            params.setMargins(0, 0, 0, ScreenUtils.dip2px(8));
            holder.mRlAll.setLayoutParams(params);
        }
    }

    @Override
    public long getHeaderId(int position) {
        if (position == 0) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mBills.get(position - 1).getDate());
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
    }

    @Override
    public BillHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_item_header, parent, false);
        return new BillHeaderViewHolder(view);
    }

    //重新获取真实的position
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;

    }

    @Override
    public void onBindHeaderViewHolder(BillHeaderViewHolder viewholder, int position) {
        if (position < 1) {
            //如果是header类型,占位
            return;
        }
        BillModel billModel = mBills.get(position - 1);
        if (billModel != null) {
            viewholder.mTvBillHeaderDate.setText(DateUtils.formatDateDetailDay(billModel.getDate()));
        }
        double inCome = 0.0;
        double outCome = 0.0;
        // This sums the consecutive bills of this position's day, from the day's first bill on. It
        // assumes mBills is ordered so that same-day bills are next to each other. Transfers (type
        // 2) are left out of both totals.
        int first = position;
        // Walks back to the first position of the run; the walk stops at 1 at the latest because
        // getHeaderId(0) is -1, which no day key equals.
        while (first > 0 && getHeaderId(first - 1) == getHeaderId(position)) {
            first--;
        }
        // Positions run up to mBills.size() inclusive because position p maps to bill p-1.
        // Example: positions 3, 4 and 5 share a day and 6 does not; binding 4 walks back to 3 and
        // sums 3 through 5.
        for (int i = first; i <= mBills.size(); i++) {
            if (getHeaderId(i) != (getHeaderId(position))) {
                break;
            }
            BillModel billModel1 = mBills.get(i - 1);
            if (billModel1.getBillType() == 0) {
                outCome += billModel1.getCost();
            } else if (billModel1.getBillType() == 1) {
                inCome += billModel1.getCost();
            }
        }
        // Totals use String.format with two decimals, so they follow the default locale's decimal
        // separator.
        viewholder.mTvBillHeaderConsume.setText("支出:" + String.format("%.2f", outCome) + "  收入:" + String.format("%.2f", inCome));
    }

    @Override
    public int getItemCount() {
        // One extra row when a header view is set.
        return mHeaderView == null ? mBills.size() : mBills.size() + 1;
    }

    /**
     * Holds the views of one bill row, looked up once by id from adapter_bill_item.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvBillCategory;
        TextView mTvBillCategory;
        TextView mTvBillConsume;
        TextView mTvBillRemark;
        QMUIRelativeLayout mRlContent;
        TextView mTvBillAccount;
        RelativeLayout mRlAll;

        public BillViewHolder(View itemView) {
            super(itemView);
            mIvBillCategory = itemView.findViewById(R.id.iv_bill_category);
            mTvBillCategory = itemView.findViewById(R.id.tv_bill_category);
            mTvBillConsume = itemView.findViewById(R.id.tv_bill_consume);
            mTvBillRemark = itemView.findViewById(R.id.tv_remark);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mRlAll = itemView.findViewById(R.id.rl_all);
            mTvBillAccount = itemView.findViewById(R.id.tv_bill_account);
        }
    }

    /**
     * Holds the date and totals labels of one sticky day header.
     */
    public class BillHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTvBillHeaderDate;
        TextView mTvBillHeaderConsume;

        public BillHeaderViewHolder(View itemView) {
            super(itemView);
            mTvBillHeaderDate = itemView.findViewById(R.id.tv_header_bill_date);
            mTvBillHeaderConsume = itemView.findViewById(R.id.tv_header_bill_consume);
        }
    }

    /**
     * Wraps the supplied header view; onBindViewHolder returns early for it, so it is never bound.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
