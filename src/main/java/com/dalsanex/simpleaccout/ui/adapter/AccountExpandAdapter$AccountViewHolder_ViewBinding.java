/*
 * Binds the eleven view fields of an AccountExpandAdapter.AccountViewHolder to the views with
 * matching ids inside an inflated account row, and clears them again on unbind. The constructor
 * looks up each id under source and casts the view to the field's type, throwing if a view is
 * missing or has another type. unbind nulls the same fields and can run only once, because the
 * held target is cleared first and a second call throws.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.dalsanex.simpleaccout.R;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public class AccountExpandAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; it stays set until unbind, and null afterwards marks the
   * bindings as already cleared.
   */
  private AccountExpandAdapter.AccountViewHolder target;

  public AccountExpandAdapter$AccountViewHolder_ViewBinding(
      AccountExpandAdapter.AccountViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the exception message when the id is absent from
    // source or the view is not of the requested class.
    target.mIvAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'mIvAccount'", ImageView.class);
    target.mTvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTvAccountName'", TextView.class);
    target.mTvAccountRemark = Utils.findRequiredViewAsType(source, R.id.tv_account_remark, "field 'mTvAccountRemark'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mTvAvailableCredit = Utils.findRequiredViewAsType(source, R.id.tv_available_credit, "field 'mTvAvailableCredit'", TextView.class);
    target.mQclContent = Utils.findRequiredViewAsType(source, R.id.qcl_content, "field 'mQclContent'", QMUIRelativeLayout.class);
    target.mTvNotInclude = Utils.findRequiredViewAsType(source, R.id.tv_not_include, "field 'mTvNotInclude'", TextView.class);
    target.mSwipeLl = Utils.findRequiredViewAsType(source, R.id.swipe_reveal, "field 'mSwipeLl'", SwipeRevealLayout.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mTvArchived = Utils.findRequiredViewAsType(source, R.id.tv_archived, "field 'mTvArchived'", TextView.class);
    target.mFlMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'mFlMain'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first, so the instance field can be cleared before the holder's fields are
    // nulled.
    AccountExpandAdapter.AccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before nulling the views makes any second unbind call fail at the null
    // check above instead of running twice.
    this.target = null;

    target.mIvAccount = null;
    target.mTvAccountName = null;
    target.mTvAccountRemark = null;
    target.mTvBalance = null;
    target.mTvAvailableCredit = null;
    target.mQclContent = null;
    target.mTvNotInclude = null;
    target.mSwipeLl = null;
    target.mTvDelete = null;
    target.mTvArchived = null;
    target.mFlMain = null;
  }
}
