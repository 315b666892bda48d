/*
 * Lets a signed-in LeanCloud user attach or replace the email on their account. onCreate uses the
 * intent flag and the user's existing email and phone to decide whether the password and confirm
 * fields are shown, and records that choice in isNeedPassword. bindAction checks the input
 * locally, then queries the _User table for any account that already holds the new email. Only
 * when none is found does it set the email, and a non-empty password, on the current user and save
 * it, returning RESULT_OK and closing on success.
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

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;

import java.util.List;

public class BindEmailActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate; callers pass true when the user has already passed a
     * password check.
     */
    public static final String IS_VERIFY_PASSWORD_SUCCESS = "is_verify_password_success";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.et_email)
    EditText mEtEmail;

    @BindView(R.id.et_psd)
    EditText mEtPsd;

    @BindView(R.id.view_new_line)
    View mViewNewLine;

    @BindView(R.id.et_confirm_psd)
    EditText mEtConfirmPsd;

    @BindView(R.id.view_confirm_line)
    View mViewConfirmLine;

    @BindView(R.id.btn_bind)
    Button mBtnBind;

    /**
     * Copy of the IS_VERIFY_PASSWORD_SUCCESS extra; it stays false when the extra is absent.
     */
    private boolean isVerifyPasswordSuccess = false;

    /**
     * Cleared in onCreate whenever the password fields are hidden; when it is false, bindAction
     * skips every password check.
     */
    private boolean isNeedPassword = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("绑定邮箱");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The flag is read before the login check, but it only matters when a current user exists.
        isVerifyPasswordSuccess = getIntent().getBooleanExtra(IS_VERIFY_PASSWORD_SUCCESS, false);
        LCUser user = LCUser.getCurrentUser();
        if (user == null) {
            // 未登录则关闭当前界面
            finish();
        } else {
            String email = user.getEmail();
            String phone = user.getMobilePhoneNumber();
            // 用户绑定过邮箱，且验证过密码且验证通过
            if (email != null && isVerifyPasswordSuccess) {
                mViewConfirmLine.setVisibility(View.GONE);
                mViewNewLine.setVisibility(View.GONE);
                mEtPsd.setVisibility(View.GONE);
                mEtConfirmPsd.setVisibility(View.GONE);
                isNeedPassword = false;
            } else if (phone != null) { // 手机号码已绑定
                mViewConfirmLine.setVisibility(View.GONE);
                mViewNewLine.setVisibility(View.GONE);
                mEtPsd.setVisibility(View.GONE);
                mEtConfirmPsd.setVisibility(View.GONE);
                isNeedPassword = false;
            }
        }
    }

    @OnClick(R.id.btn_bind)
    public void bindAction() {
        LCUser user = LCUser.getCurrentUser();
        // oldEmail is null for an account with no email; equals against null returns false, so any
        // new address passes the check below.
        String oldEmail = user.getEmail();
        final String newEmail = mEtEmail.getText().toString();
        if (StringUtils.isEmpty(newEmail)) {
            toast("请输入邮箱");
            return;
        }
        if (!RegexUtils.checkEmaile(newEmail)) {
            toast("邮箱格式错误");
            return;
        }
        if (newEmail.equals(oldEmail)) {
            toast("绑定的邮箱与变更前的邮箱一致");
            return;
        }
        if (isNeedPassword) {
            String psd = mEtPsd.getText().toString();
            if (StringUtils.isEmpty(psd)) {
                toast("请输入密码");
                return;
            }
            // The bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted, and 17
            // are rejected.
            if (psd.length() < 6 || psd.length() > 16) {
                toast("请输入6-16位的密码");
                return;
            }
            String confirmPsd = mEtConfirmPsd.getText().toString();
            if (!psd.equals(confirmPsd)) {
                toast("新密码与确认密码不一致");
                return;
            }
        }
        // Read whether or not the password fields are shown; setPassword below runs only when this
        // text is non-empty.
        final String password = mEtPsd.getText().toString();
        // Because an email equal to the current one was rejected above, any match from this query
        // is treated as a different account already using the address.
        LCQuery<LCUser> query = new LCQuery<>("_User");
        query.whereEqualTo("email", newEmail);
        query.findInBackground().subscribe(ObserverBuilder.buildCollectionObserver(new FindCallback<LCUser>() {
            @Override
            public void done(List<LCUser> results, LCException e) {
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        Toast.makeText(BindEmailActivity.this, "该邮箱已被绑定", Toast.LENGTH_SHORT).show();
                        // Clears pending unsaved operations on the current user object before
                        // giving up on this attempt.
                        LCUser.getCurrentUser().abortOperations();
                    } else {
                        // The email is changed on the local user object only after the uniqueness
                        // check passes; saveInBackground then persists it.
                        user.setEmail(newEmail);
                        if (!StringUtils.isEmpty(password)) {
                            user.setPassword(password);
                        }
                        user.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(
                                new SaveCallback() {
                                    @Override
                                    public void done(LCException e) {
                                        // On success, the text tells the user a
                                        // verification email was sent to the new address.
                                        if (e == null) {
                                            toast("绑定成功,已发送验证邮箱到该邮箱");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            if (oldEmail != null) {
                                                user.setEmail(oldEmail);
                                            } else {
                                                user.remove("email");
                                            }
                                            user.abortOperations();
                                            toast("绑定失败：" + e.getMessage());
                                        }
                                    }
                                }
                        ));
                    }
                } else {
                    toast("绑定失败：" + e.getMessage());
                }
            }
        }));

    }

}
