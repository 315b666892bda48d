/*
 * Connects EmailRegisterActivity's toolbar, e-mail and password inputs, register button and
 * phone-register link to its layout. Their listeners are set by the activity.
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

/**
 * Binds five views of the register screen; no listeners are attached, so unbind only clears
 * fields.
 */
public class EmailRegisterActivity_ViewBinding implements Unbinder {
  private EmailRegisterActivity target;

  /**
   * The decor view is the lookup root, so setContentView must come first.
   */
  public EmailRegisterActivity_ViewBinding(EmailRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required and type-checked, throwing with the field name when the layout does
   * not match.
   */
  public EmailRegisterActivity_ViewBinding(final EmailRegisterActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPsd'", EditText.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.tvMobileRegister = Utils.findRequiredViewAsType(source, R.id.tv_mobile_register, "field 'tvMobileRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    EmailRegisterActivity target = this.target;
    // Throws if unbind already ran, because target is then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.etEmail = null;
    target.etPsd = null;
    target.btnRegister = null;
    target.tvMobileRegister = null;
  }
}
