/*
 * Connects ChooseAccountTypeActivity's toolbar and account-type list to its layout.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Binds the toolbar and the type list and releases both in unbind.
 */
public class ChooseAccountTypeActivity_ViewBinding implements Unbinder {
  private ChooseAccountTypeActivity target;

  /**
   * Resolves views from the decor view, which needs the content view set beforehand.
   */
  public ChooseAccountTypeActivity_ViewBinding(ChooseAccountTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required and type-checked, and throws with the field name on a mismatch.
   */
  public ChooseAccountTypeActivity_ViewBinding(final ChooseAccountTypeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRcvAccountType = Utils.findRequiredViewAsType(source, R.id.rcv_account_type, "field 'mRcvAccountType'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseAccountTypeActivity target = this.target;
    // Throws when bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRcvAccountType = null;
  }
}
