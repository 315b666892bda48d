/*
 * Connects SplashActivity's ad container, bottom icon and bottom bar to their views; each lookup
 * fails if the id is missing or has the wrong type. unbind clears the fields once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    target.mBottomIcon = Utils.findRequiredViewAsType(source, R.id.bottomIcon, "field 'mBottomIcon'", ImageView.class);
    target.mBottomRl = Utils.findRequiredViewAsType(source, R.id.bottomRl, "field 'mBottomRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
    target.mBottomIcon = null;
    target.mBottomRl = null;
  }
}
