/*
 * Finds the ten views of one archived-account row by resource id and stores them in the holder's
 * fields, and clears those fields again on unbind. The constructor does all lookups at once, so a
 * row layout missing any id fails when the holder is created, not later. unbind works only once:
 * it nulls its own target reference first, and a second call throws IllegalStateException.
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

public class ArchivedAccountAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the same holder's fields; null here means the bindings were already
   * cleared.
   */
  private ArchivedAccountAdapter.AccountViewHolder target;

  public ArchivedAccountAdapter$AccountViewHolder_ViewBinding(
      ArchivedAccountAdapter.AccountViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type.
    target.mIvAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'mIvAccount'", ImageView.class);
    target.mTvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTvAccountName'", TextView.class);
    target.mTvAccountRemark = Utils.findRequiredViewAsType(source, R.id.tv_account_remark, "field 'mTvAccountRemark'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mTvAvailableCredit = Utils.findRequiredViewAsType(source, R.id.tv_available_credit, "field 'mTvAvailableCredit'", TextView.class);
    target.mQclContent = Utils.findRequiredViewAsType(source, R.id.qcl_content, "field 'mQclContent'", QMUIRelativeLayout.class);
    target.mTvNotInclude = Utils.findRequiredViewAsType(source, R.id.tv_not_include, "field 'mTvNotInclude'", TextView.class);
    target.mSwipeLl = Utils.findRequiredViewAsType(source, R.id.swipe_reveal, "field 'mSwipeLl'", SwipeRevealLayout.class);
    target.mTvUnArchived = Utils.findRequiredViewAsType(source, R.id.tv_unarchived, "field 'mTvUnArchived'", TextView.class);
    // The fl_main id fills the field named mRlMain, typed as a ConstraintLayout.
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'mRlMain'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ArchivedAccountAdapter.AccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind stops at the check above.
    this.target = null;

    target.mIvAccount = null;
    target.mTvAccountName = null;
    target.mTvAccountRemark = null;
    target.mTvBalance = null;
    target.mTvAvailableCredit = null;
    target.mQclContent = null;
    target.mTvNotInclude = null;
    target.mSwipeLl = null;
    target.mTvUnArchived = null;
    target.mRlMain = null;
  }
}
