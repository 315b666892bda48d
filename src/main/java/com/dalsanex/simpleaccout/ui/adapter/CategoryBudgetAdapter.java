/*
 * Lists each category's spending against its budget as a stack of cards. Each card shows the
 * category icon and name, the budget, a balance or overspend amount, and a bar whose width is the
 * unspent share of the budget. The outcome depends on whether the budget is unset, zero or
 * positive and on whether spending is present. Corner rounding depends only on the row's position:
 * the first card is rounded on top, the last on the bottom, and middle cards are square. View
 * fields are bound through ButterKnife in the holder constructor.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.text.DecimalFormat;
import java.util.List;

public class CategoryBudgetAdapter extends RecyclerView.Adapter<CategoryBudgetAdapter.CategoryBudgetViewHolder> {
    private Context mContext;
    /**
     * Read on every bind and count; the adapter never changes it.
     */
    List<AccountBookBudgetModel> mList;

    public CategoryBudgetAdapter(Context context, List<AccountBookBudgetModel> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public CategoryBudgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_budget, parent, false);
        return new CategoryBudgetViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means a holder is only reused for the same
        // position, so views are never recycled across different rows.
        return position;
    }

    @Override
    public void onBindViewHolder(CategoryBudgetViewHolder holder, final int position) {
        AccountBookBudgetModel bookBudget = mList.get(position);
        // Radius and hidden side are both reset first, then narrowed by position. In a one-item
        // list, position 0 wins, so that card hides its bottom corners.
        holder.mRlContent.setRadius(ScreenUtils.dip2px(4));
        // hidden radius side: 0 none, 1 top, 3 bottom
        holder.mRlContent.setHideRadiusSide(0);
        if (position == 0) {
            holder.mRlContent.setHideRadiusSide(3);
        } else if (position == mList.size() - 1) {
            holder.mRlContent.setHideRadiusSide(1);
        } else {
            holder.mRlContent.setRadius(0);
        }
        if (bookBudget != null) {
            // Assumes every budget entry has a category. The icon name gets "_press" added and is
            // looked up among mipmaps.
            holder.mIvCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, bookBudget.getCategory().getIconName() + "_press"));
            holder.mTvCategoryName.setText(bookBudget.getCategory().getCategoryName());
            // Three cases by budget: unset (null) shows only the amount spent and the "not set"
            // bar, non-zero shows balance or overspend with a bar, and zero falls to the last
            // branch.
            if (bookBudget.getBudgetPrice() == null) {
                if (bookBudget.getCategoryCost() != null) {
                    holder.mTvCategoryBudgetRemainPrice.setText(new DecimalFormat("#0.00").format(bookBudget.getCategoryCost()));
                } else {
                    holder.mTvCategoryBudgetRemainPrice.setText("0.00");
                }
                holder.mTvCategoryBudgetRemain.setText("支出");
                holder.mTvCategoryBudget.setText("支出预算 未设置");
                holder.mViewPercent.setVisibility(View.INVISIBLE);
                holder.mViewPercentNone.setVisibility(View.VISIBLE);
            } else if (bookBudget.getBudgetPrice() != null && bookBudget.getBudgetPrice() != 0) {
                holder.mViewPercent.setVisibility(View.VISIBLE);
                holder.mViewPercentNone.setVisibility(View.INVISIBLE);
                holder.mTvCategoryBudget.setText("支出预算 " + bookBudget.getBudgetPrice());
                holder.mTvCategoryBudgetRemain.setText("余额");
                if (bookBudget.getCategoryCost() != null) {
                    // Spending above budget shows the overspend (超支) as cost minus budget, e.g.
                    // budget 100 and cost 130 shows "30.00". Otherwise the balance (余额) shows
                    // budget minus cost.
                    if (bookBudget.getCategoryCost() > bookBudget.getBudgetPrice()) {
                        holder.mTvCategoryBudgetRemain.setText("超支");
                        holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#ff6347"));
                        holder.mTvCategoryBudgetRemainPrice.setText(new DecimalFormat("#0.00").format(bookBudget.getCategoryCost() - bookBudget.getBudgetPrice()));
                    } else {
                        holder.mTvCategoryBudgetRemain.setText("余额");
                        holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#000000"));
                        holder.mTvCategoryBudgetRemainPrice.setText(new DecimalFormat("#0.00").format(bookBudget.getBudgetPrice() - bookBudget.getCategoryCost()));
                    }
                } else {
                    holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#000000"));
                    holder.mTvCategoryBudgetRemainPrice.setText(new DecimalFormat("#0.00").format(bookBudget.getBudgetPrice()));
                }
                // The bar spans the screen width less 104 dp, scaled by the unspent share. With
                // budget 100 and cost 25, the share is 0.75, so the bar gets 75% of that width.
                RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) holder.mViewPercent.getLayoutParams();
                if (bookBudget.getCategoryCost() != null && bookBudget.getCategoryCost() < bookBudget.getBudgetPrice()) {
                    linearLayoutParams.width = (int) ((ScreenUtils.screenWidth - ScreenUtils.dip2px(104)) * ((bookBudget.getBudgetPrice() - bookBudget.getCategoryCost()) / bookBudget.getBudgetPrice()));
                    holder.mViewPercent.setLayoutParams(linearLayoutParams);
                    // At two-thirds spent or more the bar turns red and the amount is shown in
                    // #ff6347. For example, cost 70 of 100 gives 0.7, so a red bar at 30% width.
                    // This colour replaces the one set above.
                    if (bookBudget.getCategoryCost() / bookBudget.getBudgetPrice() >= 0.6666) {
                        holder.mViewPercent.setBackgroundResource(R.drawable.bg_percent_bar_red);
                        holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#ff6347"));
                    } else {
                        holder.mViewPercent.setBackgroundResource(R.drawable.bg_percent_bar);
                        holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#000000"));
                    }
                } else if (bookBudget.getCategoryCost() == null) {
                    linearLayoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(104);
                    holder.mViewPercent.setLayoutParams(linearLayoutParams);
                } else {
                    linearLayoutParams.width = 0;
                    holder.mViewPercent.setLayoutParams(linearLayoutParams);
                }
            } else {
                // With a zero budget, any positive spending counts in full as overspend.
                if (bookBudget.getCategoryCost() != null && bookBudget.getCategoryCost() > 0) {
                    holder.mTvCategoryBudgetRemain.setText("超支");
                    holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#ff6347"));
                    holder.mTvCategoryBudgetRemainPrice.setText(new DecimalFormat("#0.00").format(bookBudget.getCategoryCost()));
                } else {
                    holder.mTvCategoryBudgetRemain.setText("支出");
                    holder.mTvCategoryBudgetRemainPrice.setText("0.00");
                    holder.mTvCategoryBudgetRemainPrice.setTextColor(Color.parseColor("#000000"));
                }
                holder.mTvCategoryBudget.setText("支出预算 0.00");
                holder.mViewPercent.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class CategoryBudgetViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_category)
        ImageView mIvCategory;
        @BindView(R.id.tv_category_name)
        TextView mTvCategoryName;
        @BindView(R.id.tv_category_budget_remain)
        TextView mTvCategoryBudgetRemain;
        @BindView(R.id.view_percent)
        View mViewPercent;
        @BindView(R.id.tv_category_budget)
        TextView mTvCategoryBudget;
        @BindView(R.id.view_percent_none)
        View mViewPercentNone;
        @BindView(R.id.tv_category_budget_remain_price)
        TextView mTvCategoryBudgetRemainPrice;
        @BindView(R.id.rl_content)
        QMUIRelativeLayout mRlContent;

        CategoryBudgetViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
