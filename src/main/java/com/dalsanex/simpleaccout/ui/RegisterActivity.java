/*
 * Registers a user with a phone number, an SMS code and a password through LeanCloud. The verify
 * button checks the number, requests an SMS code and then starts a 60-second countdown on the
 * TimerButton. The register button validates all three inputs locally and then chains three
 * asynchronous calls: a query that rejects a number already present in _User, a sign-up-or-login
 * with the code, and a save that sets the nickname and password. Only after that save succeeds
 * does sysData sync data on a background thread and close the screen. onResume also closes the
 * screen whenever a user is already signed in.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.callback.LogInCallback;
import cn.leancloud.callback.RequestMobileCodeCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.sms.LCSMS;
import cn.leancloud.sms.LCSMSOption;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.widget.TimerButton;

import java.util.List;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.btn_verify)
    TimerButton btnVerify;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.btn_register)
    Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("手机注册");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The checks run in order, and each returns at its first failure, so only one toast
        // appears. For example, a valid number with a 5-character password shows the length
        // message, and the code is never checked.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = etMobile.getText().toString();
                final String psd = etPsd.getText().toString();
                final String code = etVerifyCode.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    toast("请输入手机号码");
                    return;
                } else if (!RegexUtils.checkPhone(mobile)) {
                    toast("请输入正确的手机号码");
                    return;
                } else if (StringUtils.isEmpty(psd)) {
                    toast("请输入密码");
                    return;
                } else if (psd.length() < 6 || psd.length() > 16) {
                    toast("请输入6-16位的密码");
                    return;
                } else if (StringUtils.isEmpty(code)) {
                    toast("请输入验证码");
                    return;
                }

                // This pre-check turns an already-used number into a "registered" toast. Only a
                // number with no match in _User goes on to the sign-up-or-login call below.
                LCQuery<LCUser> query = new LCQuery<>("_User");
                query.whereEqualTo("mobilePhoneNumber", mobile);
                query.findInBackground().subscribe(ObserverBuilder.buildCollectionObserver(new FindCallback<LCUser>() {
                    @Override
                    public void done(List<LCUser> userList, LCException e) {
                        if (e == null) {
                            if (userList != null && userList.size() > 0) {
                                Toast.makeText(RegisterActivity.this, "该手机已注册", Toast.LENGTH_SHORT).show();
                            } else {
                                // The values already checked are used here, so edits made while
                                // the query runs are not sent.
                                LCUser.signUpOrLoginByMobilePhoneInBackground(mobile,
                                        code).subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<LCUser>() {
                                    @Override
                                    public void done(LCUser user, LCException e) {
                                        if (e == null) {
                                            // A null user with no error is treated as already
                                            // registered, and nothing is saved.
                                            if (user == null) {
                                                Toast.makeText(RegisterActivity.this, "当前用户已注册", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The phone number becomes the initial nickname. The
                                                // password is only set on the user returned by the
                                                // code login, so it is stored only if the save below
                                                // succeeds.
                                                user.put("nickName", mobile);
                                                user.setPassword(psd);
                                                // Asks the save to return the server's values for
                                                // the saved fields, so the local user object matches
                                                // what was stored.
                                                user.setFetchWhenSave(true);
                                                user.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                                                    @Override
                                                    public void done(LCException e) {
                                                        if(e == null){
                                                            Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                                            // Data sync only starts after the nickname and
                                                            // password are saved without error; a failed save
                                                            // shows the error.
                                                            sysData();
                                                        } else {
                                                            Toast.makeText(RegisterActivity.this, e.getCode() + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }));
                                            }
                                        } else {
                                            // Code 603 gets its own fixed message. Every other
                                            // code shows the numeric code directly followed by the
                                            // localized message, with no separator.
                                            if (e.getCode() == 603) {
                                                Toast.makeText(RegisterActivity.this, "验证码错误或已经过时", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(RegisterActivity.this, e.getCode() + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }));
                            }
                        } else {
                            // If the duplicate-number query fails, registration stops here and
                            // neither the sign-up nor the save runs.
                            Toast.makeText(RegisterActivity.this, e.getCode() + ":" + "注册失败，请更换注册方式或稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
            }
        });

        // Validates the phone field at click time and sends that same text in the SMS request. An
        // empty LCSMSOption means no extra options are set.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etMobile.getText().toString().equals("")) {
                    toast("请填写的手机号码");
                } else if (!RegexUtils.checkPhone(etMobile.getText().toString())) {
                    toast("请填写正确的手机号码");
                } else {
                    LCSMSOption option = new LCSMSOption();
                    LCSMS.requestSMSCodeInBackground(etMobile.getText().toString(), option).subscribe(ObserverBuilder.buildSingleObserver(new RequestMobileCodeCallback() {
                        @Override
                        public void done(LCException e) {
                            if (e == null) {
                                toast("发送成功");
                                // The countdown starts only after the request succeeds. On
                                // failure, a toast shows the code and message and a debug line is
                                // logged.
                                btnVerify.start(60);
                            } else {
                                toast(e.getCode() + e.getLocalizedMessage());
                                Log.d("SMS", "Send failed!");
                            }
                        }
                    }));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //已登录则关闭注册页
        LCUser liveUser = LCUser.getCurrentUser();
        if (liveUser != null) {
            finish();
        }
    }

    /**
     * Shows an indeterminate progress dialog and runs loginSysData on a new thread, keeping the
     * sync off the main thread. Afterwards it dismisses the dialog and finishes the activity.
     */
    private void sysData() {
        final MaterialDialog sysDataDialog = new MaterialDialog.Builder(RegisterActivity.this)
                .progress(true, 100)
                .content("正在同步数据...")
                .theme(Theme.LIGHT)
                .build();
        sysDataDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //登录同步数据
                DateSysManager.getInstance(RegisterActivity.this).loginSysData();
                // The dialog and the activity may only be touched on the UI thread, so the dismiss
                // and finish are posted back there after the sync returns.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sysDataDialog.dismiss();
                        finish();
                    }
                });
            }
        }).start();

    }

}
