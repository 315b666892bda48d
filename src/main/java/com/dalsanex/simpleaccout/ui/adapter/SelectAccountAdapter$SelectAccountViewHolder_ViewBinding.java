/*
 * Fills the five view fields of SelectAccountAdapter.SelectAccountViewHolder from a row view by
 * resource id, and nulls them again in unbind. Utils.findRequiredViewAsType throws if a view is
 * missing or has the wrong type, and its message names the field. The target is kept only until
 * unbind, which can run once.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class SelectAccountAdapter$SelectAccountViewHolder_ViewBinding implements Unbinder {
  private SelectAccountAdapter.SelectAccountViewHolder target;

  public SelectAccountAdapter$SelectAccountViewHolder_ViewBinding(
      SelectAccountAdapter.SelectAccountViewHolder target, View source) {
    this.target = target;

    target.mIvAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'mIvAccount'", ImageView.class);
    target.mTvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTvAccountName'", TextView.class);
    target.mTvAccountRemark = Utils.findRequiredViewAsType(source, R.id.tv_account_remark, "field 'mTvAccountRemark'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mTvAvailableCredit = Utils.findRequiredViewAsType(source, R.id.tv_available_credit, "field 'mTvAvailableCredit'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectAccountAdapter.SelectAccountViewHolder target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail fast.
    this.target = null;

    target.mIvAccount = null;
    target.mTvAccountName = null;
    target.mTvAccountRemark = null;
    target.mTvBalance = null;
    target.mTvAvailableCredit = null;
  }
}
