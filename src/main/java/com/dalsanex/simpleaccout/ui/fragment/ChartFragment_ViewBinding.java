/*
 * Binds ChartFragment's layout. The constructor finds the tab layout, the week/month/year radio
 * buttons and their segmented group, the rank list, the filter title texts and the previous/next
 * buttons, and stores each one in the target's fields. Only the chart icon gets a debouncing click
 * listener, which calls chartChangeAction; that view is kept so unbind can remove the listener.
 * unbind nulls every bound field and throws if it is called again.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ChartFragment_ViewBinding implements Unbinder {
  private ChartFragment target;

  /**
   * Held only for unbind, which detaches the chart icon's listener. The previous/next buttons are
   * bound as fields but get no handler here.
   */
  private View mChartView;

  public ChartFragment_ViewBinding(final ChartFragment target, View source) {
    this.target = target;

    View view;
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    // A missing id or wrong view type makes the lookup fail, and the description it reports names
    // both the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_chart, "field 'mIvChart' and method 'chartChangeAction'");
    target.mIvChart = Utils.castView(view, R.id.iv_chart, "field 'mIvChart'", ImageView.class);
    mChartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chartChangeAction();
      }
    });
    target.mRbWeekRank = Utils.findRequiredViewAsType(source, R.id.rb_week_rank, "field 'mRbWeekRank'", RadioButton.class);
    target.mRbMonthRank = Utils.findRequiredViewAsType(source, R.id.rb_month_rank, "field 'mRbMonthRank'", RadioButton.class);
    target.mRbYearRank = Utils.findRequiredViewAsType(source, R.id.rb_year_rank, "field 'mRbYearRank'", RadioButton.class);
    target.mSegmentRankType = Utils.findRequiredViewAsType(source, R.id.segment_rank_type, "field 'mSegmentRankType'", SegmentedGroup.class);
    target.mRcvRankBill = Utils.findRequiredViewAsType(source, R.id.rcv_rank_bill, "field 'mRcvRankBill'", SwipeRecyclerView.class);
    target.mTvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'mTvFilterTitle'", TextView.class);
    target.mTvFilterTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_filter_title_desc, "field 'mTvFilterTitleDesc'", TextView.class);
    target.mIbPre = Utils.findRequiredViewAsType(source, R.id.ib_pre, "field 'mIbPre'", ImageButton.class);
    target.mIbNext = Utils.findRequiredViewAsType(source, R.id.ib_next, "field 'mIbNext'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // Copy and then clear target first, so a repeated unbind finds null and throws instead of
    // touching fields that are already cleared.
    ChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mIvChart = null;
    target.mRbWeekRank = null;
    target.mRbMonthRank = null;
    target.mRbYearRank = null;
    target.mSegmentRankType = null;
    target.mRcvRankBill = null;
    target.mTvFilterTitle = null;
    target.mTvFilterTitleDesc = null;
    target.mIbPre = null;
    target.mIbNext = null;

    // mChartView is non-null here because the constructor assigns it before any field lookups that
    // come after it.
    mChartView.setOnClickListener(null);
    mChartView = null;
  }
}
