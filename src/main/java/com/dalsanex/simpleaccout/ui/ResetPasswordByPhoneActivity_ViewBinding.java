/*
 * Connects ResetPasswordByPhoneActivity's fields to layout views and sends clicks on the reset
 * button to resetPasswordAction. Besides the target, it keeps the reset button view so unbind can
 * remove the click listener it installed. Each lookup throws if an id is absent or the view has
 * the wrong type; mTvGetVerify, for instance, must be a TimerButton.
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
import com.dalsanex.simpleaccout.widget.TimerButton;

public class ResetPasswordByPhoneActivity_ViewBinding implements Unbinder {
  private ResetPasswordByPhoneActivity target;

  /**
   * Kept only so unbind can detach the listener after the target's fields are nulled.
   */
  private View viewBtnReset;

  public ResetPasswordByPhoneActivity_ViewBinding(ResetPasswordByPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordByPhoneActivity_ViewBinding(final ResetPasswordByPhoneActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mTvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'mTvVerifyCode'", TextView.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mTvGetVerify = Utils.findRequiredViewAsType(source, R.id.tv_get_verify, "field 'mTvGetVerify'", TimerButton.class);
    target.mTvPsd = Utils.findRequiredViewAsType(source, R.id.tv_psd, "field 'mTvPsd'", TextView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mTvComfirmPsd = Utils.findRequiredViewAsType(source, R.id.tv_comfirmPsd, "field 'mTvComfirmPsd'", TextView.class);
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
    // Looked up once as a plain View, so the same instance is cast for the field, stored here and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'resetPasswordAction'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", Button.class);
    viewBtnReset = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so a double tap
    // leads to one resetPasswordAction call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPasswordAction();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordByPhoneActivity target = this.target;
    // Calling unbind twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvPhone = null;
    target.mEtPhone = null;
    target.mTvVerifyCode = null;
    target.mEtVerifyCode = null;
    target.mTvGetVerify = null;
    target.mTvPsd = null;
    target.mEtPassword = null;
    target.mTvComfirmPsd = null;
    target.mEtConfirmPassword = null;
    target.mBtnReset = null;

    // Removing the listener stops later clicks from calling resetPasswordAction on an activity
    // whose fields are now null.
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
  }
}
