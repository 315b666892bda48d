/*
 * Connects EditCategoryActivity's toolbar, type tabs and category list to its layout and routes
 * taps on the add button to addAction.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds three fields and the add button's click; the button itself has no field, so it is tracked
 * only for unbind.
 */
public class EditCategoryActivity_ViewBinding implements Unbinder {
  private EditCategoryActivity target;

  /**
   * Held only to remove the click listener in unbind.
   */
  private View viewFab;

  public EditCategoryActivity_ViewBinding(EditCategoryActivity target) {
    // Uses the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditCategoryActivity_ViewBinding(final EditCategoryActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mRcvCategory = Utils.findRequiredViewAsType(source, R.id.rcv_category, "field 'mRcvCategory'", RecyclerView.class);
    // The fab is looked up only to attach the listener; the message names the method it serves.
    view = Utils.findRequiredView(source, R.id.fab, "method 'addAction'");
    viewFab = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap calls addAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAction();
      }
    });
  }

  @Override
  public void unbind() {
    EditCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTablayout = null;
    target.mRcvCategory = null;

    // Removes the listener so the fab stops calling into the activity.
    viewFab.setOnClickListener(null);
    viewFab = null;
  }
}
