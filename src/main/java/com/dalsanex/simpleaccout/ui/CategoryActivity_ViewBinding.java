/*
 * Connects CategoryActivity's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each view by id in the decor view or the given root and assigns
 * it to the matching field. Utils.findRequiredViewAsType throws if a view is missing or has the
 * wrong type. unbind nulls those fields.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // With no explicit root, the views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRbPriceRank = Utils.findRequiredViewAsType(source, R.id.rb_price_rank, "field 'mRbPriceRank'", RadioButton.class);
    target.mRbTimeRank = Utils.findRequiredViewAsType(source, R.id.rb_time_rank, "field 'mRbTimeRank'", RadioButton.class);
    target.mSegmentRankType = Utils.findRequiredViewAsType(source, R.id.segment_rank_type, "field 'mSegmentRankType'", SegmentedGroup.class);
    target.mRcvCategory = Utils.findRequiredViewAsType(source, R.id.rcv_category, "field 'mRcvCategory'", SwipeRecyclerView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRbPriceRank = null;
    target.mRbTimeRank = null;
    target.mSegmentRankType = null;
    target.mRcvCategory = null;
    target.mRlEmpty = null;
  }
}
