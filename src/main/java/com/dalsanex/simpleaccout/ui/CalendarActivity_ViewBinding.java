/*
 * Connects CalendarActivity's calendar, toolbar, add button, day list and empty view to its
 * layout. The add button's listener is set by the activity.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.haibin.calendarview.CalendarView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Fills six view fields of the activity and clears them again in unbind; no listener is attached
 * here.
 */
public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  /**
   * Looks the views up from the decor view, so the activity's layout must be in place before
   * construction.
   */
  public CalendarActivity_ViewBinding(CalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout without one of these ids, or with a view of the wrong
   * type, throws and names the field.
   */
  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Only the field is set here; the activity attaches the floating button's click handling
    // itself.
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mRcvBill = Utils.findRequiredViewAsType(source, R.id.rcv_bill, "field 'mRcvBill'", SwipeRecyclerView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // A repeated unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.mToolbar = null;
    target.mFab = null;
    target.mRcvBill = null;
    target.mRlEmpty = null;
    target.mIvEmpty = null;
  }
}
