/*
 * Connects BindEmailActivity's annotated fields to views under a root view and routes bind-button
 * clicks to bindAction. The one-argument constructor uses the window's decor view as the root, so
 * it can only find the views after setContentView has run. Each lookup throws if the id is missing
 * or has the wrong type, and the field name is passed in for the error message. unbind clears the
 * activity's view fields and the click listener, and it may be called only once.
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

public class BindEmailActivity_ViewBinding implements Unbinder {
  private BindEmailActivity target;

  /**
   * Kept so unbind can detach the click listener after the target's fields are cleared.
   */
  private View btnBindView;

  public BindEmailActivity_ViewBinding(BindEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindEmailActivity_ViewBinding(final BindEmailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'mEtPsd'", EditText.class);
    target.mViewNewLine = Utils.findRequiredView(source, R.id.view_new_line, "field 'mViewNewLine'");
    target.mEtConfirmPsd = Utils.findRequiredViewAsType(source, R.id.et_confirm_psd, "field 'mEtConfirmPsd'", EditText.class);
    target.mViewConfirmLine = Utils.findRequiredView(source, R.id.view_confirm_line, "field 'mViewConfirmLine'");
    View view = Utils.findRequiredView(source, R.id.btn_bind, "field 'mBtnBind' and method 'bindAction'");
    target.mBtnBind = Utils.castView(view, R.id.btn_bind, "field 'mBtnBind'", Button.class);
    btnBindView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not start two bind requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindAction();
      }
    });
  }

  @Override
  public void unbind() {
    BindEmailActivity target = this.target;
    // A second unbind call fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtEmail = null;
    target.mEtPsd = null;
    target.mViewNewLine = null;
    target.mEtConfirmPsd = null;
    target.mViewConfirmLine = null;
    target.mBtnBind = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnBindView.setOnClickListener(null);
    btnBindView = null;
  }
}
