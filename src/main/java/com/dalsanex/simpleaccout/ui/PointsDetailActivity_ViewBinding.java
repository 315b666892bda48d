/*
 * Connects PointsDetailActivity's toolbar and points list to their views; each lookup fails if
 * the id is missing or has the wrong type. unbind clears the fields once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class PointsDetailActivity_ViewBinding implements Unbinder {
  private PointsDetailActivity target;

  public PointsDetailActivity_ViewBinding(PointsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PointsDetailActivity_ViewBinding(PointsDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRcvPoints = Utils.findRequiredViewAsType(source, R.id.rcv_points, "field 'mRcvPoints'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PointsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRcvPoints = null;
  }
}
