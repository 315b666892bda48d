/*
 * Connects BindMobilePhoneActivity's annotated fields, including the TimerButton, to views under a
 * root view and routes bind-button clicks to bindAction. The one-argument constructor uses the
 * window's decor view, so it finds the views only after setContentView. Each lookup throws if its
 * id is missing or has the wrong type, and the field name is passed in for the message. unbind
 * clears every field and the bind listener and may be called only once. The verify button gets no
 * listener here because the activity sets its own in onCreate.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.widget.TimerButton;

public class BindMobilePhoneActivity_ViewBinding implements Unbinder {
  private BindMobilePhoneActivity target;

  /**
   * Kept so unbind can detach the bind-button listener after the target fields are cleared.
   */
  private View btnBindView;

  public BindMobilePhoneActivity_ViewBinding(BindMobilePhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindMobilePhoneActivity_ViewBinding(final BindMobilePhoneActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", TimerButton.class);
    target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'mEtPsd'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_bind, "field 'mBtnBind' and method 'bindAction'");
    target.mBtnBind = Utils.castView(view, R.id.btn_bind, "field 'mBtnBind'", Button.class);
    btnBindView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not submit the code twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindAction();
      }
    });
    // These lookups run after the bind listener is attached, so the listener is already set if one
    // of them throws.
    target.mEtConfirmPsd = Utils.findRequiredViewAsType(source, R.id.et_confirm_psd, "field 'mEtConfirmPsd'", EditText.class);
    target.mViewNewLine = Utils.findRequiredView(source, R.id.view_new_line, "field 'mViewNewLine'");
    target.mViewConfirmLine = Utils.findRequiredView(source, R.id.view_confirm_line, "field 'mViewConfirmLine'");
  }

  @Override
  public void unbind() {
    BindMobilePhoneActivity target = this.target;
    // A second unbind call fails here because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtMobile = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mEtPsd = null;
    target.mBtnBind = null;
    target.mEtConfirmPsd = null;
    target.mViewNewLine = null;
    target.mViewConfirmLine = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnBindView.setOnClickListener(null);
    btnBindView = null;
  }
}
