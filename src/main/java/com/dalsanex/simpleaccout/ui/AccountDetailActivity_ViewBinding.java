/*
 * Connects AccountDetailActivity to its layout. The constructor looks up fifteen views by id,
 * stores them in the activity's fields, and attaches click listeners on three buttons that call
 * addBillAction, transferAction and payAction. unbind reverses all of this by nulling those
 * fields, detaching the listeners and dropping its own references, and it can succeed only once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  private AccountDetailActivity target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View viewAddBill;

  private View viewTransfer;

  private View viewPayBill;

  /**
   * This form searches the window's decor view, so it must run after the activity has set its
   * content view.
   */
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing from the layout.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvAccountIcon = Utils.findRequiredViewAsType(source, R.id.iv_account_icon, "field 'mIvAccountIcon'", ImageView.class);
    target.mTvAccountBalanceDesc = Utils.findRequiredViewAsType(source, R.id.tv_account_balance_desc, "field 'mTvAccountBalanceDesc'", TextView.class);
    target.mTvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'mTvAccountBalance'", TextView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", QMUIConstraintLayout.class);
    target.mSrcAccountDetails = Utils.findRequiredViewAsType(source, R.id.src_account_details, "field 'mSrcAccountDetails'", ExpandableRecyclerView.class);
    target.mTvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTvAccountName'", TextView.class);
    target.mTvCredit = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'mTvCredit'", TextView.class);
    target.mTvRemainCredit = Utils.findRequiredViewAsType(source, R.id.tv_remain_credit, "field 'mTvRemainCredit'", TextView.class);
    target.mTvBillDate = Utils.findRequiredViewAsType(source, R.id.tv_bill_date, "field 'mTvBillDate'", TextView.class);
    target.mTvPayDate = Utils.findRequiredViewAsType(source, R.id.tv_pay_date, "field 'mTvPayDate'", TextView.class);
    target.mTvCreditTips = Utils.findRequiredViewAsType(source, R.id.tv_credit_tips, "field 'mTvCreditTips'", TextView.class);
    target.mTvRemainCreditTips = Utils.findRequiredViewAsType(source, R.id.tv_remain_credit_tips, "field 'mTvRemainCreditTips'", TextView.class);
    target.mTvBillDateTips = Utils.findRequiredViewAsType(source, R.id.tv_bill_date_tips, "field 'mTvBillDateTips'", TextView.class);
    target.mTvPayDateTips = Utils.findRequiredViewAsType(source, R.id.tv_pay_date_tips, "field 'mTvPayDateTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_bill, "method 'addBillAction'");
    viewAddBill = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a fast double tap calls
    // addBillAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBillAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_transfer, "method 'transferAction'");
    viewTransfer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transferAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'payAction'");
    viewPayBill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payAction();
      }
    });
  }

  @Override
  public void unbind() {
    AccountDetailActivity target = this.target;
    // Because target is nulled below, a second call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvAccountIcon = null;
    target.mTvAccountBalanceDesc = null;
    target.mTvAccountBalance = null;
    target.mRlHeader = null;
    target.mSrcAccountDetails = null;
    target.mTvAccountName = null;
    target.mTvCredit = null;
    target.mTvRemainCredit = null;
    target.mTvBillDate = null;
    target.mTvPayDate = null;
    target.mTvCreditTips = null;
    target.mTvRemainCreditTips = null;
    target.mTvBillDateTips = null;
    target.mTvPayDateTips = null;

    // Detaching the listeners drops their references to the activity, so the views no longer reach
    // it after unbind.
    viewAddBill.setOnClickListener(null);
    viewAddBill = null;
    viewTransfer.setOnClickListener(null);
    viewTransfer = null;
    viewPayBill.setOnClickListener(null);
    viewPayBill = null;
  }
}
