/*
 * Connects RemindActivity's switch, time label, time button and toolbar to their views and routes
 * btn_time clicks to selectTimeAction. Each lookup fails if the id is missing or has the wrong
 * type. unbind clears the fields and the click listener, and may be called only once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class RemindActivity_ViewBinding implements Unbinder {
  private RemindActivity target;

  private View btnTimeView;

  public RemindActivity_ViewBinding(RemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemindActivity_ViewBinding(final RemindActivity target, View source) {
    this.target = target;

    View view;
    target.mSwitchRemind = Utils.findRequiredViewAsType(source, R.id.switch_remind, "field 'mSwitchRemind'", SwitchCompat.class);
    target.mTvRemindTime = Utils.findRequiredViewAsType(source, R.id.tv_remind_time, "field 'mTvRemindTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_time, "field 'mBtnTime' and method 'selectTimeAction'");
    target.mBtnTime = Utils.castView(view, R.id.btn_time, "field 'mBtnTime'", Button.class);
    btnTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTimeAction();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchRemind = null;
    target.mTvRemindTime = null;
    target.mBtnTime = null;
    target.mToolbar = null;

    btnTimeView.setOnClickListener(null);
    btnTimeView = null;
  }
}
