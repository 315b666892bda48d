/*
 * Connects PasswordLockActivity's annotated fields and click handler to views in its layout, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as the
 * root to search. Each lookup fails when a required view is missing or has the wrong type.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class PasswordLockActivity_ViewBinding implements Unbinder {
  private PasswordLockActivity target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View rlSafeBoxView;

  @UiThread
  public PasswordLockActivity_ViewBinding(PasswordLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordLockActivity_ViewBinding(final PasswordLockActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSwitchPassword = Utils.findRequiredViewAsType(source, R.id.switch_password, "field 'mSwitchPassword'", SwitchCompat.class);
    target.mSwitchFingerprint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'mSwitchFingerprint'", SwitchCompat.class);
    target.mTvNoFinger = Utils.findRequiredViewAsType(source, R.id.tv_no_finger, "field 'mTvNoFinger'", TextView.class);
    target.mTvSafeBox = Utils.findRequiredViewAsType(source, R.id.tv_safe_box, "field 'mTvSafeBox'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_safe_box, "method 'safeBoxAction'");
    rlSafeBoxView = view;
    // Quick repeated clicks are debounced, so safeBoxAction is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.safeBoxAction();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordLockActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwitchPassword = null;
    target.mSwitchFingerprint = null;
    target.mTvNoFinger = null;
    target.mTvSafeBox = null;

    rlSafeBoxView.setOnClickListener(null);
    rlSafeBoxView = null;
  }
}
