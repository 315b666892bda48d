/*
 * Connects ChooseFindActivity's toolbar and its three password-recovery buttons to its layout.
 * The buttons' listeners are set by the activity.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

/**
 * Binds four views and attaches no listeners, so unbind only nulls the fields.
 */
public class ChooseFindActivity_ViewBinding implements Unbinder {
  private ChooseFindActivity target;

  /**
   * Searches the decor view, so the activity's layout has to be set first.
   */
  public ChooseFindActivity_ViewBinding(ChooseFindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each of the four lookups is required and type-checked against its field's type, and throws
   * naming the field when either check fails.
   */
  public ChooseFindActivity_ViewBinding(final ChooseFindActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBtnFindByEmail = Utils.findRequiredViewAsType(source, R.id.btn_find_by_email, "field 'mBtnFindByEmail'", Button.class);
    target.mBtnFindByMoblie = Utils.findRequiredViewAsType(source, R.id.btn_find_by_moblie, "field 'mBtnFindByMoblie'", Button.class);
    target.mBtnFindByOldPsw = Utils.findRequiredViewAsType(source, R.id.btn_find_by_old_psw, "field 'mBtnFindByOldPsw'", Button.class);
  }

  @Override
  public void unbind() {
    ChooseFindActivity target = this.target;
    // Rejects a repeated unbind, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBtnFindByEmail = null;
    target.mBtnFindByMoblie = null;
    target.mBtnFindByOldPsw = null;
  }
}
