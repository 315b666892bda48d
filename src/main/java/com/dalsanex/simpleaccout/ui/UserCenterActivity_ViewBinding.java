/*
 * Connects a UserCenterActivity's view fields and click handlers to views in its layout, and
 * detaches them again. The constructor looks up each view by id and stores it on the target,
 * failing at once if a required view is missing or has the wrong type. For each clickable view it
 * also keeps a local reference, so that unbind can later remove that view's listener. unbind
 * clears the target's fields and listeners and may run only once; a second call throws.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private UserCenterActivity target;

  /**
   * These references exist only so unbind can detach listeners. Three of them (delete account, QQ,
   * WeChat) have no matching field on the target, so these are the only handles to those views.
   */
  private View rlAvatarView;
  private View rlNickNameView;
  private View rlPhoneView;
  private View rlChangePasswordView;
  private View btnLogoutView;
  private View rlEmailView;
  private View rlVipView;
  private View rlDeleteAccountView;
  private View rlQqAccountView;
  private View rlWechatAccountView;

  public UserCenterActivity_ViewBinding(UserCenterActivity target) {
    // Using the window's decor view as the root lets ids anywhere in the activity's layout be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    View view;
    // Looks up and casts in one step. The quoted description names the field so a failure message
    // says which binding broke.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // as a plain View for the listener. Its description names both uses, so a missing id reports
    // both.
    view = Utils.findRequiredView(source, R.id.rl_avatar, "field 'mRlAvatar' and method 'avatarChangeAction'");
    target.mRlAvatar = Utils.castView(view, R.id.rl_avatar, "field 'mRlAvatar'", RelativeLayout.class);
    rlAvatarView = view;
    // The debouncing listener ignores further clicks until the main thread has run a posted
    // re-enable, so a quick double tap calls avatarChangeAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.avatarChangeAction();
      }
    });
    // Views that only display text are bound without a listener.
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTvNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_nick_name, "field 'mRlNickName' and method 'nickNameChangeAction'");
    target.mRlNickName = Utils.castView(view, R.id.rl_nick_name, "field 'mRlNickName'", RelativeLayout.class);
    rlNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nickNameChangeAction();
      }
    });
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'mRlPhone' and method 'phoneAction'");
    target.mRlPhone = Utils.castView(view, R.id.rl_phone, "field 'mRlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_password, "field 'mRlChangePassword' and method 'changePasswordAction'");
    target.mRlChangePassword = Utils.castView(view, R.id.rl_change_password, "field 'mRlChangePassword'", RelativeLayout.class);
    rlChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'mBtnLogout' and method 'logoutAction'");
    target.mBtnLogout = Utils.castView(view, R.id.btn_logout, "field 'mBtnLogout'", Button.class);
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAction();
      }
    });
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_email, "field 'mRlEmail' and method 'emailAction'");
    target.mRlEmail = Utils.castView(view, R.id.rl_email, "field 'mRlEmail'", RelativeLayout.class);
    rlEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailAction();
      }
    });
    target.mTvWechatInfo = Utils.findRequiredViewAsType(source, R.id.tv_wechat_info, "field 'mTvWechatInfo'", TextView.class);
    target.mTvQqInfo = Utils.findRequiredViewAsType(source, R.id.tv_qq_info, "field 'mTvQqInfo'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'mTvVip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_vip, "field 'mRlVip' and method 'vipAction'");
    target.mRlVip = Utils.castView(view, R.id.rl_vip, "field 'mRlVip'", RelativeLayout.class);
    rlVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vipAction();
      }
    });
    // These three rows only get click handlers and set no field on the target.
    view = Utils.findRequiredView(source, R.id.rl_delete_account, "method 'deleteAccountAction'");
    rlDeleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAccountAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qq_info, "method 'bindQQAction'");
    rlQqAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindQQAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wechat_info, "method 'bindWeixinAction'");
    rlWechatAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWeixinAction();
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the guard above.
    this.target = null;

    // Dropping the activity's view references lets the layout be collected. The target must not
    // use these fields after unbind.
    target.mToolbar = null;
    target.mRlAvatar = null;
    target.mTvNickName = null;
    target.mRlNickName = null;
    target.mTvPhone = null;
    target.mRlPhone = null;
    target.mRlChangePassword = null;
    target.mBtnLogout = null;
    target.mTvEmail = null;
    target.mRlEmail = null;
    target.mTvWechatInfo = null;
    target.mTvQqInfo = null;
    target.mIvAvatar = null;
    target.mTvVip = null;
    target.mRlVip = null;

    // Each listener is removed before its reference is dropped, because the listener captures
    // target; left in place it would keep the activity reachable from the view.
    rlAvatarView.setOnClickListener(null);
    rlAvatarView = null;
    rlNickNameView.setOnClickListener(null);
    rlNickNameView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    rlChangePasswordView.setOnClickListener(null);
    rlChangePasswordView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    rlEmailView.setOnClickListener(null);
    rlEmailView = null;
    rlVipView.setOnClickListener(null);
    rlVipView = null;
    rlDeleteAccountView.setOnClickListener(null);
    rlDeleteAccountView = null;
    rlQqAccountView.setOnClickListener(null);
    rlQqAccountView = null;
    rlWechatAccountView.setOnClickListener(null);
    rlWechatAccountView = null;
  }
}
