/*
 * Runs the sign-in screen, which offers a password login and QQ and WeChat logins that trade an
 * OAuth token for a LeanCloud user. onCreate sets up both SDKs and hides the third-party button of
 * any client app that is not installed. Every successful login ends in sysData, which syncs data
 * on a worker thread behind a progress dialog and then finishes the activity. QQ results come back
 * through onActivityResult, gated by isQQLogin. The WeChat auth code comes back as a
 * WeChatLoginEvent on EventBus, which this screen receives only between onStart and onStop.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCUser;
import cn.leancloud.callback.LogInCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.event.WeChatLoginEvent;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.utils.DeviceUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册登录界面
 */

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_mobile_email)
    EditText etMobileEmail;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_psd)
    TextView tvForgetPsd;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.ic_qq_login)
    ImageView icQqLogin;
    @BindView(R.id.ic_wechat_login)
    ImageView icWechatLogin;
    @BindView(R.id.rl_login_logo)
    RelativeLayout mRlLoginLogo;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Tencent SDK handle created in onCreate. QQ onComplete stores the openid and token on it,
     * which the later UserInfo request needs because it is built from getQQToken().
     */
    private Tencent mTencent = null;
    /**
     * A single listener instance is passed both to mTencent.login and to
     * Tencent.onActivityResultData, so either route reports to the same handler.
     */
    private QQLoginListener mQQLoginListener;

    /**
     * WeChat API handle, registered in onCreate. It is used to check whether the client is
     * installed and to send the auth request in wechatLogin.
     */
    private IWXAPI mWxApi;
    /**
     * Set only by the QQ button and cleared after each activity result, so that results from other
     * activities are not handed to the Tencent SDK.
     */
    private boolean isQQLogin = false;
    @BindView(R.id.rl_thrid_login_tips)
    RelativeLayout mRlThridLoginTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        setTitle("登录");

        // createWXAPI and registerApp both run here, before any tap can reach sendReq in
        // wechatLogin.
        mWxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mQQLoginListener = new QQLoginListener();

        // If the QQ client is missing, its icon is removed and the WeChat icon is centred in the
        // row. The next block does the same for a missing WeChat client by centring the QQ icon.
        if (!DeviceUtils.checkMobileQQ(this)) {
            icQqLogin.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) icWechatLogin.getLayoutParams();
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            icWechatLogin.setLayoutParams(mParams);
        } else {
            icQqLogin.setVisibility(View.VISIBLE);
        }

        if (!mWxApi.isWXAppInstalled()) {
            icWechatLogin.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) icQqLogin.getLayoutParams();
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            icQqLogin.setLayoutParams(mParams);
        } else {
            icWechatLogin.setVisibility(View.VISIBLE);
        }

        // When neither client is installed, the logo row and the third-party tips row are hidden
        // as well. Only the password form is left on screen.
        if (!(DeviceUtils.checkMobileQQ(this) || mWxApi.isWXAppInstalled())){
            mRlLoginLogo.setVisibility(View.GONE);
            mRlThridLoginTips.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.tv_register)
    public void registerAction() {
        Intent mIntent = new Intent(this, EmailRegisterActivity.class);
        startActivity(mIntent);
    }

    @OnClick(R.id.tv_forget_psd)
    public void forgetPasswordAction() {
        Intent mIntent = new Intent(this, ChooseFindActivity.class);
        mIntent.putExtra("from_where", 1);
        startActivity(mIntent);
    }

    /**
     * Built on the first login attempt and reused after that. The login callback dismisses it
     * whether the login succeeds or fails.
     */
    MaterialDialog loginDialog;

    @OnClick(R.id.btn_login)
    public void loginAction() {
        String mobileOrEmail = etMobileEmail.getText().toString();
        String password = etPsd.getText().toString();

        // Both empty checks return before any dialog or network call. Input is not trimmed, so a
        // value of only spaces passes these checks.
        if (mobileOrEmail.equals("")) {
            toast("手机号码/邮箱不能为空");
            return;
        }

        if (password.equals("")) {
            toast("密码不能为空");
            return;
        }

        if (loginDialog == null) {
            loginDialog = new MaterialDialog.Builder(this)
                    .title("正在登录")
                    .content("请稍候...").build();
        }
        loginDialog.show();

        // 含@按邮箱登录，11位按手机号登录，否则按用户名登录
        Observable<? extends LCUser> observable = null;
        if (mobileOrEmail.contains("@")) {
            observable = LCUser.loginByEmail(mobileOrEmail, password);
        } else if (!mobileOrEmail.contains("@") && mobileOrEmail.length() == 11) {
            observable = LCUser.loginByMobilePhoneNumber(mobileOrEmail, password);
        } else {
            observable = LCUser.logIn(mobileOrEmail, password);
        }
        // The callback dismisses the dialog before checking the outcome, so the dialog closes on
        // success and on failure. On success, sysData takes over.
        observable.subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<LCUser>() {
            @Override
            public void done(LCUser user, LCException e) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }

                if (e == null && user != null) {
                    toast("登录成功");
                    sysData();
                } else {
                    // The server error codes 210, 211 and 119 get fixed messages. Any other code
                    // shows the exception's localized message, and the user stays on this screen.
                    if (e.getCode() == 210) {
                        toast("密码错误");
                    } else if (e.getCode() == 211) {
                        toast("用户不存在");
                    } else if (e.getCode() == 119) {
                        toast("服务器异常");
                    } else {
                        toast(e.getLocalizedMessage());
                    }
                }
            }
        }));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus is registered here and unregistered in onStop. A non-sticky WeChatLoginEvent
        // that is posted while the screen is stopped is therefore not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.ic_qq_login)
    public void qqLogin() {
        // The flag is set before the SDK login starts so that the result it sends back to
        // onActivityResult is forwarded to mQQLoginListener.
        isQQLogin = true;
        mTencent.login(LoginActivity.this, "get_simple_userinfo", mQQLoginListener);
    }

    @OnClick(R.id.ic_wechat_login)
    public void wechatLogin() {
        // Clearing the flag stops a later activity result from being routed to the Tencent SDK
        // after the user switched to WeChat.
        isQQLogin = false;

        if (!mWxApi.isWXAppInstalled()) {
            toast("您还未安装微信客户端");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what lets onWeChatLoginEvent later call the userinfo
        // endpoint with the issued token. The state value is returned with the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag is reset after every result, so one QQ tap hands at most one result to the SDK.
        if (isQQLogin) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
        isQQLogin = false;
    }

    /**
     * Handles the QQ SDK outcome. On success it logs in to LeanCloud with the QQ credentials and,
     * if the user has no profile yet, fetches the QQ nickname and avatar and saves them on the
     * user. Every branch after a LeanCloud login succeeds, including a failed profile fetch, calls
     * sysData.
     */
    private class QQLoginListener implements IUiListener {

        /**
         * Reads openid, access_token and expires_in from the SDK response. A missing key raises
         * JSONException, which is only logged, so the screen stays as it is with no message.
         */
        @Override
        public void onComplete(Object o) {
            JSONObject jsonResponse = (JSONObject) o;
            try {
                String openId = jsonResponse.getString("openid");
                String accessToken = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");

                mTencent.setOpenId(openId);
                mTencent.setAccessToken(accessToken, expires);

                Map<String, Object> authData = new HashMap<>();
                authData.put("access_token", accessToken);
                // The expires_in value is copied unchanged under the expires_at key of the auth
                // data. It is not converted from a duration to a point in time.
                authData.put("expires_at", expires);
                authData.put("openid", openId);

                // Logs in under the "qq" platform name. LeanCloud links the auth data to an
                // existing user or creates a new one.
                Observable<? extends LCUser> observable = LCUser.loginWithAuthData(authData, "qq");
                observable.subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<LCUser>() {
                    @Override
                    public void done(final LCUser avUser, LCException e) {
                        if (e == null) {
                            // The profile fetch is skipped only when both avatar and nickName are
                            // already set. If either one is missing, both are fetched again and
                            // overwritten.
                            if (avUser.get("avatar") != null && avUser.get("nickName") != null) {
                                // UI work is posted with runOnUiThread because toast and the
                                // dialog in sysData must run on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast("登录成功");
                                        sysData();
                                    }
                                });
                            } else {
                                UserInfo mUserInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                                mUserInfo.getUserInfo(new IUiListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        JSONObject jsonResponse = (JSONObject) o;
                                        try {
                                            String nickName = jsonResponse.getString("nickname");
                                            String avatar = jsonResponse.getString("figureurl_qq_2");
                                            avUser.put("nickName", nickName);
                                            avUser.put("avatar", avatar);
                                            // The username is replaced with a number from
                                            // UniqueIDUtils, so an account created through a
                                            // third-party login ends up with a numeric username.
                                            long num = UniqueIDUtils.genUniqueNum();
                                            avUser.setUsername(num + "");
                                            // With fetchWhenSave set, the save brings the server's
                                            // current field values back into avUser.
                                            avUser.setFetchWhenSave(true);
                                            // The save result is not checked. The login counts as
                                            // successful and the sync starts whether or not the
                                            // profile was stored.
                                            avUser.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                                                @Override
                                                public void done(LCException e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            toast("登录成功");
                                                            sysData();
                                                        }
                                                    });
                                                }
                                            }));
                                        } catch (Exception ee) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast("登录成功");
                                                    sysData();
                                                }
                                            });
                                            ee.printStackTrace();
                                        }
                                    }

                                    // A failed or cancelled profile request also leads to sysData.
                                    // In those cases the user keeps the profile fields they had,
                                    // or none.
                                    @Override
                                    public void onError(UiError uiError) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast("登录成功");
                                                sysData();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast("登录成功");
                                                sysData();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // A LeanCloud login failure shows the error and stays on this screen,
                            // so the user can try again.
                            toast(e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // The QQ SDK's own error text is shown and the screen stays open.
            toast(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            toast("取消登录");
        }
    }

    /**
     * Shows an indeterminate progress dialog that does not close on its own. It runs loginSysData
     * on a new thread, then returns to the main thread to close the dialog and finish. Every
     * successful login path calls this once, on the main thread.
     */
    private void sysData() {
        final MaterialDialog sysDataDialog = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content("正在同步数据...")
                .theme(Theme.LIGHT)
                .autoDismiss(false)
                .build();

        try {
            sysDataDialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread, so a long sync does not block the UI while the
                    // dialog spins.
                    DateSysManager.getInstance(LoginActivity.this).loginSysData();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed only if it is still showing and the activity
                            // has not been destroyed, because its window may already be gone.
                            // finish() is called either way.
                            if (sysDataDialog != null && sysDataDialog.isShowing() && !BaseActivity.isDestroy(LoginActivity.this)) {
                                sysDataDialog.dismiss();
                            }
                            finish();
                        }
                    });

                }
            }).start();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * If a LeanCloud session already exists whenever this screen resumes, the screen closes at
     * once. So it stays visible only while no user is signed in.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (LCUser.getCurrentUser() != null) {
            finish();
        }

    }

    /**
     * Receives the WeChat auth code on the main thread and exchanges it with OkHttp for an access
     * token and openid. It then repeats the QQ flow under the "wechat" platform: log in to
     * LeanCloud, fetch the WeChat profile if avatar or nickName is missing, save it, and sync.
     * OkHttp callbacks run on a background thread, so UI steps are wrapped in runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatLoginEvent(WeChatLoginEvent weChatLoginEvent) {
        final String code = weChatLoginEvent.getCode();

        String params = "https://api.weixin.qq.com/sns/oauth2/access_token" +
                "?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        final OkHttpClient okHttpClient = new OkHttpClient();
        Request okRequest = new Request.Builder()
                .url(params).build();
        okHttpClient.newCall(okRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body can be read only once, through string(). A body without
                    // openid, access_token or expires_in ends in the JSONException branch below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    final String openId = jsonObject.getString("openid");
                    final String accessToken = jsonObject.getString("access_token");
                    String expiresIn = jsonObject.getString("expires_in");

                    Map<String, Object> authData = new HashMap<>();
                    authData.put("access_token", accessToken);
                    authData.put("expires_at", expiresIn);
                    authData.put("openid", openId);

                    // The same auth-data shape as the QQ flow is used. expires_in is stored under
                    // expires_at unchanged.
                    Observable<? extends LCUser> observable = LCUser.loginWithAuthData(authData, "wechat");
                    observable.subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<LCUser>() {
                        @Override
                        public void done(final LCUser avUser, LCException e) {
                            if (e == null) {
                                // As in the QQ flow, the profile is fetched unless both avatar and
                                // nickName are already present on the user.
                                if (avUser.get("avatar") != null && avUser.get("nickName") != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast("登录成功");
                                            sysData();
                                        }
                                    });
                                } else {
                                    // Calls the WeChat userinfo endpoint with the access token and
                                    // openid from the token response, which the final locals keep
                                    // available inside this callback.
                                    String userApi = "https://api.weixin.qq.com/sns/userinfo" +
                                            "?access_token=" + accessToken +
                                            "&openid=" + openId;
                                    OkHttpClient wxUserInfoHttpClient = new OkHttpClient();
                                    Request wxUserInfoReq = new Request.Builder().url(userApi).build();
                                    wxUserInfoHttpClient.newCall(wxUserInfoReq).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast("登录成功");
                                                    sysData();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                JSONObject jsonResponse = new JSONObject(response.body().string());
                                                String nickName = jsonResponse.getString("nickname");
                                                // The headimgurl field becomes the avatar. Together
                                                // with nickname, it must be present or the catch
                                                // below runs.
                                                String avatar = jsonResponse.getString("headimgurl");
                                                long num = UniqueIDUtils.genUniqueNum();
                                                avUser.setUsername(num + "");
                                                avUser.put("nickName", nickName);
                                                avUser.put("avatar", avatar);
                                                avUser.setFetchWhenSave(true);
                                                // As in the QQ flow, the save result is ignored and
                                                // sysData runs after the save reports back, whatever
                                                // its outcome.
                                                avUser.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                                                    @Override
                                                    public void done(LCException e) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                toast("登录成功");
                                                                sysData();
                                                            }
                                                        });
                                                    }
                                                }));
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toast("登录成功");
                                                        sysData();
                                                    }
                                                });
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A LeanCloud login failure in the WeChat flow keeps the screen
                                // open and shows the error.
                                toast(e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }
                    }));

                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("登录失败");
                            finish();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }
}
