/*
 * Sends a password reset email for the address typed in. The click handler checks the address with
 * RegexUtils.checkEmaile, and only an address that passes is sent to
 * requestPasswordResetInBackground. The callback shows a success toast or maps some error codes to
 * fixed messages.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCUser;
import cn.leancloud.callback.RequestPasswordResetCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.RegexUtils;

public class ResetPasswordByEmailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.btn_reset_psd)
    Button mBtnResetPsd;
    @BindView(R.id.tv_username)
    TextView mTvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_email);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("邮箱重置密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The email text is read twice, once to validate and once for the request. Both reads happen
     * synchronously within this click, so they return the same value.
     */
    @OnClick(R.id.btn_reset_psd)
    public void onClick() {
        // An address that fails the check only shows a toast, and no request is made.
        if (!RegexUtils.checkEmaile(mEtEmail.getText().toString())) {
            toast("请输入正确的邮箱号码");
        }else{
            LCUser.requestPasswordResetInBackground(mEtEmail.getText().toString()).subscribe(ObserverBuilder.buildSingleObserver(new RequestPasswordResetCallback() {
                @Override
                public void done(LCException e) {
                    if(e == null){
                        toast("已发送重置密码邮件至您邮箱");
                    }else{
                        // Codes 205, 1 and 119 each get a fixed message. Any other code shows the
                        // exception's localized message instead.
                        if(e.getCode() == 205){
                            toast("无法找到该邮箱注册用户");
                        }else if (e.getCode() == 1){
                            toast("网络错误");
                        }else if (e.getCode() == 119){
                            toast("服务器异常");
                        }else{
                            toast(e.getLocalizedMessage());
                        }
                    }
                }
            }));
        }
    }
}
