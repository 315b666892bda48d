/*
 * Registers a new account by email and password through LeanCloud, then syncs data and closes. The
 * register button checks the input and signs the user up in the background. On success it makes
 * the new user current and runs sysData, which shows a progress dialog while DateSysManager syncs
 * on a worker thread, then finishes the screen. Failures are shown as toasts chosen by error code.
 * A link opens RegisterActivity, and onResume closes this screen whenever a user is already logged
 * in.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCUser;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 邮箱注册
 */
public class EmailRegisterActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.tv_mobile_register)
    TextView tvMobileRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_register);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        setTitle("邮箱注册");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString();
                String psd = etPsd.getText().toString();

                // Checks run in order and stop at the first failure with one toast: empty email,
                // malformed email, empty password, then password length.
                if (StringUtils.isEmpty(email)) {
                    toast("请输入邮箱");
                    return;
                }
                if (!RegexUtils.checkEmaile(email)) {
                    toast("邮箱格式错误");
                    return;
                }
                if (StringUtils.isEmpty(psd)) {
                    toast("请输入密码");
                    return;
                }
                // Accepts 6 to 16 characters inclusive; for example, 5 or 17 characters are
                // rejected.
                if (psd.length() < 6 || psd.length() > 16) {
                    toast("请输入6-16位的密码");
                    return;
                }

                LCUser user = new LCUser();
                user.setEmail(email);// 设置邮箱
                // The email doubles as the username and as the stored nickName.
                user.setUsername(email);// 用户名与邮箱相同
                user.setPassword(etPsd.getText().toString());
                user.put("nickName", email);
                user.signUpInBackground().subscribe(new Observer<LCUser>() {
                    public void onSubscribe(Disposable disposable) {}
                    public void onNext(LCUser user) {
                        // 注册成功
                        LCUser.changeCurrentUser(user, true);

                        toast("注册成功，请激活邮件以便后续重置密码");

                        sysData();
                    }
                    public void onError(Throwable throwable) {
                        // 注册失败，按错误码提示
                        LCException e = (LCException) throwable;
                        // Known codes map to fixed messages: 202 already registered, 203 email
                        // taken, 1 network error, 119 server error. Any other code shows the
                        // exception's own localized message.
                        if (e.getCode() == 202) {
                            toast("当前用户已注册，请登录");
                        } else if(e.getCode()==203){
                            toast("当前邮箱已被注册");
                        }else if(e.getCode()==1){
                            toast("网络错误");
                        }else if (e.getCode() == 119){
                            toast("服务器异常");
                        }else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                    public void onComplete() {}
                });
            }
        });

        tvMobileRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailRegisterActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also covers returning from RegisterActivity after registering there: any current user
        // means nothing is left to do on this screen.
        if (LCUser.getCurrentUser() != null){
            finish();
        }
    }

    private void sysData() {
        final MaterialDialog sysDataDialog = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content("正在同步数据...").theme(Theme.LIGHT).build();
        sysDataDialog.show();
        // The sync runs off the main thread so the progress dialog stays responsive. Dismiss and
        // finish are posted back to the UI thread because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateSysManager manager = DateSysManager.getInstance(EmailRegisterActivity.this);
                manager.loginSysData();
                runOnUiThread(new Runnable() {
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
