/*
 * Connects ResetPasswordByOldPasswordActivity's annotated fields to the views in its layout and
 * clears them again. The one-argument constructor searches the activity's decor view. The
 * two-argument one looks up each id in the given source view, failing at once if an id is missing
 * or has the wrong type, and keeps the activity so unbind can null every field.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class ResetPasswordByOldPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordByOldPasswordActivity target;

  /**
   * Uses the window's decor view as the root, so this must run after the activity's
   * setContentView.
   */
  public ResetPasswordByOldPasswordActivity_ViewBinding(ResetPasswordByOldPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordByOldPasswordActivity_ViewBinding(ResetPasswordByOldPasswordActivity target,
      View source) {
    this.target = target;

    // The description string only feeds the error raised when the id is absent or the view cannot
    // be cast to the requested type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvOldPsd = Utils.findRequiredViewAsType(source, R.id.tv_old_psd, "field 'mTvOldPsd'", TextView.class);
    target.mEtOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'mEtOldPassword'", EditText.class);
    target.mTvNewPsd = Utils.findRequiredViewAsType(source, R.id.tv_new_psd, "field 'mTvNewPsd'", TextView.class);
    target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'mEtNewPassword'", EditText.class);
    target.mTvConfirmPsd = Utils.findRequiredViewAsType(source, R.id.tv_confirm_psd, "field 'mTvConfirmPsd'", TextView.class);
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
  }

  @Override
  public void unbind() {
    ResetPasswordByOldPasswordActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvOldPsd = null;
    target.mEtOldPassword = null;
    target.mTvNewPsd = null;
    target.mEtNewPassword = null;
    target.mTvConfirmPsd = null;
    target.mEtConfirmPassword = null;
    target.mBtnRegister = null;
  }
}
