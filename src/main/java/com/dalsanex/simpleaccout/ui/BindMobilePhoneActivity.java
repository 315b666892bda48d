/*
 * Lets a signed-in LeanCloud user attach or replace the mobile number on their account using an
 * SMS code. onCreate hides the password and confirm fields when the account already has a phone
 * and the intent flag is true, or when it already has an email, and records that choice in
 * isNeedPassword. The verify button checks the number's format, rejects the current number,
 * queries _User for any account holding it, and only then asks LeanCloud to send a code and starts
 * a countdown. bindAction checks the number, the code and the password if one is required,
 * verifies the code with LeanCloud, and on success sets the phone (and password) on the current
 * user and saves it.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.sms.LCSMSOption;
import cn.leancloud.types.LCNull;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.widget.TimerButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BindMobilePhoneActivity extends BaseActivity {

    /**
     * Same key string as the email screen uses; callers pass true when a password check has
     * already passed.
     */
    public static final String IS_VERIFY_PASSWORD_SUCCESS = "is_verify_password_success";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.et_mobile)
    EditText mEtMobile;

    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;

    @BindView(R.id.btn_verify)
    TimerButton mBtnVerify;

    @BindView(R.id.et_psd)
    EditText mEtPsd;

    @BindView(R.id.btn_bind)
    Button mBtnBind;

    @BindView(R.id.et_confirm_psd)
    EditText mEtConfirmPsd;

    @BindView(R.id.view_new_line)
    View mViewNewLine;

    @BindView(R.id.view_confirm_line)
    View mViewConfirmLine;

    private boolean isVerifyPasswordSuccess = false;

    /**
     * Cleared in onCreate when the password fields are hidden; bindAction then skips password
     * checks and never sets a password.
     */
    private boolean isNeedPassword = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_phone);
        ButterKnife.bind(this);
        isVerifyPasswordSuccess = getIntent().getBooleanExtra(IS_VERIFY_PASSWORD_SUCCESS, false);
        setSupportActionBar(mToolbar);
        setTitle("绑定手机号码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the verify-button listener can capture it; the listener compares against this
        // object's phone number, not a freshly fetched user.
        final LCUser user = LCUser.getCurrentUser();
        if (user == null) {
            // 未登录则关闭当前界面
            finish();
        } else {
            String email = user.getEmail();
            // 用户绑定过手机号码，且验证过密码且验证通过
            if (user.getMobilePhoneNumber() != null && isVerifyPasswordSuccess) {
                mViewConfirmLine.setVisibility(View.GONE);
                mViewNewLine.setVisibility(View.GONE);
                mEtPsd.setVisibility(View.GONE);
                mEtConfirmPsd.setVisibility(View.GONE);
                isNeedPassword = false;
            } else if (email != null) { // 邮箱已绑定
                mViewConfirmLine.setVisibility(View.GONE);
                mViewNewLine.setVisibility(View.GONE);
                mEtPsd.setVisibility(View.GONE);
                mEtConfirmPsd.setVisibility(View.GONE);
                isNeedPassword = false;
            }
        }
        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手机号码验证
                if(mEtMobile.getText().toString().equals(""))
                {
                    toast( "请填写的手机号码");
                    return;
                }
                if(!RegexUtils.checkPhone(mEtMobile.getText().toString()))
                {
                    toast( "请填写正确的手机号码");
                    return;
                }
                // oldPhone is null when no number is bound; equals against null is false, so any
                // valid number continues.
                String oldPhone = user.getMobilePhoneNumber();
                if(mEtMobile.getText().toString().equals(oldPhone)) {
                    toast("该手机号码与当前绑定的一致");
                    return;
                }
                // Any _User row with this number blocks the SMS request; the current number was
                // already rejected above.
                LCQuery<LCUser> query = new LCQuery<>("_User");
                query.whereEqualTo("mobilePhoneNumber", mEtMobile.getText().toString());
                query.findInBackground().subscribe(ObserverBuilder.buildCollectionObserver(new FindCallback<LCUser>() {
                    @Override
                    public void done(List<LCUser> results, LCException e) {
                        if (e == null) {
                            if (results != null && results.size() > 0) {
                                Toast.makeText(BindMobilePhoneActivity.this, "该手机已被占用", Toast.LENGTH_SHORT).show();
                            } else {
                                // 获取验证码
                                LCUser.requestSMSCodeForUpdatingPhoneNumberInBackground(mEtMobile.getText().toString(), new LCSMSOption()).subscribe(new Observer<LCNull>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(LCNull LCNull) {
                                        // The countdown starts only after the server accepts the
                                        // request; 60 is passed to TimerButton.start.
                                        mBtnVerify.start(60);
                                        Toast.makeText(BindMobilePhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The error is cast to LCException so its localized
                                        // message can be shown.
                                        LCException exception = (LCException) e;
                                        toast(exception.getLocalizedMessage());
                                        exception.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                            }
                        } else {
                            // Query failures are shown to the user and no SMS is requested.
                            toast(e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }));
            }
        });
    }

    @OnClick(R.id.btn_bind)
    public void bindAction() {
        // All fields are read once here; phone and password are final so the callbacks below can
        // use them.
        final String phone = mEtMobile.getText().toString();
        final String password = mEtPsd.getText().toString();
        String confirmPsd = mEtConfirmPsd.getText().toString();
        String verifyCode = mEtVerifyCode.getText().toString();
        // 手机号码验证
        if (StringUtils.isEmpty(phone)) {
            toast("请输入手机号码");
            return;
        }
        if (!RegexUtils.checkPhone(phone)) {
            toast("请输入正确的手机号码");
            return;
        }
        // 验证码验证
        if (StringUtils.isEmpty(verifyCode)) {
            toast("请输入验证码");
            return;
        }
        // 密码验证
        if (isNeedPassword) {
            if (StringUtils.isEmpty(password)) {
                toast("请输入密码");
                return;
            }
            // The bounds are inclusive: 5 characters fail, 6 through 16 pass.
            if (password.length() < 6 || password.length() > 16) {
                toast("请输入6-16位的密码");
                return;
            }
            if (!password.equals(confirmPsd)) {
                toast("新密码与确认密码不一致");
                return;
            }
        }
        // The code is verified against the number in the field; the user record changes only after
        // this succeeds.
        LCUser.verifySMSCodeForUpdatingPhoneNumberInBackground(verifyCode, mEtMobile.getText().toString()).subscribe(new Observer<LCNull>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LCNull LCNull) {
                // The current user is fetched again here, at the time verification succeeds.
                final LCUser user = LCUser.getCurrentUser();
                user.setMobilePhoneNumber(phone);
                // The password is set only when the fields were shown and text was entered, so
                // hidden fields never change it.
                if (isNeedPassword && !StringUtils.isEmpty(password)) {
                    user.setPassword(password);
                }
                user.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(
                        new SaveCallback() {
                            @Override
                            public void done(LCException e) {
                                // Success and failure both give feedback; RESULT_OK tells the
                                // caller the number changed.
                                if (e == null) {
                                    toast("绑定成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    toast(e.getLocalizedMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                ));
            }

            @Override
            public void onError(Throwable e) {
                LCException exception = (LCException) e;
                toast(exception.getLocalizedMessage());
                exception.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
