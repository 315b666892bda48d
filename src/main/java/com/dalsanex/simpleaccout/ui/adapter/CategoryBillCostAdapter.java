/*
 * Shows one category's bills as day-grouped cards under sticky headers, each header carrying that
 * day's expense and income totals. Rows and headers both derive a day key from a bill's date
 * (year·10000 + zero-based month·100 + day). Neighbouring rows are compared by that key to choose
 * which card corners are rounded. The sticky-header library groups consecutive rows that share a
 * header id, so the list must keep bills of one day next to each other for both the grouping and
 * the totals to hold. The adapter reads the list it was given on each bind and never changes it.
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

public class CategoryBillCostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<CategoryBillCostAdapter.BillHeaderViewHolder> {
    private Context mContext;
    /**
     * Stored by reference, not copied, so changes the caller makes show up after the next notify;
     * its order decides how day groups and rounded corners form.
     */
    private List<BillModel> mBills;

    public CategoryBillCostAdapter(Context context, List<BillModel> mBills) {
        this.mBills = mBills;
        this.mContext = context;
        // Stable ids are not declared because getItemId is not overridden here, so every item
        // would report the RecyclerView default id.
        this.setHasStableIds(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row RecyclerView.LayoutParams,
        // which the margin code at the end of binding casts to.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_bill_cost, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        final int position = pos;
        BillViewHolder viewHolder = (BillViewHolder) holder;
        BillModel bill = mBills.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(bill.getDate());
        // Day key: for year Y, month index 2 (Calendar months start at 0) and day 5 it is Y·10000
        // + 200 + 5. Keys from different days never collide because month·100 + day stays below
        // 10000.
        long dateYear = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);

        // hidden radius side: 0 none, 1 top, 3 bottom
        viewHolder.mRlContent.setHideRadiusSide(0);
        // Corner state is reset on every bind because holders are recycled and may carry a
        // previous row's settings.
        viewHolder.mRlContent.setRadius(ScreenUtils.dip2px(5));
        BillModel leftBill = null, rightBill = null;

        // Only the previous and next rows are checked, so the card shape depends on the bills
        // directly around this one.
        if (position > 0) {
            leftBill = mBills.get(position - 1);
        }

        if (position + 1 < mBills.size()) {
            rightBill = mBills.get(position + 1);
        }

        // A previous bill from the same day squares this card's top edge so it joins the card
        // above.
        if (leftBill != null) {
            calendar.setTime(leftBill.getDate());
            if ((calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE)) == dateYear) {
                viewHolder.mRlContent.setHideRadiusSide(1);
            }
        }

        // Runs after the previous-bill check, so for a row inside a group the bottom setting
        // replaces the top one. The both-sides case below then removes the radius altogether.
        if (rightBill != null) {
            calendar.setTime(rightBill.getDate());
            if ((calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE)) == dateYear) {
                viewHolder.mRlContent.setHideRadiusSide(3);
            }
        }

        // With same-day bills on both sides the card has no rounded corners. A first row in a
        // group keeps its top corners, a last row keeps its bottom ones, and a lone row keeps all
        // four.
        if (rightBill != null && leftBill != null) {
            calendar.setTime(rightBill.getDate());
            int cYear = calendar.get(Calendar.YEAR);
            int cMonth = calendar.get(Calendar.MONTH);
            int cDate = calendar.get(Calendar.DATE);
            calendar.setTime(leftBill.getDate());
            if ((calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE)) == dateYear) {
                if ((cYear * 10000 + cMonth * 100 + cDate) == dateYear) {
                    viewHolder.mRlContent.setRadius(0);
                }
            }
        }

        if (bill.getCategory() != null) {
            viewHolder.mTvBillCategory.setText(bill.getCategory().getCategoryName());
            // The icon is looked up by name among mipmaps, using the category's icon name with
            // "_press" added.
            viewHolder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, bill.getCategory().getIconName() + "_press"));
        }

        // Colour mode is read on every bind: 0 shows both amounts in #333333, 1 shows expenses in
        // #de4212 and income in #13c23c, and any other value swaps those two. The cast requires
        // the stored value to be an int.
        int is_outer = (int) SharedPreferencesUtils.getParam(mContext, "income_outcome_color", 0);
        // Only type 0 gets a "-" prefix; every other type gets "+". The "#0.00" pattern turns 12.5
        // into "12.50" and 0.5 into "0.50".
        if (bill.getBillType() == 0) {
            viewHolder.mTvBillConsume.setText("-" + new DecimalFormat("#0.00").format(bill.getCost()));

            if (is_outer == 0) {
                viewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            } else if (is_outer == 1) {
                viewHolder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            } else {
                viewHolder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            }
        } else {
            viewHolder.mTvBillConsume.setText("+" + new DecimalFormat("#0.00").format(bill.getCost()));
            if (is_outer == 0) {
                viewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            } else if (is_outer == 1) {
                viewHolder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            } else {
                viewHolder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            }
        }

        //备注
        if (!StringUtils.isEmpty(bill.getRemark())) {
            // The category label shrinks from 16 to 14 sp when a remark line is shown, so the two
            // lines fit in the row.
            viewHolder.mTvBillRemark.setVisibility(View.VISIBLE);
            viewHolder.mTvBillRemark.setText(bill.getRemark());
            viewHolder.mTvBillCategory.setTextSize(14);
        } else {
            viewHolder.mTvBillRemark.setVisibility(View.GONE);
            viewHolder.mTvBillCategory.setTextSize(16);
        }

        // Only the last row gets an 8 dp bottom margin. Other rows reset it to 0 because a
        // recycled holder may have been the last row before.
        if (mBills.size() != 0 && position == mBills.size() - 1) {
            RecyclerView.LayoutParams linearLayoutParams = (RecyclerView.LayoutParams) viewHolder.mRlAll.getLayoutParams();
            linearLayoutParams.setMargins(0, 0, 0, ScreenUtils.dip2px(8));
            viewHolder.mRlAll.setLayoutParams(linearLayoutParams);
        } else {
            RecyclerView.LayoutParams linearLayoutParams = (RecyclerView.LayoutParams) viewHolder.mRlAll.getLayoutParams();
            linearLayoutParams.setMargins(0, 0, 0, 0);
            viewHolder.mRlAll.setLayoutParams(linearLayoutParams);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the same day key used for the corners, so all bills of one calendar day share a
        // header.
        BillModel bill = mBills.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(bill.getDate());
        long year = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
        return year;
    }

    @Override
    public BillHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_item_header, parent, false);
        return new BillHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BillHeaderViewHolder holder, final int position) {
        // Called with the position of a row in the group, which may not be the group's first row.
        BillModel bill = mBills.get(position);
        if (bill != null) {
            holder.mTvBillHeaderDate.setText(DateUtils.formatDateDetailDay(bill.getDate()));
        }

        double out = 0;
        double in = 0;

        // Totals scan forward from the day's first row until the day key changes, so they are
        // correct only when same-day bills are contiguous; bill types other than 0 and 1 are left
        // out of both sums.
        int first = position;
        // Steps back to the group's first row so the totals cover the whole day. For example, at
        // position 7 with rows 5–9 on one day, first becomes 5 and the loop below sums rows 5–9.
        while (first > 0 && getHeaderId(first - 1) == getHeaderId(position)) {
            first--;
        }
        for (int i = first; i < mBills.size(); i++) {
            if (getHeaderId(position) == getHeaderId(i)) {
                BillModel tmp = mBills.get(i);
                if (tmp.getBillType() == 0) {
                    out += tmp.getCost();
                } else if (tmp.getBillType() == 1) {
                    in += tmp.getCost();
                }
            } else {
                break;
            }
        }

        // The header text shows the expense total (支出) and income total (收入), each to two
        // decimals.
        holder.mTvBillHeaderConsume.setText("支出:" + String.format("%.2f", out) + "  收入:" + String.format("%.2f", in));
    }

    @Override
    public int getItemCount() {
        return mBills.size();
    }

    /**
     * Holds the header's date text and totals text, found by id from the header layout.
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
     * Caches the row's views once, so binding does not search the layout again. mRlContent is the
     * rounded card, and mRlAll is the outer layout whose margin is adjusted.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvBillCategory;
        TextView mTvBillCategory;
        TextView mTvBillConsume;
        TextView mTvBillRemark;
        QMUIRelativeLayout mRlContent;
        RelativeLayout mRlAll;

        public BillViewHolder(View itemView) {
            super(itemView);
            mIvBillCategory = itemView.findViewById(R.id.iv_bill_category);
            mTvBillCategory = itemView.findViewById(R.id.tv_bill_category);
            mTvBillConsume = itemView.findViewById(R.id.tv_bill_consume);
            mTvBillRemark = itemView.findViewById(R.id.tv_remark);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mRlAll = itemView.findViewById(R.id.rl_all);
        }
    }
}
