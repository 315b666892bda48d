/*
 * Connects AccountBookActivity's toolbar and swipe list of account books to its layout and routes
 * taps on the add-book label to addBookAction.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AccountBookActivity_ViewBinding implements Unbinder {
  private AccountBookActivity target;

  private View viewTvAddbook;

  public AccountBookActivity_ViewBinding(AccountBookActivity target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AccountBookActivity_ViewBinding(final AccountBookActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is missing or
    // the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRcvBook = Utils.findRequiredViewAsType(source, R.id.rcv_book, "field 'mRcvBook'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_addbook, "method 'addBookAction'");
    viewTvAddbook = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap calls addBookAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBookAction();
      }
    });
  }

  @Override
  public void unbind() {
    AccountBookActivity target = this.target;
    // A second unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRcvBook = null;

    // Removing the listener stops the view holding the activity, which the anonymous listener
    // captures.
    viewTvAddbook.setOnClickListener(null);
    viewTvAddbook = null;
  }
}
