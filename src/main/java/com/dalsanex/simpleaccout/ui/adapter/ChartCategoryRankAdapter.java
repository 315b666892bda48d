/*
 * Feeds a RecyclerView with one row per category in a ranking of spending shares. Each row is
 * bound from a CategoryModel and shows its icon, name, cost to two decimals and bill count. When
 * the stored total is nonzero, the row also shows a percentage and a bar whose width scales with
 * cost / total. The list and the total are held by reference. setTotal changes only the divisor,
 * so a row shows the new share only once it is bound again.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.text.NumberFormat;
import java.util.List;

public class ChartCategoryRankAdapter extends RecyclerView.Adapter<ChartCategoryRankAdapter.ChartCategoryRankViewHolder> {

    private Context context;
    private List<CategoryModel> categoryModels;
    /**
     * Divisor for every row's share. When it is zero, the percent text and both bar widths are
     * skipped for that bind.
     */
    private double total;

    public ChartCategoryRankAdapter(double total, List<CategoryModel> categoryModels, Context context) {
        this.total = total;
        this.categoryModels = categoryModels;
        this.context = context;
    }

    /**
     * Sets only the field, without notifying the RecyclerView, so rows already on screen keep
     * their old share until they are rebound.
     */
    public void setTotal(double t) {
        total = t;
    }

    @NonNull
    @Override
    public ChartCategoryRankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_chart_category_rank, null);
        return new ChartCategoryRankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChartCategoryRankViewHolder holder, int position) {
        CategoryModel model = categoryModels.get(position);
        if (model != null) {
            // The icon resource is found by name: the model's icon name with "_press" appended,
            // resolved as a mipmap through ResourcesUtils.
            holder.mIvCategory.setImageResource(ResourcesUtils.getMipmapId(context, model.getIconName() + "_press"));
            holder.mTvCategoryName.setText(model.getCategoryName());
            if (total != 0d) {
                // The percent format multiplies by 100 and keeps at least two decimals, so cost 25
                // over total 100 gives 0.25, shown as 25.00% in a typical locale.
                NumberFormat percentInstance = NumberFormat.getPercentInstance();
                percentInstance.setMinimumFractionDigits(2);
                holder.mTvPercent.setText(percentInstance.format(model.getCategoryCost() / total));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mViewPercent.getLayoutParams();
                // The bar track is the screen width less 104dp, and the filled bar takes the
                // cost's share of it. If screenWidth is 1080 and dip2px(104f) gives 312, the track
                // is 768 px, and a 0.25 share gives (int)(768 * 0.25) = 192 px.
                lp.width = (int) ((ScreenUtils.screenWidth - ScreenUtils.dip2px(104f)) * (model.getCategoryCost() / total));
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.mViewNonePercent.getLayoutParams();
                // The background bar always spans the full track, so the filled bar is measured
                // against it.
                lp1.width = ScreenUtils.screenWidth - ScreenUtils.dip2px(104f);
                holder.mViewNonePercent.setLayoutParams(lp1);
                holder.mViewPercent.setLayoutParams(lp);
            }
            // Formatted with the default locale and two decimals, so 12.5 becomes 12.50.
            holder.mTvCost.setText(String.format("%.2f", model.getCategoryCost()));
            // The last item gets rounded corners and a bottom margin
            if (categoryModels.size() != 0 && position == categoryModels.size() - 1) {
                holder.mRlContent.setRadius(ScreenUtils.dip2px(4f));
                holder.mRlContent.setHideRadiusSide(1);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mRlContent.getLayoutParams();
                lp.setMargins(ScreenUtils.dip2px(8f), 0, ScreenUtils.dip2px(8f), ScreenUtils.dip2px(8f));
                holder.mRlContent.setLayoutParams(lp);
            } else {
                // Other rows reset radius and margins explicitly, because a recycled holder may
                // last have shown the final row.
                holder.mRlContent.setRadius(0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mRlContent.getLayoutParams();
                lp.setMargins(ScreenUtils.dip2px(8f), 0, ScreenUtils.dip2px(8f), 0);
                holder.mRlContent.setLayoutParams(lp);
            }
            // The bill count is wrapped in parentheses, so a count of 3 gives 共3笔 in brackets.
            holder.mTvBillCount.setText("(共" + model.getCategoryCount() + "笔)");
        }
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no view searches.
     */
    public class ChartCategoryRankViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvCategory;
        TextView mTvCategoryName;
        TextView mTvCost;
        TextView mTvPercent;
        View mViewPercent;
        View mViewNonePercent;
        QMUIRelativeLayout mRlContent;
        TextView mTvBillCount;

        public ChartCategoryRankViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvCategory = itemView.findViewById(R.id.iv_category);
            mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
            mTvCost = itemView.findViewById(R.id.tv_category_cost);
            mViewPercent = itemView.findViewById(R.id.view_percent);
            mViewNonePercent = itemView.findViewById(R.id.view_percent_none);
            mTvPercent = itemView.findViewById(R.id.tv_percent);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mTvBillCount = itemView.findViewById(R.id.tv_bill_count);
        }
    }
}
