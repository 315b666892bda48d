/*
 * Binds bills to a RecyclerView with sticky day headers, one bill per adapter position with no
 * leading extra row, so each position is also the index into mBills. The day key year*10000 +
 * zero-based month*100 + day of month groups rows under headers. Comparing a bill's key with its
 * neighbours' keys decides which corners of the row's card are rounded. Each row shows a category
 * or transfer label, an optional account name, a signed and colored amount and a remark, driven by
 * the bill type and two shared preferences. Each header shows the date and sums its day's expense
 * and income.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class BillCalendarAdapter  extends RecyclerView.Adapter<BillCalendarAdapter.BillViewHolder> implements StickyRecyclerHeadersAdapter<BillCalendarAdapter.BillHeaderViewHolder>{


    /**
     * Bills in display order. Grouping and card rounding compare only adjacent entries, so one
     * day's bills must sit together to share a header and a card.
     */
    private List<BillModel> mBills;

    private Context mContext;

    public BillCalendarAdapter(Context context, List<BillModel> models){
        this.mBills = models;
        this.mContext = context;

        // Stable ids are off, matching the absence of a getItemId override.
        this.setHasStableIds(false);
    }



    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_* attributes on the item's root view are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_calendar_bill_item,null);
        BillViewHolder billViewHolder = new BillViewHolder(view);
        return billViewHolder;
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        BillViewHolder billViewHolder = holder;
        BillModel billModel = mBills.get(position);
        // One Calendar is reused for this bill and both neighbours, so each key is read right
        // after its own setTime.
        Calendar calendar = Calendar.getInstance();
        // Corners are reset before the neighbours are checked, since the holder may come from a
        // row with a hidden side or zero radius.
        billViewHolder.mRlContent.setHideRadiusSide(0);
        billViewHolder.mRlContent.setRadius(ScreenUtils.dip2px(5f));
        calendar.setTime(billModel.getDate());
        // 31 December 2020 has MONTH 11, so its key is 2020*10000 + 11*100 + 31 = 20201131.
        long id = calendar.get(Calendar.YEAR)*10000 +
                calendar.get(Calendar.MONTH)  * 100 +
                calendar.get(Calendar.DAY_OF_MONTH);
        // A same-day previous bill hides side 1, and a same-day next bill hides side 3, which
        // overrides side 1 when both match. When both neighbours share the day, the radius becomes
        // 0.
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
            // Without a category, the text and icon are cleared on the recycled row.
            if(billModel.getCategory()!=null){
                billViewHolder.mTvBillCategory.setText(billModel.getCategory().getCategoryName());
                // The icon is the category's mipmap with _press appended to its icon name.
                billViewHolder.mIvBillCategory.setImageResource(ResourcesUtils.getMipmapId(mContext,billModel.getCategory().getIconName()+"_press"));
            }else{
                billViewHolder.mTvBillCategory.setText("");
                billViewHolder.mIvBillCategory.setImageDrawable(null);
            }
        }else if(billModel.getBillType() == 2){
            // A null transfer account is shown as placeholder text marking it as deleted, on
            // whichever side is missing; the transfer icon is used in every case.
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


        // The account line is shown only when the setting (default false) is on and the bill has
        // an account; otherwise it is GONE.
        boolean openProperty = (boolean) SharedPreferencesUtils.getParam(mContext, "is_open_property", false);
        if(billModel.getAccount()!=null && openProperty){
            billViewHolder.mTvBillAccount.setVisibility(View.VISIBLE);
            billViewHolder.mTvBillAccount.setText(billModel.getAccount().getAccountName());
        }else{
            billViewHolder.mTvBillAccount.setVisibility(View.GONE);
        }

        // Setting 0 keeps both expense and income dark, setting 1 uses one red/green pairing, and
        // any other value swaps the pair.
        int incomeOutcomeColor = (Integer)SharedPreferencesUtils.getParam(mContext,"income_outcome_color",0);
        if(billModel.getBillType() ==  0){
            // An expense of 12 shows as -12.00 and an income of 0.5 as +0.50, always with two
            // decimals.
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
        }else{
            // Any type other than 0 or 1 ends up here, shown in neutral dark text with no sign
            // whatever the color setting.
            billViewHolder.mTvBillConsume.setTextColor(Color.parseColor("#333333"));
            billViewHolder.mTvBillConsume.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
        }

        // An empty remark hides the remark line so it takes no space.
        if(!StringUtils.isEmpty(billModel.getRemark())){
            billViewHolder.mTvBillRemark.setVisibility(View.VISIBLE);
            billViewHolder.mTvBillRemark.setText(billModel.getRemark());
        }else{
            billViewHolder.mTvBillRemark.setVisibility(View.GONE);
        }

    }

    @Override
    public long getHeaderId(int position) {
        BillModel bill = mBills.get(position);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(bill.getDate());
        return calendar.get(Calendar.YEAR)*10000 +
                calendar.get(Calendar.MONTH)  * 100 +
                calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public BillHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_item_header,parent,false);
        return new BillHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BillHeaderViewHolder holder, int position) {
        // The sum starts at the first bill of the bound position's day and walks forward until the
        // day key changes. It adds expenses (type 0) and income (type 1); other types are ignored.
        BillModel bill = mBills.get(position);
        if (bill != null) {
            holder.mTvBillHeaderDate.setText(DateUtils.formatDateDetailDay(bill.getDate()));
        }
        double cost = 0;
        double incomeCost = 0;
        int realPosition = position;
        // With A and B on one day and C on the next, binding position 1 steps back to 0. The loop
        // then adds A and B and stops at C.
        while (realPosition > 0 && getHeaderId(realPosition - 1) == getHeaderId(position)) {
            realPosition--;
        }
        // The bound is exclusive because positions and indices match; a day that runs to the end
        // of the list stops at the last bill.
        for (int i = realPosition; i < mBills.size(); i++) {
            long newId = getHeaderId(i);
            long oldId = getHeaderId(realPosition);

            if (newId != oldId) {
                break;
            }

            BillModel tempBill = mBills.get(i);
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
        // Exactly one row per bill, with no header slot.
        return mBills.size();
    }

    /**
     * Views of one bill row, where mRlContent is the card whose corners follow the day grouping.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder{
        ImageView mIvBillCategory;
        TextView mTvBillCategory,
                mTvBillConsume,
                mTvBillRemark,
                mTvBillAccount;
        QMUIRelativeLayout mRlContent;
        public BillViewHolder(View itemView) {
            super(itemView);
            mIvBillCategory = (ImageView)itemView.findViewById(R.id.iv_bill_category);
            mTvBillCategory = (TextView)itemView.findViewById(R.id.tv_bill_category);
            mTvBillConsume = (TextView)itemView.findViewById(R.id.tv_bill_consume);
            mTvBillRemark =(TextView)itemView.findViewById(R.id.tv_remark);
            mRlContent =(QMUIRelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvBillAccount =(TextView)itemView.findViewById(R.id.tv_bill_account);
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
