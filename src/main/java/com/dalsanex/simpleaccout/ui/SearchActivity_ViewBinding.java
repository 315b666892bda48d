/*
 * Connects SearchActivity's annotated fields to views found under a root view and routes
 * btn_cancel clicks to cancelAction. The one-argument constructor uses the window's decor view as
 * that root. unbind clears the fields and the click listener and may run only once per binding.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {

  private SearchActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view7f0900e6;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, naming the
    // field in its message.
    target.mEtSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'mEtSearchContent'", EditText.class);
    target.mRcvBill = Utils.findRequiredViewAsType(source, R.id.rcv_bill, "field 'mRcvBill'", SwipeRecyclerView.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelAction'");
    view7f0900e6 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
    // reach cancelAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelAction();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearchContent = null;
    target.mRcvBill = null;
    target.mIvEmpty = null;
    target.mRlEmpty = null;

    view7f0900e6.setOnClickListener(null);
    view7f0900e6 = null;
  }
}
