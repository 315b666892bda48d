/*
 * Connects the add-property screen's layout to its activity: it looks up each view by id under a
 * root view, stores it in the matching field of the target activity, and attaches click handlers
 * that call the activity's `addAction`, `selectBillDate` and `selectPayDate` methods. The
 * constructor does all lookups up front, so the layout must already be in place when it runs.
 * `unbind` reverses everything once: it clears the activity's fields and detaches every listener
 * this class attached.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class AddPropertyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; `unbind` sets it to null, and that null is how a second `unbind`
   * call is detected.
   */
  private AddPropertyActivity target;

  /**
   * Clickable views are also kept here so `unbind` can still detach their listeners after the
   * activity's fields have been nulled.
   */
  private View mBtnAddView;
  private View mRlBillDateView;
  private View mRlPayDateView;
  private View mEtBillDateView;
  private View mEtPayDateView;

  public AddPropertyActivity_ViewBinding(AddPropertyActivity target) {
    // Uses the window's decor view as the search root, so this only works after the activity's
    // content view has been set; otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AddPropertyActivity_ViewBinding(final AddPropertyActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` finds the id under `source` and casts it to the given class; the
    // quoted text only names the field in the exception thrown when the view is missing or of the
    // wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvAccountCategory = Utils.findRequiredViewAsType(source, R.id.tv_account_category, "field 'mTvAccountCategory'", TextView.class);
    target.mTvAccountNameDesc = Utils.findRequiredViewAsType(source, R.id.tv_account_name_desc, "field 'mTvAccountNameDesc'", TextView.class);
    target.mEtAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'mEtAccountName'", EditText.class);
    target.mTvAccountBalanceDesc = Utils.findRequiredViewAsType(source, R.id.tv_account_balance_desc, "field 'mTvAccountBalanceDesc'", TextView.class);
    target.mEtBalance = Utils.findRequiredViewAsType(source, R.id.et_balance, "field 'mEtBalance'", EditText.class);
    target.mSwitchRemind = Utils.findRequiredViewAsType(source, R.id.switch_remind, "field 'mSwitchRemind'", SwitchCompat.class);
    View view;
    // A clickable view is fetched once and then used three ways: cast into the activity field,
    // remembered locally for `unbind`, and given a click listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'addAction'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", Button.class);
    mBtnAddView = view;
    // `DebouncingOnClickListener` ignores repeated clicks that arrive before its re-enable step
    // has run, so a fast double tap does not call `addAction` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAction();
      }
    });
    target.mRlAvailableCredit = Utils.findRequiredViewAsType(source, R.id.rl_available_credit, "field 'mRlAvailableCredit'", RelativeLayout.class);
    // The bill-date label and the bill-date text field below both route to `selectBillDate`;
    // tapping either opens the same selection.
    target.mRlBillDate = Utils.findRequiredViewAsType(source, R.id.rl_bill_date, "field 'mRlBillDate'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_bill_date_desc, "field 'mTvBillDateDesc' and method 'selectBillDate'");
    mRlBillDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBillDate();
      }
    });
    // Like the bill date, the pay-date label and the pay-date text field both call `selectPayDate`.
    target.mRlPayDate = Utils.findRequiredViewAsType(source, R.id.rl_pay_date, "field 'mRlPayDate'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_date_desc, "field 'mTvPayDateDesc' and method 'selectPayDate'");
    mRlPayDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPayDate();
      }
    });
    target.mRlIncludeBillDate = Utils.findRequiredViewAsType(source, R.id.rl_include_bill_date, "field 'mRlIncludeBillDate'", RelativeLayout.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEtRemark'", EditText.class);
    target.mTvAvailableCreditDesc = Utils.findRequiredViewAsType(source, R.id.tv_available_credit_desc, "field 'mTvAvailableCreditDesc'", TextView.class);
    target.mEtAvailableCredit = Utils.findRequiredViewAsType(source, R.id.et_available_credit, "field 'mEtAvailableCredit'", EditText.class);
    target.mTvBillDateDesc = Utils.findRequiredViewAsType(source, R.id.tv_bill_date_desc, "field 'mTvBillDateDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_bill_date, "field 'mEtBillDate' and method 'selectBillDate'");
    target.mEtBillDate = Utils.castView(view, R.id.et_bill_date, "field 'mEtBillDate'", EditText.class);
    mEtBillDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBillDate();
      }
    });
    target.mTvPayDateDesc = Utils.findRequiredViewAsType(source, R.id.tv_pay_date_desc, "field 'mTvPayDateDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_pay_date, "field 'mEtPayDate' and method 'selectPayDate'");
    target.mEtPayDate = Utils.castView(view, R.id.et_pay_date, "field 'mEtPayDate'", EditText.class);
    mEtPayDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPayDate();
      }
    });
    target.mTvIncludeBillDateDesc = Utils.findRequiredViewAsType(source, R.id.tv_include_bill_date_desc, "field 'mTvIncludeBillDateDesc'", TextView.class);
    target.mSwitchIncludeBillDate = Utils.findRequiredViewAsType(source, R.id.switch_include_bill_date, "field 'mSwitchIncludeBillDate'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    AddPropertyActivity target = this.target;
    // Each binding may be undone only once; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to views after unbinding.
    target.mToolbar = null;
    target.mIvIcon = null;
    target.mTvAccountCategory = null;
    target.mTvAccountNameDesc = null;
    target.mEtAccountName = null;
    target.mTvAccountBalanceDesc = null;
    target.mEtBalance = null;
    target.mSwitchRemind = null;
    target.mBtnAdd = null;
    target.mRlAvailableCredit = null;
    target.mRlBillDate = null;
    target.mRlPayDate = null;
    target.mRlIncludeBillDate = null;
    target.mEtRemark = null;
    target.mTvAvailableCreditDesc = null;
    target.mEtAvailableCredit = null;
    target.mTvBillDateDesc = null;
    target.mEtBillDate = null;
    target.mTvPayDateDesc = null;
    target.mEtPayDate = null;
    target.mTvIncludeBillDateDesc = null;
    target.mSwitchIncludeBillDate = null;

    // The anonymous listeners capture `target`, so they are removed from the views to break that
    // reference as well.
    mBtnAddView.setOnClickListener(null);
    mBtnAddView = null;
    mRlBillDateView.setOnClickListener(null);
    mRlBillDateView = null;
    mRlPayDateView.setOnClickListener(null);
    mRlPayDateView = null;
    mEtBillDateView.setOnClickListener(null);
    mEtBillDateView = null;
    mEtPayDateView.setOnClickListener(null);
    mEtPayDateView = null;
  }
}
