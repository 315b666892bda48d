/*
 * Connects ArchivedPropertyActivity's toolbar, list of archived accounts and empty view to its
 * layout.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Holds the activity only while its views are bound; unbind drops that reference and nulls each
 * bound field.
 */
public class ArchivedPropertyActivity_ViewBinding implements Unbinder {
  private ArchivedPropertyActivity target;

  /**
   * Binds against the window's decor view, so setContentView must have run before this is called.
   */
  public ArchivedPropertyActivity_ViewBinding(ArchivedPropertyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: an id missing from the layout, or a view of another type, throws with
   * the field name in the message.
   */
  public ArchivedPropertyActivity_ViewBinding(final ArchivedPropertyActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRcvHiddenAccount = Utils.findRequiredViewAsType(source, R.id.rcv_hidden_account, "field 'mRcvHiddenAccount'", SwipeRecyclerView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArchivedPropertyActivity target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRcvHiddenAccount = null;
    target.mRlEmpty = null;
    target.mIvEmpty = null;
  }
}
