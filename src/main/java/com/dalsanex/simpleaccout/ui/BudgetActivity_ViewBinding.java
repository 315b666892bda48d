/*
 * Connects BudgetActivity's toolbar and swipe list to its layout. The list's header is inflated
 * and looked up by the activity itself.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Keeps the activity until unbind; no listeners are attached here, so unbind only nulls fields.
 */
public class BudgetActivity_ViewBinding implements Unbinder {
  private BudgetActivity target;

  /**
   * Uses the decor view as the root, so the layout must already be set.
   */
  public BudgetActivity_ViewBinding(BudgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing or mistyped view throws here, naming the field.
   */
  public BudgetActivity_ViewBinding(final BudgetActivity target, View source) {
    this.target = target;

    target.mRcvBudget = Utils.findRequiredViewAsType(source, R.id.rcv_budget, "field 'mRcvBudget'", SwipeRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BudgetActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvBudget = null;
    target.mToolbar = null;
  }
}
