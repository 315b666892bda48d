/*
 * Connects each view field of the budget row holder to its view in the row layout, looking each
 * one up by id, and clears those fields again on unbind. ButterKnife finds this class by the
 * holder's name when the holder constructor calls ButterKnife.bind.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public class CategoryBudgetAdapter$CategoryBudgetViewHolder_ViewBinding implements Unbinder {
  private CategoryBudgetAdapter.CategoryBudgetViewHolder target;

  public CategoryBudgetAdapter$CategoryBudgetViewHolder_ViewBinding(
      CategoryBudgetAdapter.CategoryBudgetViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, naming the field in the message. A layout change therefore shows up as soon
    // as a holder is created.
    target.mIvCategory = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'mIvCategory'", ImageView.class);
    target.mTvCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'mTvCategoryName'", TextView.class);
    target.mTvCategoryBudgetRemain = Utils.findRequiredViewAsType(source, R.id.tv_category_budget_remain, "field 'mTvCategoryBudgetRemain'", TextView.class);
    // The two bar views are bound as plain View because the adapter only changes their visibility,
    // width and background.
    target.mViewPercent = Utils.findRequiredView(source, R.id.view_percent, "field 'mViewPercent'");
    target.mTvCategoryBudget = Utils.findRequiredViewAsType(source, R.id.tv_category_budget, "field 'mTvCategoryBudget'", TextView.class);
    target.mViewPercentNone = Utils.findRequiredView(source, R.id.view_percent_none, "field 'mViewPercentNone'");
    target.mTvCategoryBudgetRemainPrice = Utils.findRequiredViewAsType(source, R.id.tv_category_budget_remain_price, "field 'mTvCategoryBudgetRemainPrice'", TextView.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", QMUIRelativeLayout.class);
  }

  @Override
  public void unbind() {
    CategoryBudgetAdapter.CategoryBudgetViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the row views; the adapter must not
    // touch them after this.
    target.mIvCategory = null;
    target.mTvCategoryName = null;
    target.mTvCategoryBudgetRemain = null;
    target.mViewPercent = null;
    target.mTvCategoryBudget = null;
    target.mViewPercentNone = null;
    target.mTvCategoryBudgetRemainPrice = null;
    target.mRlContent = null;
  }
}
