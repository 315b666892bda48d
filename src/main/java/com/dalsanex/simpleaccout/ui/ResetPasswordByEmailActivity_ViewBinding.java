/*
 * Connects ResetPasswordByEmailActivity's toolbar, e-mail field, reset button and user-name label
 * to their views and routes btn_reset_psd clicks to onClick. Each lookup fails if the id is
 * missing or has the wrong type. unbind clears the fields and the click listener, and may be
 * called only once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class ResetPasswordByEmailActivity_ViewBinding implements Unbinder {
  private ResetPasswordByEmailActivity target;

  private View btnResetPsdView;

  public ResetPasswordByEmailActivity_ViewBinding(ResetPasswordByEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordByEmailActivity_ViewBinding(final ResetPasswordByEmailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_psd, "field 'mBtnResetPsd' and method 'onClick'");
    target.mBtnResetPsd = Utils.castView(view, R.id.btn_reset_psd, "field 'mBtnResetPsd'", Button.class);
    btnResetPsdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetPasswordByEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtEmail = null;
    target.mBtnResetPsd = null;
    target.mTvUsername = null;

    btnResetPsdView.setOnClickListener(null);
    btnResetPsdView = null;
  }
}
