/*
 * Binds the fifteen annotated view fields of EditWidgetActivity to the views with matching ids and
 * later clears them. The one-argument constructor searches the activity window, and the
 * two-argument one searches any given root view. unbind sets every field back to null and may be
 * called only once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class EditWidgetActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which clears it and uses the null to detect a second call.
   */
  private EditWidgetActivity target;

  public EditWidgetActivity_ViewBinding(EditWidgetActivity target) {
    // Uses the decor view as the search root, so the activity's content view must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public EditWidgetActivity_ViewBinding(EditWidgetActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name in its message when the id is absent or the view has
    // another type, so a layout missing any of these views stops binding instead of leaving a null
    // field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRlWidgetColor = Utils.findRequiredViewAsType(source, R.id.rl_widget_color, "field 'mRlWidgetColor'", RelativeLayout.class);
    target.mRlWidgetOpacity = Utils.findRequiredViewAsType(source, R.id.rl_widget_opacity, "field 'mRlWidgetOpacity'", RelativeLayout.class);
    target.mRlWidgetClick = Utils.findRequiredViewAsType(source, R.id.rl_widget_click, "field 'mRlWidgetClick'", RelativeLayout.class);
    target.mIvScreenshot = Utils.findRequiredViewAsType(source, R.id.iv_screenshot, "field 'mIvScreenshot'", ImageView.class);
    target.mTvTodayOutcome = Utils.findRequiredViewAsType(source, R.id.tv_today_outcome, "field 'mTvTodayOutcome'", TextView.class);
    target.mTvMonthOutcome = Utils.findRequiredViewAsType(source, R.id.tv_month_outcome, "field 'mTvMonthOutcome'", TextView.class);
    target.mTvMonthRemain = Utils.findRequiredViewAsType(source, R.id.tv_month_remain, "field 'mTvMonthRemain'", TextView.class);
    target.mTvTipMonthRemain = Utils.findRequiredViewAsType(source, R.id.tv_tip_month_remain, "field 'mTvTipMonthRemain'", TextView.class);
    target.mLlBackground = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'mLlBackground'", LinearLayout.class);
    target.mTvThemeColor = Utils.findRequiredViewAsType(source, R.id.tv_theme_color, "field 'mTvThemeColor'", TextView.class);
    target.mTvTipTodayOutcome = Utils.findRequiredViewAsType(source, R.id.tv_tip_today_outcome, "field 'mTvTipTodayOutcome'", TextView.class);
    target.mTvTipMonthOutcome = Utils.findRequiredViewAsType(source, R.id.tv_tip_month_outcome, "field 'mTvTipMonthOutcome'", TextView.class);
    target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.tv_opacity, "field 'mTvOpacity'", TextView.class);
    target.mTvClickMethod = Utils.findRequiredViewAsType(source, R.id.tv_click_method, "field 'mTvClickMethod'", TextView.class);
  }

  @Override
  public void unbind() {
    EditWidgetActivity target = this.target;
    // A second unbind throws, since target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even if the activity object lives on.
    target.mToolbar = null;
    target.mRlWidgetColor = null;
    target.mRlWidgetOpacity = null;
    target.mRlWidgetClick = null;
    target.mIvScreenshot = null;
    target.mTvTodayOutcome = null;
    target.mTvMonthOutcome = null;
    target.mTvMonthRemain = null;
    target.mTvTipMonthRemain = null;
    target.mLlBackground = null;
    target.mTvThemeColor = null;
    target.mTvTipTodayOutcome = null;
    target.mTvTipMonthOutcome = null;
    target.mTvOpacity = null;
    target.mTvClickMethod = null;
  }
}
