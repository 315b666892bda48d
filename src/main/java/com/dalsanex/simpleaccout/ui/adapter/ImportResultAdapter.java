/*
 * Shows imported bills as rounded cards in a RecyclerView, with an optional header view at adapter
 * position 0 and sticky day headers supplied through StickyRecyclerHeadersAdapter. Rows from the
 * same day form one visual group: onBindViewHolder compares each bill's date key with the bills
 * before and after it and squares off the corners they share. When a header view is set,
 * getItemCount, getItemViewType and getRealPosition all apply the same one-position offset, so
 * adapter position p reads bills index p - 1. Swipe menus keep their state in ViewBinderHelper,
 * keyed by bill id, and their delete and edit buttons pass the bill index to the
 * OnMenuClickListener.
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

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.ImportResultBillModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class ImportResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<ImportResultAdapter.ImportResultHeaderViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear only after a
     * matching notify call.
     */
    private List<ImportResultBillModel> bills;
    private Context mContext;
    /**
     * Stores each row's open or closed swipe state under the string id given to bind, so the state
     * follows the bill rather than the recycled view.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * When non-null, this view fills adapter position 0 and shifts every bill down by one
     * position.
     */
    private View mHeaderView;
    /**
     * Optional; while it is null, tapping delete or edit only closes the swipe menu.
     */
    public ImportResultAdapter.OnMenuClickListener mOnMenuClickListener;

    public void setmOnMenuClickListener(ImportResultAdapter.OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    public ImportResultAdapter(List<ImportResultBillModel> bills, Context mContext) {
        this.bills = bills;
        this.mContext = mContext;
        // Stable ids are not declared, since getItemId is not overridden here and every item would
        // report the same default id.
        setHasStableIds(false);
        // Opening one row's swipe menu closes any other row that is open.
        viewBinderHelper.setOpenOnlyOne(true);

    }

    /**
     * Reports an insertion at position 0 so RecyclerView moves the existing rows down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type is returned only when a header view is set; without one, every position
        // inflates a bill row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        View adapterView = LayoutInflater.from(mContext).inflate(R.layout.adapter_import_result,parent,false);
        return new BillResultViewHolder(adapterView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The header holder wraps the caller's view unchanged, so there is nothing to bind.
        if (getItemViewType(pos) == TYPE_HEADER) return;
        // The layout position minus the header offset gives the bills index; with a header,
        // position 3 reads bills.get(2).
        int position = getRealPosition(holder);
        BillResultViewHolder billResultViewHolder = (BillResultViewHolder) holder;
        ImportResultBillModel billModel = bills.get(position);
        // Binding by bill id restores this bill's swipe state on whichever holder now shows it.
        viewBinderHelper.bind(billResultViewHolder.mSwipeReveal, ""+billModel.getBillId());
        // hide-radius sides: 0 none, 1 top, 3 bottom
        billResultViewHolder.mRlAll.setHideRadiusSide(0);
        billResultViewHolder.mRlAll.setRadius(ScreenUtils.dip2px(5));
        ImportResultBillModel lastBill = null;
        ImportResultBillModel nextBill = null;
        if(position > 0){
            lastBill = bills.get(position - 1);
        }
        int nextPosition = position + 1;
        if(nextPosition < bills.size()){
            nextBill = bills.get(nextPosition);
        }
        // The date key is year*10000 + month*100 + day, so month 4 and day 9 add 409 to
        // year*10000. Two bills match only when year, month and day are all equal.
        long date = billModel.getYear() * 10000 + billModel.getMonth() * 100 + billModel.getDay();
        // A bill from the same day as the one above it joins that card from below.
        if(lastBill != null && ((lastBill.getYear() * 10000 + lastBill.getMonth() * 100 + lastBill.getDay())) == date ){
            billResultViewHolder.mRlAll.setHideRadiusSide(1);
        }

        // This overrides the top setting, because only one side can be hidden. A row between two
        // same-day rows therefore ends with just its bottom hidden, which the next check corrects.
        if(nextBill != null && (nextBill.getYear() * 10000 + nextBill.getMonth() * 100+ nextBill.getDay()) == date ){
            billResultViewHolder.mRlAll.setHideRadiusSide(3);

        }

        // A row with same-day neighbours on both sides loses rounding on every corner, because
        // setting the radius to 0 covers the top as well as the bottom.
        if (nextBill != null && lastBill != null) {
            long lastDate = (lastBill.getYear() * 10000 + lastBill.getMonth() * 100 + lastBill.getDay());
            long nextDate = (nextBill.getYear() * 10000 + nextBill.getMonth() * 100 + nextBill.getDay());
            if (lastDate == date && nextDate == date) {
                billResultViewHolder.mRlAll.setRadius(0);
            }
        }
        // The icon is the mipmap named by the category's icon name plus "_press", looked up by
        // name through ResourcesUtils.
        if(billModel.getCategory() != null){
            billResultViewHolder.mTvBillCategory.setText(billModel.getCategory().getCategoryName());
            billResultViewHolder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext,billModel.getCategory().getIconName()+"_press"));
        }else{
            // Clearing both views stops a recycled row from showing the previous bill's category.
            billResultViewHolder.mTvBillCategory.setText("");
            billResultViewHolder.mIvBillCategory.setImageDrawable(null);
        }
        // This preference defaults to 0, which gives expense and income amounts the same neutral
        // color. A value of 1 gives expenses the first accent and income the second, and any other
        // value swaps them.
        int colorId = (int) SharedPreferencesUtils.getParam(mContext, "income_outcome_color",0);
        // Type 0 shows a minus sign and type 1 a plus sign. Type 2 shows a transfer with no sign.
        // Any other type leaves the amount text and color from the previously bound row.
        if (billModel.getBillType().intValue() == 0){
            billResultViewHolder.mTvEdit.setVisibility(View.VISIBLE);
            // "#0.00" keeps exactly two decimals and at least one integer digit, so a cost of 0.5
            // shows as "-0.50".
            billResultViewHolder.mTvBillConsume.setText("-"+new DecimalFormat("#0.00").format(billModel.getCost()));
            if (colorId == 0){
                billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            }else if (colorId == 1){
                billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            }else {
                billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            }
        }else if (billModel.getBillType().intValue() == 1){
            billResultViewHolder.mTvEdit.setVisibility(View.VISIBLE);
            billResultViewHolder.mTvBillConsume.setText("+"+new DecimalFormat("#0.00").format(billModel.getCost()));
            if (colorId == 0){
                billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            }else if (colorId == 1){
                billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            }else {
                billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            }
        }else if (billModel.getBillType().intValue() == 2){
            // For transfers, the category text becomes "from→to". A missing account is shown as
            // the "(已删除)" placeholder on its side of the arrow.
            AccountModel fromAccount = billModel.getFromAccount();
            AccountModel toAccount = billModel.getToAccount();
            if(fromAccount != null && toAccount != null){
                billResultViewHolder.mTvBillCategory.setText(fromAccount.getAccountName() + "→" + toAccount.getAccountName());
            }else if (fromAccount == null && toAccount != null){
                billResultViewHolder.mTvBillCategory.setText("(已删除)→" + toAccount.getAccountName());
            }else if (fromAccount != null && toAccount == null){
                billResultViewHolder.mTvBillCategory.setText(fromAccount.getAccountName() + "→" + "(已删除)");
            }else {
                billResultViewHolder.mTvBillCategory.setText("(已删除)→" + "(已删除)");
            }
            billResultViewHolder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext,"ic_category_transfer_press"));
            // Transfers hide edit, so their swipe menu offers only delete.
            billResultViewHolder.mTvEdit.setVisibility(View.GONE);
            billResultViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            billResultViewHolder.mTvBillConsume.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
        }

        // An empty remark hides the view so the row does not reserve space for it.
        if (!StringUtils.isEmpty(billModel.getRemark())){
            billResultViewHolder.mTvBillRemark.setVisibility(View.VISIBLE);
            billResultViewHolder.mTvBillRemark.setText(billModel.getRemark());
        }
        else billResultViewHolder.mTvBillRemark.setVisibility(View.GONE);
        // Only the last bill gets an 8dp bottom margin. Every other row resets its margin to 0,
        // because a recycled holder may still carry that margin.
        if (bills.size() != 0 && position == bills.size() - 1){
            RelativeLayout.LayoutParams lp_rl_all=(RelativeLayout.LayoutParams)billResultViewHolder.mRlAll.getLayoutParams();
            lp_rl_all.setMargins(0,0,0, ScreenUtils.dip2px(8));
            billResultViewHolder.mRlAll.setLayoutParams(lp_rl_all);
        }
        else {
            RelativeLayout.LayoutParams lp_rl_all=(RelativeLayout.LayoutParams)billResultViewHolder.mRlAll.getLayoutParams();
            lp_rl_all.setMargins(0,0,0,0);
            billResultViewHolder.mRlAll.setLayoutParams(lp_rl_all);
        }
        // Both listeners capture the header-adjusted bills index from this bind, not the adapter
        // position. Each closes the menu with animation before calling back.
        billResultViewHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billResultViewHolder.mSwipeReveal.close(true);
                if(mOnMenuClickListener != null) {
                    mOnMenuClickListener.onDeleteClick(position);
                }
            }
        });
        billResultViewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billResultViewHolder.mSwipeReveal.close(true);
                if(mOnMenuClickListener != null) {
                    mOnMenuClickListener.onEditCategoryClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A set header adds one position in front of the bills.
        return mHeaderView == null ? bills.size() : bills.size() + 1;
    }

    @Override
    public long getHeaderId(int position) {
        // Position 0 gets its own id, -1. Every other position reads bills at position - 1 and
        // returns the same date key used for grouping, so bills from the same day share one sticky
        // header.
        if (position == 0) {
            return -1;
        }
        ImportResultBillModel billModel = bills.get(position - 1);
        return (billModel.getYear() * 10000 + billModel.getMonth() * 100 + billModel.getDay());
    }

    @Override
    public ImportResultHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_header_import_result,parent,false);
        return new ImportResultHeaderViewHolder(v);
    }

    public class ImportResultHeaderViewHolder extends RecyclerView.ViewHolder{
        TextView mTvBillHeaderDate;
        public ImportResultHeaderViewHolder(View view) {
            super(view);
            mTvBillHeaderDate = view.findViewById(R.id.tv_header_bill_date);
        }
    }

    public class BillResultViewHolder extends RecyclerView.ViewHolder{
        ImageView mIvBillCategory;
        TextView mTvBillCategory;
        TextView mTvBillConsume;
        TextView mTvBillRemark;
        TextView mTvBillAccount;
        QMUIRelativeLayout mRlAll;
        TextView mTvDelete;
        TextView mTvEdit;
        SwipeRevealLayout mSwipeReveal;
        public BillResultViewHolder(View view) {
            super(view);
            mIvBillCategory = (ImageView) view.findViewById(R.id.iv_bill_category);
            mTvBillCategory = (TextView) view.findViewById(R.id.tv_bill_category);
            mTvBillConsume = (TextView) view.findViewById(R.id.tv_bill_consume);
            mTvBillRemark = (TextView) view.findViewById(R.id.tv_remark);
            mTvBillAccount = (TextView) view.findViewById(R.id.tv_bill_account);
            mRlAll = (QMUIRelativeLayout) view.findViewById(R.id.rl_all);
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
            mSwipeReveal = (SwipeRevealLayout) view.findViewById(R.id.swipe_reveal);
        }
    }
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * getLayoutPosition gives the position from the last layout pass, and the header, if present,
     * takes off one.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindHeaderViewHolder(ImportResultHeaderViewHolder holder, int position) {
        // Position 0 is left unbound. The header text is year年, month + 1月 and day日, so a stored
        // month of 0 is shown as 1月.
        if(position >= 1){
            holder.mTvBillHeaderDate.setVisibility(View.VISIBLE);
            ImportResultBillModel item = bills.get(position - 1);
            if(item != null) {
                holder.mTvBillHeaderDate.setText((item.getYear()) + "年"
                        + (item.getMonth() + 1) + "月" + item.getDay() + "日");
            }
        }
    }

    /**
     * Both callbacks receive an index into bills, not an adapter position.
     */
    public interface OnMenuClickListener{
        void onEditCategoryClick(int pos);
        void onDeleteClick(int pos);
    }
}
