/*
 * Connects LoginActivity's annotated fields and click handlers to the views in its layout, and
 * disconnects them again. The constructor finds each required view by id and casts it to the
 * field's type. For the five clickable views it also installs a debouncing listener that calls the
 * matching activity method, and it keeps those views so unbind can remove their listeners. unbind
 * can succeed once: it clears the target first, so a second call throws.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLoginClickView;

  private View tvForgetPsdClickView;

  private View tvRegisterClickView;

  private View icQqLoginClickView;

  private View icWechatLoginClickView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so it only works after setContentView has inflated
    // the layout, as LoginActivity.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is a
    // different type. The description string names the field in that error.
    target.etMobileEmail = Utils.findRequiredViewAsType(source, R.id.et_mobile_email, "field 'etMobileEmail'", EditText.class);
    target.etPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPsd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'loginAction'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginClickView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another handled click. A
    // double tap on the login button therefore starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_psd, "field 'tvForgetPsd' and method 'forgetPasswordAction'");
    target.tvForgetPsd = Utils.castView(view, R.id.tv_forget_psd, "field 'tvForgetPsd'", TextView.class);
    tvForgetPsdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPasswordAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'registerAction'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    tvRegisterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_qq_login, "field 'icQqLogin' and method 'qqLogin'");
    target.icQqLogin = Utils.castView(view, R.id.ic_qq_login, "field 'icQqLogin'", ImageView.class);
    icQqLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_wechat_login, "field 'icWechatLogin' and method 'wechatLogin'");
    target.icWechatLogin = Utils.castView(view, R.id.ic_wechat_login, "field 'icWechatLogin'", ImageView.class);
    icWechatLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatLogin();
      }
    });
    target.mRlLoginLogo = Utils.findRequiredViewAsType(source, R.id.rl_login_logo, "field 'mRlLoginLogo'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRlThridLoginTips = Utils.findRequiredViewAsType(source, R.id.rl_thrid_login_tips, "field 'mRlThridLoginTips'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind, because target is set to null just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobileEmail = null;
    target.etPsd = null;
    target.btnLogin = null;
    target.tvForgetPsd = null;
    target.tvRegister = null;
    target.icQqLogin = null;
    target.icWechatLogin = null;
    target.mRlLoginLogo = null;
    target.mToolbar = null;
    target.mRlThridLoginTips = null;

    // Removing the listeners drops the anonymous callbacks that hold the activity, so the views no
    // longer keep it reachable.
    btnLoginClickView.setOnClickListener(null);
    btnLoginClickView = null;
    tvForgetPsdClickView.setOnClickListener(null);
    tvForgetPsdClickView = null;
    tvRegisterClickView.setOnClickListener(null);
    tvRegisterClickView = null;
    icQqLoginClickView.setOnClickListener(null);
    icQqLoginClickView = null;
    icWechatLoginClickView.setOnClickListener(null);
    icWechatLoginClickView = null;
  }
}
