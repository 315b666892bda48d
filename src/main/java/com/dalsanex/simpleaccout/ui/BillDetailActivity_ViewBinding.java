/*
 * Connects BillDetailActivity's view fields and its edit and delete actions to the inflated
 * layout, as ButterKnife.bind does in onCreate. The constructor looks up each id under the source
 * view and assigns it to the matching field. It fails with a message naming the field if a view is
 * missing or of the wrong type. The edit and delete views also get click listeners that call
 * editAction and deleteAction. unbind reverses this once, nulling each field and detaching those
 * two listeners.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class BillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private BillDetailActivity target;

  /**
   * Kept so unbind can remove the click listeners after the activity's fields are cleared.
   */
  private View editView;
  private View deleteView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set
   * before this runs.
   */
  public BillDetailActivity_ViewBinding(BillDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a mismatched view type throws at once, naming the
   * field in the message.
   */
  public BillDetailActivity_ViewBinding(final BillDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvBillIcon = Utils.findRequiredViewAsType(source, R.id.iv_bill_icon, "field 'mIvBillIcon'", ImageView.class);
    target.mTvBillTitle = Utils.findRequiredViewAsType(source, R.id.tv_bill_title, "field 'mTvBillTitle'", TextView.class);
    target.mTvBillType = Utils.findRequiredViewAsType(source, R.id.tv_bill_type, "field 'mTvBillType'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'mTvMark'", TextView.class);
    target.mTvCost = Utils.findRequiredViewAsType(source, R.id.tv_bill_cost, "field 'mTvCost'", TextView.class);
    // The edit view is looked up once and used for both the field and the click handler, so the
    // error description names both.
    View view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'editAction'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    editView = view;
    // DebouncingOnClickListener ignores taps that arrive right after a handled one. A quick double
    // tap therefore does not open AddBillActivity or the delete dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAction();
      }
    });
    // The same local view variable is reused for the delete view, with its own field and handler.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'deleteAction'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAction();
      }
    });
    target.mLlImages = Utils.findRequiredViewAsType(source, R.id.ll_images, "field 'mLlImages'", LinearLayout.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mRlTransferAccount = Utils.findRequiredViewAsType(source, R.id.rl_transfer_account, "field 'mRlTransferAccount'", RelativeLayout.class);
    target.mTvTransferFromAccountName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_from_account_name, "field 'mTvTransferFromAccountName'", TextView.class);
    target.mRlTransferFrom = Utils.findRequiredViewAsType(source, R.id.rl_transfer_from, "field 'mRlTransferFrom'", RelativeLayout.class);
    target.mTvTransferToAccountName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_to_account_name, "field 'mTvTransferToAccountName'", TextView.class);
    target.mRlTransferTo = Utils.findRequiredViewAsType(source, R.id.rl_transfer_to, "field 'mRlTransferTo'", RelativeLayout.class);
    target.mRlMark = Utils.findRequiredViewAsType(source, R.id.rl_mark, "field 'mRlMark'", RelativeLayout.class);
    target.mRlImages = Utils.findRequiredViewAsType(source, R.id.rl_images, "field 'mRlImages'", RelativeLayout.class);
    target.mRlAccountBook = Utils.findRequiredViewAsType(source, R.id.rl_account_book, "field 'mRlAccountBook'", RelativeLayout.class);
    target.mTvAccountBook = Utils.findRequiredViewAsType(source, R.id.tv_account_book, "field 'mTvAccountBook'", TextView.class);
    target.mTvTransferFromAmount = Utils.findRequiredViewAsType(source, R.id.tv_transfer_from_amount, "field 'mTvTransferFromAmount'", TextView.class);
    target.mRlTransferFromAmount = Utils.findRequiredViewAsType(source, R.id.rl_transfer_from_amount, "field 'mRlTransferFromAmount'", RelativeLayout.class);
    target.mTvTransferToAmount = Utils.findRequiredViewAsType(source, R.id.tv_transfer_to_amount, "field 'mTvTransferToAmount'", TextView.class);
    target.mRlTransferToAmount = Utils.findRequiredViewAsType(source, R.id.rl_transfer_to_amount, "field 'mRlTransferToAmount'", RelativeLayout.class);
    target.mTvTransferFee = Utils.findRequiredViewAsType(source, R.id.tv_transfer_fee, "field 'mTvTransferFee'", TextView.class);
    target.mRlTransferFee = Utils.findRequiredViewAsType(source, R.id.rl_transfer_fee, "field 'mRlTransferFee'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BillDetailActivity target = this.target;
    // A second call throws instead of silently succeeding, because the target reference and fields
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references means the views are no longer reachable through the activity
    // after unbinding.
    target.mToolbar = null;
    target.mIvBillIcon = null;
    target.mTvBillTitle = null;
    target.mTvBillType = null;
    target.mTvTime = null;
    target.mTvMark = null;
    target.mTvCost = null;
    target.mTvEdit = null;
    target.mTvDelete = null;
    target.mLlImages = null;
    target.mTvAccount = null;
    target.mRlTransferAccount = null;
    target.mTvTransferFromAccountName = null;
    target.mRlTransferFrom = null;
    target.mTvTransferToAccountName = null;
    target.mRlTransferTo = null;
    target.mRlMark = null;
    target.mRlImages = null;
    target.mRlAccountBook = null;
    target.mTvAccountBook = null;
    target.mTvTransferFromAmount = null;
    target.mRlTransferFromAmount = null;
    target.mTvTransferToAmount = null;
    target.mRlTransferToAmount = null;
    target.mTvTransferFee = null;
    target.mRlTransferFee = null;

    // Setting null removes whatever listener the view holds at that point, including the one
    // setUpUi installs for category 1195L bills.
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
