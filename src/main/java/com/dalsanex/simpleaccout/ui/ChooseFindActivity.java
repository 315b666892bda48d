/*
 * Lets the user choose how to recover or change the login password: reset by email, reset by
 * phone, or change with the old password. The from_where extra decides the mode. The
 * forgot-password path hides the old-password option, while any other value relabels all three
 * buttons and shows email and phone only when the logged-in LeanCloud user has them bound. An
 * email click either sends a LeanCloud reset mail after confirmation or opens a screen to type an
 * address. Phone and old-password clicks only start their own screens.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCUser;
import cn.leancloud.callback.RequestPasswordResetCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;

/*
 * 忘记密码的时候，选择用邮箱、手机号找回密码，还是用旧密码来修改密码
 */
public class ChooseFindActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.btn_find_by_email) Button mBtnFindByEmail;
    @BindView(R.id.btn_find_by_moblie) Button mBtnFindByMoblie;
    @BindView(R.id.btn_find_by_old_psw) Button mBtnFindByOldPsw;

    /**
     * Intent extra key read in onCreate; callers put FROM_FORGET or FROM_RESET under it.
     */
    public static final String FROM_WHRER = "from_where";
    public static final int FROM_FORGET = 1;
    public static final int FROM_RESET = 2;
    /**
     * The mode is read once in onCreate and checked again later by the phone button listener.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_find);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // A missing extra falls back to FROM_FORGET, so launching without it gives the
        // forgot-password layout.
        from = getIntent().getIntExtra(FROM_WHRER, FROM_FORGET);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only FROM_FORGET takes this branch; every other value, FROM_RESET or not, gets the
        // change-password labels below. In this branch the email and phone buttons keep their
        // layout visibility.
        if(from == FROM_FORGET) {
            //忘记密码找回用过来的，不需要用旧密码修改
            setTitle("重置方式");
            mBtnFindByOldPsw.setVisibility(View.GONE);
        }else {
            //修改密码过来的
            setTitle("修改方式");
            mBtnFindByMoblie.setText("通过手机修改");
            mBtnFindByEmail.setText("通过邮箱修改");
            mBtnFindByOldPsw.setText("通过旧密码修改");
            mBtnFindByOldPsw.setVisibility(View.VISIBLE);
            //只有绑定过邮箱的用户才能显示
            LCUser currentUser = LCUser.currentUser();
            if(currentUser != null && currentUser.getEmail() != null) {
                mBtnFindByEmail.setVisibility(View.VISIBLE);
            }else {
                mBtnFindByEmail.setVisibility(View.GONE);
            }
            //只有绑定过手机的用户才能显示
            if(currentUser != null && currentUser.getMobilePhoneNumber() != null) {
                mBtnFindByMoblie.setVisibility(View.VISIBLE);
            }else {
                mBtnFindByMoblie.setVisibility(View.GONE);
            }
        }
        //通过邮箱重置密码
        mBtnFindByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again at click time rather than reused from onCreate. With no
                // user or no bound address, the user must type one on
                // ResetPasswordByEmailActivity.
                LCUser currentUser = LCUser.getCurrentUser();
                //如未绑定邮箱，需要输入邮箱才能发送。
                if(currentUser == null || currentUser.getEmail() == null) {
                    startActivity(new Intent(ChooseFindActivity.this, ResetPasswordByEmailActivity.class));
                }else {
                    //弹出窗口确认
                    MaterialDialog dialog = new MaterialDialog.Builder(ChooseFindActivity.this)
                            .title("邮件发送")
                            .content("系统将会发送重置密码邮件到"+currentUser.getEmail()+"上")
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The reset request goes to the bound address of the user
                                    // captured in this click. The callback reports only through
                                    // toasts, and the screen stays open either way.
                                    LCUser.requestPasswordResetInBackground(currentUser.getEmail().toString())
                                            .subscribe(ObserverBuilder.buildSingleObserver(new RequestPasswordResetCallback() {
                                                @Override
                                                public void done(LCException e) {
                                                    if(e == null) {
                                                        //发送成功
                                                        toast("已发送重置密码邮件至您邮箱");
                                                    }else {
                                                        // Three specific error codes get fixed messages; any
                                                        // other error falls back to the exception's
                                                        // localized text.
                                                        if(e.getCode() == 205) {
                                                            toast("无法找到该邮箱注册用户");
                                                        }else if(e.getCode() == 1) {
                                                            toast("网络错误");
                                                        }else if(e.getCode() == 119) {
                                                            toast("服务器异常");
                                                        }else {
                                                            toast(e.getLocalizedMessage());
                                                        }
                                                    }
                                                }
                                            }));
                                }
                            }).negativeText("取消").build();
                    dialog.show();
                }
            }
        });

        //通过手机号重置密码
        mBtnFindByMoblie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseFindActivity.this, ResetPasswordByPhoneActivity.class);
                // The prefill checks for FROM_RESET exactly, so an unknown from value gets
                // change-mode labels but no phone number. No number is passed in forget mode
                // either, which leaves the next screen to ask for it.
                if(from == FROM_RESET) {
                    //从内部重置，就填上绑定的手机号
                    LCUser currentUser = LCUser.currentUser();
                    if(currentUser != null) {
                        String number = currentUser.getMobilePhoneNumber();
                        if(number != null) {
                            intent.putExtra("phone_number", number);
                        }
                    }
                }
                startActivity(intent);
            }
        });

        //旧密码修改
        mBtnFindByOldPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseFindActivity.this, ResetPasswordByOldPasswordActivity.class));
            }
        });
    }
}
