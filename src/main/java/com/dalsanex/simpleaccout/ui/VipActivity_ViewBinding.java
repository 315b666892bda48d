/*
 * Binds VipActivity's views to its fields and wires click handlers, and unbind undoes both. The
 * two-argument constructor looks up each required view under the source view and stores it on the
 * target. For each clickable view it attaches a DebouncingOnClickListener that calls the matching
 * target method, and it keeps its own reference so unbind can detach the listener later. unbind
 * may run only once, because a second call throws IllegalStateException.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bindings; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private VipActivity target;

  /**
   * This and the next four fields keep the clickable views only so unbind can remove their
   * listeners; the target's own fields are cleared separately.
   */
  private View view7f09036f;

  private View view7f090371;

  private View view7f090384;

  private View view7f0900f7;

  private View view7f090477;

  public VipActivity_ViewBinding(VipActivity target) {
    // Searches from the window's decor view, so the layout must already be in the window,
    // otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvDeleteForeverPrice = Utils.findRequiredViewAsType(source, R.id.tv_delete_forever_price, "field 'mTvDeleteForeverPrice'", TextView.class);
    // Each clickable view is found once as a plain View and then cast; the description names both
    // the field and the method, so a failed lookup reports which binding needed it.
    view = Utils.findRequiredView(source, R.id.rl_forever, "field 'mRlForever' and method 'foreverAction'");
    target.mRlForever = Utils.castView(view, R.id.rl_forever, "field 'mRlForever'", RelativeLayout.class);
    view7f09036f = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables it, so a rapid
    // double tap calls foreverAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.foreverAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_half_year, "field 'mRlHalfYear' and method 'halfYearAction'");
    target.mRlHalfYear = Utils.castView(view, R.id.rl_half_year, "field 'mRlHalfYear'", RelativeLayout.class);
    view7f090371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.halfYearAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_one_year, "field 'mRlOneYear' and method 'oneYearAction'");
    target.mRlOneYear = Utils.castView(view, R.id.rl_one_year, "field 'mRlOneYear'", RelativeLayout.class);
    view7f090384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneYearAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'mBtnPay' and method 'payAction'");
    target.mBtnPay = Utils.castView(view, R.id.btn_pay, "field 'mBtnPay'", Button.class);
    view7f0900f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payAction();
      }
    });
    // The radio buttons and price labels get no listeners, so they have no retained view to clear
    // in unbind.
    target.mRbAlipay = Utils.findRequiredViewAsType(source, R.id.rb_alipay, "field 'mRbAlipay'", RadioButton.class);
    target.mRbWeixinPay = Utils.findRequiredViewAsType(source, R.id.rb_weixinPay, "field 'mRbWeixinPay'", RadioButton.class);
    target.mRbUnionPay = Utils.findRequiredViewAsType(source, R.id.rb_unionPay, "field 'mRbUnionPay'", RadioButton.class);
    target.mTvForeverPrice = Utils.findRequiredViewAsType(source, R.id.tv_forever_price, "field 'mTvForeverPrice'", TextView.class);
    target.mTvHalfYearPrice = Utils.findRequiredViewAsType(source, R.id.tv_half_year_price, "field 'mTvHalfYearPrice'", TextView.class);
    target.mTvOneYearPrice = Utils.findRequiredViewAsType(source, R.id.tv_one_year_price, "field 'mTvOneYearPrice'", TextView.class);
    // Only a click handler is bound here; no target field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_version, "method 'alreadyBuy'");
    view7f090477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alreadyBuy();
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // target is nulled just below, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references means the activity no longer holds its views after unbinding.
    target.mToolbar = null;
    target.mTvDeleteForeverPrice = null;
    target.mRlForever = null;
    target.mRlHalfYear = null;
    target.mRlOneYear = null;
    target.mBtnPay = null;
    target.mRbAlipay = null;
    target.mRbWeixinPay = null;
    target.mRbUnionPay = null;
    target.mTvForeverPrice = null;
    target.mTvHalfYearPrice = null;
    target.mTvOneYearPrice = null;

    // Removing each listener first stops the retained view from referencing the anonymous
    // listener, which captures target.
    view7f09036f.setOnClickListener(null);
    view7f09036f = null;
    view7f090371.setOnClickListener(null);
    view7f090371 = null;
    view7f090384.setOnClickListener(null);
    view7f090384 = null;
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f090477.setOnClickListener(null);
    view7f090477 = null;
  }
}
