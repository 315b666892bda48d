/*
 * Wires BillFragment's layout into the fragment's fields and click handlers. The constructor looks
 * up each required view in source and stores it on the target. Three of those views (the calendar
 * icon, the search icon and the account-book text) also get a debouncing click listener that calls
 * the matching fragment method, and they are kept here so unbind can detach those listeners.
 * unbind then nulls the target's view fields, and it must be called only once.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalsanex.simpleaccout.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BillFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. Null means the bindings are already released,
   * which makes a second unbind throw.
   */
  private BillFragment target;

  /**
   * Kept only so unbind can remove the calendar icon's listener; the target's own field is nulled
   * separately.
   */
  private View mCalanderView;

  private View mSearchView;

  private View mAccountBookView;

  public BillFragment_ViewBinding(final BillFragment target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and gets a click handler, so that view is
    // looked up once and then cast.
    View view;
    // findRequiredView fails with this description when the id is absent from source, so the
    // layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.iv_calander, "field 'mIvCalander' and method 'calanderAction'");
    target.mIvCalander = Utils.castView(view, R.id.iv_calander, "field 'mIvCalander'", ImageView.class);
    mCalanderView = view;
    // Rapid repeated taps are dropped, so a double tap doesn't run calanderAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calanderAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'searchAction'");
    target.mIvSearch = Utils.castView(view, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    mSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAction();
      }
    });
    // Views that have no handler are looked up and type-checked in a single call.
    target.mRvBill = Utils.findRequiredViewAsType(source, R.id.srv_bill, "field 'mRvBill'", SwipeRecyclerView.class);
    target.mFabAddComment = Utils.findRequiredViewAsType(source, R.id.fab_add_comment, "field 'mFabAddComment'", FloatingActionButton.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_account_book, "field 'mTvAccountBook' and method 'accountBookAction'");
    target.mTvAccountBook = Utils.castView(view, R.id.tv_account_book, "field 'mTvAccountBook'", TextView.class);
    mAccountBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountBookAction();
      }
    });
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reading and then clearing the field first lets the null check guard against a repeated call.
    BillFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCalander = null;
    target.mIvSearch = null;
    target.mRvBill = null;
    target.mFabAddComment = null;
    target.mSmartRefreshLayout = null;
    target.mRlEmpty = null;
    target.mTvAccountBook = null;
    target.mIvLoading = null;

    // Detaching the listeners means the views no longer reach back to the fragment through the
    // anonymous listener classes.
    mCalanderView.setOnClickListener(null);
    mCalanderView = null;
    mSearchView.setOnClickListener(null);
    mSearchView = null;
    mAccountBookView.setOnClickListener(null);
    mAccountBookView = null;
  }
}
