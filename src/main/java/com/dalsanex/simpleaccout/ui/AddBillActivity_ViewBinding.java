/*
 * Connects AddBillActivity's fields to the views of its layout: the type tabs, category grid,
 * number pad, remark and price inputs, and the transfer panel. Taps on the fee, account, book and
 * reverse views are routed to their actions.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.widget.CustomKeyboard;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public class AddBillActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind clears it first.
   */
  private AddBillActivity target;

  /**
   * Kept only so unbind can detach the click listener from the transfer-fee view; the three fields
   * below serve the same purpose for their views.
   */
  private View viewTvTransferFee;

  private View viewTvAccountBook;

  private View viewTvAccount;

  private View viewIvTransferReverse;

  public AddBillActivity_ViewBinding(AddBillActivity target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up every view under source in turn; the first missing id or wrong type throws
   * IllegalStateException naming the field, leaving the fields assigned before it set.
   */
  public AddBillActivity_ViewBinding(final AddBillActivity target, View source) {
    this.target = target;

    View view;
    // The class argument is checked against the found view, so a layout change that gives this id
    // another view type fails here, not later at a cast.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mRcvCategory = Utils.findRequiredViewAsType(source, R.id.rcv_category, "field 'mRcvCategory'", RecyclerView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mKeyboard = Utils.findRequiredViewAsType(source, R.id.main_keyview, "field 'mKeyboard'", CustomKeyboard.class);
    target.mEtMark = Utils.findRequiredViewAsType(source, R.id.et_mark, "field 'mEtMark'", EditText.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'mEtPrice'", EditText.class);
    target.mLlKeyboard = Utils.findRequiredViewAsType(source, R.id.ll_keyboard, "field 'mLlKeyboard'", LinearLayout.class);
    target.mTvAttachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'mTvAttachment'", TextView.class);
    target.mTvChooseTransferFrom = Utils.findRequiredViewAsType(source, R.id.tv_choose_transfer_from, "field 'mTvChooseTransferFrom'", TextView.class);
    target.mTvTransferFromAccountName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_from_account_name, "field 'mTvTransferFromAccountName'", TextView.class);
    target.mTvTransferFromAccountRemark = Utils.findRequiredViewAsType(source, R.id.tv_transfer_from_account_remark, "field 'mTvTransferFromAccountRemark'", TextView.class);
    target.mIvTransferFromAccountIcon = Utils.findRequiredViewAsType(source, R.id.iv_transfer_from_account_icon, "field 'mIvTransferFromAccountIcon'", ImageView.class);
    target.mLlTransferFrom = Utils.findRequiredViewAsType(source, R.id.ll_transfer_from, "field 'mLlTransferFrom'", LinearLayout.class);
    // Both transfer rows must be QMUIRelativeLayout in the layout; a plain RelativeLayout fails
    // the type check.
    target.mRlTransferFrom = Utils.findRequiredViewAsType(source, R.id.rl_transfer_from, "field 'mRlTransferFrom'", QMUIRelativeLayout.class);
    target.mTvChooseTransferTo = Utils.findRequiredViewAsType(source, R.id.tv_choose_transfer_to, "field 'mTvChooseTransferTo'", TextView.class);
    target.mTvTransferToAccountName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_to_account_name, "field 'mTvTransferToAccountName'", TextView.class);
    target.mTvTransferToAccountRemark = Utils.findRequiredViewAsType(source, R.id.tv_transfer_to_account_remark, "field 'mTvTransferToAccountRemark'", TextView.class);
    target.mIvTransferToAccountIcon = Utils.findRequiredViewAsType(source, R.id.iv_transfer_to_account_icon, "field 'mIvTransferToAccountIcon'", ImageView.class);
    target.mLlTransferTo = Utils.findRequiredViewAsType(source, R.id.ll_transfer_to, "field 'mLlTransferTo'", LinearLayout.class);
    target.mRlTransferTo = Utils.findRequiredViewAsType(source, R.id.rl_transfer_to, "field 'mRlTransferTo'", QMUIRelativeLayout.class);
    target.mSvTransfer = Utils.findRequiredViewAsType(source, R.id.sv_transfer, "field 'mSvTransfer'", ScrollView.class);
    // For views that are both fields and click targets, the view is found once, cast into the
    // field and kept in viewTvTransferFee so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.tv_transfer_fee, "field 'mTvTransferFee' and method 'transferFeeAction'");
    target.mTvTransferFee = Utils.castView(view, R.id.tv_transfer_fee, "field 'mTvTransferFee'", TextView.class);
    viewTvTransferFee = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap runs transferFeeAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transferFeeAction();
      }
    });
    // Order here only decides which missing view is reported first; the fields are independent.
    target.mTvTransferFromAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_transfer_from_account_balance, "field 'mTvTransferFromAccountBalance'", TextView.class);
    target.mTvTransferFromActualBalance = Utils.findRequiredViewAsType(source, R.id.tv_transfer_from_actual_balance, "field 'mTvTransferFromActualBalance'", TextView.class);
    target.mTvTransferToAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_transfer_to_account_balance, "field 'mTvTransferToAccountBalance'", TextView.class);
    // The message names both the field and selectAccountBookAction, so a lookup failure points at
    // both users of tv_account_book.
    view = Utils.findRequiredView(source, R.id.tv_account_book, "field 'mTvAccountBook' and method 'selectAccountBookAction'");
    target.mTvAccountBook = Utils.castView(view, R.id.tv_account_book, "field 'mTvAccountBook'", TextView.class);
    viewTvAccountBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAccountBookAction();
      }
    });
    target.mTvTransferToActualBalance = Utils.findRequiredViewAsType(source, R.id.tv_transfer_to_actual_balance, "field 'mTvTransferToActualBalance'", TextView.class);
    // The field name differs from the id tv_account; errors report the Java field
    // mTvSelectAccount, not the id.
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'mTvSelectAccount' and method 'selectAccountAction'");
    target.mTvSelectAccount = Utils.castView(view, R.id.tv_account, "field 'mTvSelectAccount'", TextView.class);
    viewTvAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAccountAction();
      }
    });
    // The reverse icon gets no field, only a listener, so after binding it is reachable only
    // through viewIvTransferReverse.
    view = Utils.findRequiredView(source, R.id.iv_transfer_reverse, "method 'transferReverseAction'");
    viewIvTransferReverse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transferReverseAction();
      }
    });
  }

  @Override
  public void unbind() {
    AddBillActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released even if a later step throws.
    this.target = null;

    // Every bound field is nulled, so code that touches these views after unbinding gets
    // NullPointerException rather than a stale view.
    target.mToolbar = null;
    target.mTablayout = null;
    target.mRcvCategory = null;
    target.mTvDate = null;
    target.mKeyboard = null;
    target.mEtMark = null;
    target.mEtPrice = null;
    target.mLlKeyboard = null;
    target.mTvAttachment = null;
    target.mTvChooseTransferFrom = null;
    target.mTvTransferFromAccountName = null;
    target.mTvTransferFromAccountRemark = null;
    target.mIvTransferFromAccountIcon = null;
    target.mLlTransferFrom = null;
    target.mRlTransferFrom = null;
    target.mTvChooseTransferTo = null;
    target.mTvTransferToAccountName = null;
    target.mTvTransferToAccountRemark = null;
    target.mIvTransferToAccountIcon = null;
    target.mLlTransferTo = null;
    target.mRlTransferTo = null;
    target.mSvTransfer = null;
    target.mTvTransferFee = null;
    target.mTvTransferFromAccountBalance = null;
    target.mTvTransferFromActualBalance = null;
    target.mTvTransferToAccountBalance = null;
    target.mTvAccountBook = null;
    target.mTvTransferToActualBalance = null;
    target.mTvSelectAccount = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity.
    viewTvTransferFee.setOnClickListener(null);
    viewTvTransferFee = null;
    viewTvAccountBook.setOnClickListener(null);
    viewTvAccountBook = null;
    viewTvAccount.setOnClickListener(null);
    viewTvAccount = null;
    viewIvTransferReverse.setOnClickListener(null);
    viewIvTransferReverse = null;
  }
}
