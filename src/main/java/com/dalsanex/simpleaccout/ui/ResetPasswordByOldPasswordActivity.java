/*
 * Lets a signed-in user change their password by entering the old one, a new one and a
 * confirmation. onCreate binds the layout's views through ButterKnife and makes the toolbar's back
 * arrow close the screen. It also sets a click listener on the button that checks the three fields
 * locally, then asks LeanCloud to update the current user's password. Success closes the screen;
 * failure shows a toast and keeps the typed fields.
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

import cn.leancloud.LCException;
import cn.leancloud.LCUser;
import cn.leancloud.callback.UpdatePasswordCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;

public class ResetPasswordByOldPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_old_psd)
    TextView mTvOldPsd;
    @BindView(R.id.et_old_password)
    EditText mEtOldPassword;
    @BindView(R.id.tv_new_psd)
    TextView mTvNewPsd;
    @BindView(R.id.et_new_password)
    EditText mEtNewPassword;
    @BindView(R.id.tv_confirm_psd)
    TextView mTvConfirmPsd;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    /**
     * This button is the one that submits the password change, even though it is bound under the
     * btn_register id.
     */
    @BindView(R.id.btn_register)
    Button mBtnRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_by_old_password);
        // Binding must come after setContentView so the ids resolve in the inflated layout, and
        // before any use of mToolbar or mBtnRegister, which stay null until then.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("重置密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read on each click, not at setup, so the latest input is what gets
                // checked.
                String oldPsd = mEtOldPassword.getText().toString();
                String newPsd = mEtNewPassword.getText().toString();
                String comfirmPsd = mEtConfirmPassword.getText().toString();
                // The checks run in the order old, new, confirm; the first empty field shows its
                // toast and returns, so each click shows only one message.
                if (oldPsd.isEmpty()) {
                    Toast.makeText(ResetPasswordByOldPasswordActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPsd.isEmpty()) {
                    Toast.makeText(ResetPasswordByOldPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (comfirmPsd.isEmpty()) {
                    Toast.makeText(ResetPasswordByOldPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The match is checked before the length, so "abc" against "abcd" reports the
                // mismatch, while "abc" against "abc" goes on to the length rule.
                if (!newPsd.equals(comfirmPsd)) {
                    Toast.makeText(ResetPasswordByOldPasswordActivity.this, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Both bounds are inclusive: 6 and 16 characters pass, while 5 or 17 show the
                    // length toast and nothing is sent.
                    if(newPsd.length()>=6&&newPsd.length()<=16) {
                        // getCurrentUser is used directly, so a signed-in user is a precondition
                        // here. The callback built by ObserverBuilder gets a null exception on
                        // success.
                        LCUser.getCurrentUser().updatePasswordInBackground(oldPsd, newPsd).subscribe(ObserverBuilder.buildSingleObserver(new UpdatePasswordCallback() {
                            @Override
                            public void done(final LCException e) {
                                if (e == null) {
                                    Toast.makeText(ResetPasswordByOldPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // Error code 210 gets its own old-password message. Any other
                                    // code shows the SDK's localized message, and the screen stays
                                    // open for another try.
                                    if (e.getCode() == 210) {
                                        Toast.makeText(ResetPasswordByOldPasswordActivity.this, "旧密码错误", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ResetPasswordByOldPasswordActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }));
                    }else{
                        toast("请输入6-16位的密码");
                    }
                }
            }
        });
    }

}
