/*
 * Binds a list of bills to a RecyclerView whose rows are grouped under sticky day headers, with an
 * optional extra view at adapter position 0. A day key of year*10000 + zero-based month*100 + day
 * of month drives two things: the grouping of headers, and the corner rounding that joins rows of
 * the same day into one card. onBindViewHolder subtracts one from the position only while the
 * extra view is set. getHeaderId and onBindHeaderViewHolder always treat position 0 as holding no
 * bill. Each header shows the date and its day's summed expense and income, and two shared
 * preferences decide whether the account name is shown and how amounts are colored.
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

public class BillAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<BillAdapter.BillHeaderViewHolder>{


    /**
     * Bills in display order. Both the header grouping and the card rounding compare only
     * neighbouring entries, so bills of one day form a single group only when they are adjacent.
     */
    private List<BillModel> mBills;

    private Context mContext;



    public static final int TYPE_HEADER = 0;  //头布局
    public static final int TYPE_NORMAL = 1;  //正常布局
    /**
     * Optional view shown as the first row; null means there is no extra row and no index shift.
     */
    private View mHeaderView;

    /**
     * Announces an insert at position 0 so RecyclerView shifts every bill row down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }
    public View getHeaderView() {
        return mHeaderView;
    }

    public BillAdapter(Context context, List<BillModel> models){
        this.mBills = models;
        this.mContext = context;

        // Stable ids are not requested, because getItemId is not overridden here and the base
        // adapter gives every item the same no-id value.
        this.setHasStableIds(false);
    }


    /**
     * Position 0 is the header type only while a header view exists; otherwise every position is a
     * bill row.
     */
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

    /**
     * The header type reuses the single view passed to setHeaderView instead of inflating. Bill
     * rows are inflated with the parent's layout params but not attached.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mHeaderView!= null && viewType ==TYPE_HEADER){
            return  new HeaderViewHolder(mHeaderView);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_item,parent,false);
        BillViewHolder billViewHolder = new BillViewHolder(view);
        return billViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         if(getItemViewType(position) == BillAdapter.TYPE_HEADER){
             return;
         }
         // The bound position is replaced by the holder's layout position, minus one when a header
         // view occupies position 0, to get the index into mBills.
         position = getRealPosition(holder);
        BillViewHolder billViewHolder = (BillViewHolder) holder;
        BillModel billModel = mBills.get(position);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(billModel.getDate());
        // Calendar.MONTH is zero-based, so 5 March 2021 gives 2021*10000 + 2*100 + 5 = 20210205.
        // Month and day are both below 100, so distinct days never share a key.
        long id = calendar.get(Calendar.YEAR)*10000 +
                calendar.get(Calendar.MONTH)  * 100 +
                calendar.get(Calendar.DAY_OF_MONTH);

        // Rounded corners on all sides are restored first, because the holder may be recycled from
        // a row that had a side hidden or a zero radius.
        billViewHolder.mRlContent.setHideRadiusSide(0);
        billViewHolder.mRlContent.setRadius(ScreenUtils.dip2px(5f));
        // The neighbours decide how this row joins its day's card. A same-day previous bill hides
        // side 1, and a same-day next bill hides side 3, which wins when both match because it is
        // set later. When both neighbours share the day, the radius drops to 0 so the row becomes
        // a square middle piece.
        BillModel pre = null, next = null;

        if(position>0){
            pre = mBills.get(position - 1);
        }
        if(position+1<mBills.size()){
            next = mBills.get(position + 1);
        }

        if(pre!=null){
            calendar.setTime(pre.getDate());
            long preId = calendar.get(Calendar.YEAR)*10000 +
                    calendar.get(Calendar.MONTH)  * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);
            if(preId ==id){
                billViewHolder.mRlContent.setHideRadiusSide(1);
            }
        }
        if(next !=null){
            calendar.setTime(next.getDate());
            long nextId = calendar.get(Calendar.YEAR)*10000 +
                    calendar.get(Calendar.MONTH)  * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);
            if(nextId ==id){
                billViewHolder.mRlContent.setHideRadiusSide(3);
            }
        }
        if(next!=null &&pre!=null){
            calendar.setTime(next.getDate());
            long nextId = calendar.get(Calendar.YEAR)*10000 +
                    calendar.get(Calendar.MONTH)  * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTime(pre.getDate());
            long preId = calendar.get(Calendar.YEAR)*10000 +
                    calendar.get(Calendar.MONTH)  * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);

            if(preId==id && nextId==id){
                billViewHolder.mRlContent.setRadius(0);
            }
        }


        // 账单类型：0 支出，1 收入，2 转账
        if(billModel.getBillType() == 0 ||billModel.getBillType() == 1){
            // With no category, the text and icon are cleared, so a recycled row does not keep the
            // values of the bill it showed before.
            if(billModel.getCategory()!=null){
                billViewHolder.mTvBillCategory.setText(billModel.getCategory().getCategoryName());
                // The pressed icon is looked up by name: a category icon named food resolves to
                // the mipmap food_press.
                billViewHolder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext,billModel.getCategory().getIconName()+"_press"));
            }else{
                billViewHolder.mTvBillCategory.setText("");
                billViewHolder.mIvBillCategory.setImageDrawable(null);
            }
        }else if(billModel.getBillType() == 2){
            // Transfers are labelled from→to. A null account on either side is replaced by
            // placeholder text marking it as deleted, and the icon is always the transfer icon.
            AccountModel from = billModel.getTransferFromAccount();
            AccountModel to = billModel.getTransferToAccount();

            if (from != null && to != null) {
                billViewHolder.mTvBillCategory.setText(from.getAccountName() + "→" + to.getAccountName());
            } else if (from == null && to != null) {
                billViewHolder.mTvBillCategory.setText("(已删除)→" + to.getAccountName());
            } else if (from != null && to == null) {
                billViewHolder.mTvBillCategory.setText(from.getAccountName() + "→(已删除)");
            } else {
                billViewHolder.mTvBillCategory.setText("(已删除)→(已删除)");
            }

            billViewHolder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, "ic_category_transfer_press"));
        }


        // When the account setting is off (default false) or the bill has no account, the account
        // text is set to GONE so it takes no space.
        boolean openProperty = (boolean) SharedPreferencesUtils.getParam(mContext, "is_open_property", false);
        if(billModel.getAccount()!=null && openProperty){
            billViewHolder.mTvBillAccount.setVisibility(View.VISIBLE);
            billViewHolder.mTvBillAccount.setText(billModel.getAccount().getAccountName());
        }else{
            billViewHolder.mTvBillAccount.setVisibility(View.GONE);
        }

        int incomeOutcomeColor = (Integer)SharedPreferencesUtils.getParam(mContext,"income_outcome_color",0);
//        0---收支都为黑字体
//        1---收入绿字体，支出红字体
//        其他---收入红字体，支出绿字体
        if(billModel.getBillType() ==  0){
            // Amounts use two fixed decimals with at least one integer digit. A cost of 3.5 shows
            // as -3.50 for an expense, +3.50 for income and 3.50 for a transfer.
            billViewHolder.mTvBillConsume.setText("-"+new DecimalFormat("#0.00").format(billModel.getCost()));
            if (incomeOutcomeColor == 0) {
                billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            } else if (incomeOutcomeColor == 1) {
                billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            } else {
                billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            }
        }else if(billModel.getBillType() ==  1){
            billViewHolder.mTvBillConsume.setText("+"+new DecimalFormat("#0.00").format(billModel.getCost()));
            if (incomeOutcomeColor == 0) {
                billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            } else if (incomeOutcomeColor == 1) {
                billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#13c23c"));
            } else {
                billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#de4212"));
            }
        }else if(billModel.getBillType() ==  2){
            // Transfers ignore the color setting and carry no sign.
            billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            billViewHolder.mTvBillConsume.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
        }

        // A remark that StringUtils treats as empty hides the remark line entirely.
        if(!StringUtils.isEmpty(billModel.getRemark())){
            billViewHolder.mTvBillRemark.setVisibility(View.VISIBLE);
            billViewHolder.mTvBillRemark.setText(billModel.getRemark());
        }else{
            billViewHolder.mTvBillRemark.setVisibility(View.GONE);
        }

        // Only the last bill gets an 8dp bottom margin. Every other row is reset to zero because
        // recycled holders keep the margin of the row they showed before.
        if(mBills.size()==0||position!=mBills.size()-1) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) billViewHolder.mRlAll.getLayoutParams();
            param.setMargins(0,0,0,0);
            billViewHolder.mRlAll.setLayoutParams(param);

        }else{
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) billViewHolder.mRlAll.getLayoutParams();
            param.setMargins(0,
                    0,
                    0,
                    ScreenUtils.dip2px(8f));
            billViewHolder.mRlAll.setLayoutParams(param);
        }

    }

    @Override
    public long getHeaderId(int position) {
        if(position == 0){
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mBills.get(position - 1).getDate());
        return calendar.get(Calendar.YEAR)*10000 +
                calendar.get(Calendar.MONTH)  * 100 +
                calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public BillHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_item_header,parent,false);
        return new BillHeaderViewHolder(view);
    }

    /**
     * Maps the holder's layout position to an index in mBills, removing the header slot when a
     * header view exists.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindHeaderViewHolder(BillHeaderViewHolder holder, int position) {
        // Position 0 has no bill, matching its -1 id, so nothing is bound.
        if(position<1){
            return;
        }
        BillModel bill = mBills.get(position-1);
        if (bill != null) {
            holder.mTvBillHeaderDate.setText(DateUtils.formatDateDetailDay(bill.getDate()));
        }
        double cost = 0;
        double incomeCost = 0;
        int realPosition = position;
        // Walks back to the first position with this day's id; because getHeaderId(0) is -1, it
        // stops at 1 at the latest. With A and B on one day and C on the next, binding position 2
        // steps back to 1. The loop then adds A (i=1) and B (i=2) and breaks at i=3, where C's day
        // differs.
        while (realPosition > 0 && getHeaderId(realPosition - 1) == getHeaderId(position)) {
            realPosition--;
        }

        // The bound is inclusive because position i maps to bill i-1, so i = mBills.size() reads
        // the last bill. Only types 0 and 1 are summed, so transfers do not affect the totals.
        for (int i = realPosition; i <= mBills.size(); i++) {
            long newId = getHeaderId(i);
            long oldId = getHeaderId(realPosition);

            if (newId != oldId) {
                break;
            }

            BillModel tempBill = mBills.get(i - 1);
            if (tempBill.getBillType() == 0) {
                cost = cost + tempBill.getCost();
            } else if (tempBill.getBillType() == 1) {
                incomeCost = incomeCost + tempBill.getCost();
            }
        }

        holder.mTvBillHeaderConsume.setText("支出:" + String.format("%.2f", cost) + "  收入:" + String.format("%.2f",incomeCost));
    }

    @Override
    public int getItemCount() {
        // Adds one position for the header view when one is set.
        return mHeaderView == null ? mBills.size(): mBills.size()+1;
    }

    /**
     * Views of one bill row. mRlContent is the card whose corners are adjusted, and mRlAll is the
     * outer layout whose bottom margin marks the last row.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder{
        ImageView mIvBillCategory;
        TextView mTvBillCategory,
                mTvBillConsume,
                mTvBillRemark,
                mTvBillAccount;
        QMUIRelativeLayout mRlContent;

        RelativeLayout mRlAll;
        public BillViewHolder(View itemView) {
            super(itemView);
            mIvBillCategory = (ImageView)itemView.findViewById(R.id.iv_bill_category);
            mTvBillCategory = (TextView)itemView.findViewById(R.id.tv_bill_category);
            mTvBillConsume = (TextView)itemView.findViewById(R.id.tv_bill_consume);
            mTvBillRemark =(TextView)itemView.findViewById(R.id.tv_remark);
            mRlContent =(QMUIRelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvBillAccount =(TextView)itemView.findViewById(R.id.tv_bill_account);
            mRlAll =(RelativeLayout)itemView.findViewById(R.id.rl_all);
        }
    }

    /**
     * Wraps the externally supplied header view; it has nothing to bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of a sticky day header: the formatted date and the day's expense and income totals.
     */
    public class BillHeaderViewHolder extends RecyclerView.ViewHolder{
        TextView mTvBillHeaderDate;
        TextView mTvBillHeaderConsume;

        public BillHeaderViewHolder(View itemView) {
            super(itemView);
            mTvBillHeaderDate = (TextView)itemView.findViewById(R.id.tv_header_bill_date);
            mTvBillHeaderConsume = (TextView) itemView.findViewById(R.id.tv_header_bill_consume);
        }
    }
}
