/*
 * Connects a MeFragment to its inflated layout. The constructor looks up each required view in
 * source by id and stores twelve of them in the fragment's fields. It also attaches a debounced
 * click listener to fourteen views, each forwarding to one fragment method. Those fourteen
 * clickable views are kept in this object's own fields so that unbind can detach their listeners
 * later. unbind is meant to run once after construction: it clears the fragment's view fields and
 * every listener, and it throws on any later call.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being filled in; it is set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  private MeFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment separately holds the same view as
   * rlVip.
   */
  private View vipView;

  private View aboutUsView;

  private View userHeadView;

  private View openVipView;

  private View daySignView;

  private View exportView;

  private View categoryView;

  private View guideView;

  private View settingView;

  private View remindView;

  private View passwordProtectView;

  private View budgetView;

  private View systemMessageView;

  private View importView;

  /**
   * Every lookup throws when its id is missing from source, with the quoted field or method name
   * in the message. A layout lacking any of these ids therefore fails during construction instead
   * of leaving a null field to crash later.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", ImageView.class);
    View view;
    // The view is fetched once and then reused both for the rlVip field and for the click
    // listener. castView then only checks that its type is QMUIRelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_vip, "field 'rlVip' and method 'vipAction'");
    target.rlVip = Utils.castView(view, R.id.rl_vip, "field 'rlVip'", QMUIRelativeLayout.class);
    vipView = view;
    // The debouncing listener drops clicks that arrive while an earlier debounced click is still
    // pending, so a quick double tap calls vipAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vipAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "field 'rlAboutUs' and method 'aboutUsAction'");
    target.rlAboutUs = Utils.castView(view, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUsAction();
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_user_head, "field 'rlUserHead' and method 'userHeadAction'");
    target.rlUserHead = Utils.castView(view, R.id.rl_user_head, "field 'rlUserHead'", RelativeLayout.class);
    userHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userHeadAction();
      }
    });
    target.mIvVipStatus = Utils.findRequiredViewAsType(source, R.id.iv_vip_status, "field 'mIvVipStatus'", ImageView.class);
    // A second route into vipAction: both rl_vip and btn_open_vip call the same fragment method,
    // so a change to vipAction affects both entry points.
    view = Utils.findRequiredView(source, R.id.btn_open_vip, "field 'mBtnVip' and method 'vipAction'");
    target.mBtnVip = Utils.castView(view, R.id.btn_open_vip, "field 'mBtnVip'", Button.class);
    openVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vipAction();
      }
    });
    // mIvSignin and mTvSign are only assigned, with no listener, so taps on them reach daySign
    // only if they lie inside ll_day_signin.
    target.mIvSignin = Utils.findRequiredViewAsType(source, R.id.iv_signin, "field 'mIvSignin'", ImageView.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mTvSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_day_signin, "field 'mLlDaySignin' and method 'daySign'");
    target.mLlDaySignin = Utils.castView(view, R.id.ll_day_signin, "field 'mLlDaySignin'", QMUILinearLayout.class);
    daySignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.daySign();
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mSwitchProperty = Utils.findRequiredViewAsType(source, R.id.switch_property, "field 'mSwitchProperty'", SwitchCompat.class);
    // From here on, views are bound only to a method, so the fragment gets no field for them. The
    // field assigned next is the sole reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_export_excel, "method 'exportExcelAction'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportExcelAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_category, "method 'editCategoryAction'");
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editCategoryAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guide, "method 'guideAction'");
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guideAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "method 'settingAction'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remind, "method 'remindAction'");
    remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remindAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_protect, "method 'passwordProtectAction'");
    passwordProtectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordProtectAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_budget, "method 'budgetAction'");
    budgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.budgetAction();
      }
    });
    // rl_system_message is looked up as a plain View, so its layout type may change without
    // touching this class.
    view = Utils.findRequiredView(source, R.id.rl_system_message, "method 'systemMessageAction'");
    systemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.systemMessageAction();
      }
    });
    // Last binding. Any new clickable view added here also needs a matching field and a clearing
    // step in unbind, or its listener stays attached.
    view = Utils.findRequiredView(source, R.id.tv_import_lite_bill, "method 'importAction'");
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importAction();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any clearing starts. A second unbind
    // therefore throws at once, rather than failing on an already-null view field further down.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old hierarchy, so that
    // hierarchy can be collected once nothing else holds it.
    target.ivUserImage = null;
    target.rlVip = null;
    target.rlAboutUs = null;
    target.tvUserName = null;
    target.rlUserHead = null;
    target.mIvVipStatus = null;
    target.mBtnVip = null;
    target.mIvSignin = null;
    target.mTvSign = null;
    target.mLlDaySignin = null;
    target.mTvDesc = null;
    target.mSwitchProperty = null;

    // Each listener is an anonymous class that captures target. Removing the listener before
    // nulling the field breaks the link from the view back to the fragment; nulling the field
    // alone would leave that link in place.
    vipView.setOnClickListener(null);
    vipView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    userHeadView.setOnClickListener(null);
    userHeadView = null;
    openVipView.setOnClickListener(null);
    openVipView = null;
    daySignView.setOnClickListener(null);
    daySignView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
    guideView.setOnClickListener(null);
    guideView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    remindView.setOnClickListener(null);
    remindView = null;
    passwordProtectView.setOnClickListener(null);
    passwordProtectView = null;
    budgetView.setOnClickListener(null);
    budgetView = null;
    systemMessageView.setOnClickListener(null);
    systemMessageView = null;
    importView.setOnClickListener(null);
    importView = null;
  }
}
