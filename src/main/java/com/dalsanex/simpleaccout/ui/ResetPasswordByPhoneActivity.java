/*
 * Resets a password using an SMS code sent to a phone number. onCreate binds views and fills the
 * phone field from the PHONE_NUMBER intent extra. It also makes the TimerButton request a reset
 * code from LeanCloud and start a 60-second countdown. resetPasswordAction, bound through
 * ButterKnife, checks phone, password, confirmation and code, then submits the code and new
 * password. On success a signed-in user is re-fetched before the screen closes.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.RefreshCallback;
import cn.leancloud.callback.RequestMobileCodeCallback;
import cn.leancloud.callback.UpdatePasswordCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.widget.TimerButton;

public class ResetPasswordByPhoneActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Key of the optional intent extra that supplies the phone number; callers set it with
     * putExtra before starting this screen.
     */
    public static final String PHONE_NUMBER = "phone_number";
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.tv_verify_code)
    TextView mTvVerifyCode;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_get_verify)
    TimerButton mTvGetVerify;
    @BindView(R.id.tv_psd)
    TextView mTvPsd;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_comfirmPsd)
    TextView mTvComfirmPsd;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @BindView(R.id.btn_reset)
    Button mBtnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_phone);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("手机重置密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra leaves the field as the layout defines it instead of setting null text.
        String phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        if (phoneNumber != null) {
            mEtPhone.setText(phoneNumber);
        }
        mTvGetVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input and a number rejected by RegexUtils.checkPhone each stop with a
                // toast, so no request is sent and the countdown never starts.
                if(mEtPhone.getText().toString().equals("")){
                    toast("请填写的手机号码");
                    return;
                }
                if(!RegexUtils.checkPhone(mEtPhone.getText().toString())){
                    toast("请填写正确的手机号码");
                    return;
                }
                // The number is read again from the field, so the value sent is the one just
                // checked above.
                LCUser.requestPasswordResetBySmsCodeInBackground(mEtPhone.getText().toString()).subscribe(ObserverBuilder.buildSingleObserver(new RequestMobileCodeCallback() {
                    @Override
                    public void done(final LCException e) {
                        if (e == null) {
                            Toast.makeText(ResetPasswordByPhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // Codes 127 and 213 get specific toasts. Any other failure only prints
                            // its stack trace and shows the user no message.
                            if (e.getCode() == 127) {
                                Toast.makeText(ResetPasswordByPhoneActivity.this, "手机号码错误", Toast.LENGTH_SHORT).show();
                            } else if (e.getCode() == 213) {
                                Toast.makeText(ResetPasswordByPhoneActivity.this, "手机号码对应的用户不存在", Toast.LENGTH_SHORT).show();
                            }
                            e.printStackTrace();
                        }
                    }
                }));
                // The countdown starts as soon as the request is subscribed, before the callback
                // reports success or failure.
                mTvGetVerify.start(60);
            }
        });
    }

    /**
     * Runs through the debouncing listener that the view binding installs on btn_reset, not
     * through a listener set in onCreate.
     */
    @OnClick(R.id.btn_reset)
    public void resetPasswordAction() {
        String phone = mEtPhone.getText().toString();
        String newPassword = mEtPassword.getText().toString();
        String confirmPassword = mEtConfirmPassword.getText().toString();
        String verifyCode = mEtVerifyCode.getText().toString();

        // Checking stops at the first failure in this order: phone empty, phone format, password
        // empty, length, confirmation match, code empty. For example, a 5-character password with
        // an empty code reports only the length.
        if (StringUtils.isEmpty(phone)) {
            toast("请输入手机号码");
            return;
        }
        if (!RegexUtils.checkPhone(phone)) {
            toast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(newPassword)) {
            toast("请输入密码");
            return;
        }
        // The range is inclusive: lengths 6 and 16 pass, while 5 and 17 are rejected.
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            toast("请输入6-16位的密码");
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            toast("密码不一致");
            return;
        }
        if (StringUtils.isEmpty(verifyCode)) {
            toast("请输入验证码");
            return;
        }
        // Only the code and the new password are sent; the phone field serves just the local
        // checks above.
        LCUser.resetPasswordBySmsCodeInBackground(verifyCode, newPassword).subscribe(ObserverBuilder.buildSingleObserver(new UpdatePasswordCallback() {
            @Override
            public void done(LCException avException) {
                if (avException == null) {
                    Toast.makeText(ResetPasswordByPhoneActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
                    LCUser currentUser = LCUser.getCurrentUser();
                    // A signed-in user is refreshed before the screen closes; if that refresh
                    // fails the error is logged and the screen still closes.
                    if (currentUser != null) {
                        // 通过调用 fetch 拉取到最新的单个用户/角色属性
                        currentUser.fetchInBackground().subscribe(ObserverBuilder.buildSingleObserver(new RefreshCallback<LCObject>() {
                            @Override
                            public void done(LCObject avObject, LCException e) {

                                if (e != null) {
                                    e.printStackTrace();
                                }
                                finish();
                            }
                        }));
                    } else {
                        finish();
                    }

                } else {
                    // Here code 127 is reported as a wrong verification code, and other failures
                    // show the SDK message as a long toast. Both paths keep the screen open for
                    // another attempt.
                    if (avException.getCode() == 127) {
                        Toast.makeText(ResetPasswordByPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ResetPasswordByPhoneActivity.this, avException.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                    avException.printStackTrace();
                }
            }
        }));
    }
}
