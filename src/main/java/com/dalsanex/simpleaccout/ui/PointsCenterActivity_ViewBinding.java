/*
 * Looks up four required views under the source view and stores them in the activity's fields. It
 * also wires the points-detail text view to the activity's pointsDetail method through a
 * debouncing click listener. unbind undoes both steps and may run only once: a second call finds
 * target already null and throws.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class PointsCenterActivity_ViewBinding implements Unbinder {
  private PointsCenterActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed, because the activity has no
   * field for this view.
   */
  private View viewPointsDetail;

  public PointsCenterActivity_ViewBinding(PointsCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PointsCenterActivity_ViewBinding(final PointsCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvPoints = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'mTvPoints'", TextView.class);
    target.mLlDayMission = Utils.findRequiredViewAsType(source, R.id.ll_day_mission, "field 'mLlDayMission'", LinearLayout.class);
    target.mLlPointsExchange = Utils.findRequiredViewAsType(source, R.id.ll_points_exchange, "field 'mLlPointsExchange'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_points_detail, "method 'pointsDetail'");
    viewPointsDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pointsDetail();
      }
    });
  }

  @Override
  public void unbind() {
    PointsCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvPoints = null;
    target.mLlDayMission = null;
    target.mLlPointsExchange = null;

    // Removing the listener drops the anonymous listener's captured reference to the activity, so
    // the view no longer holds on to it.
    viewPointsDetail.setOnClickListener(null);
    viewPointsDetail = null;
  }
}
