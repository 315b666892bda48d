/*
 * Lets a signed-in user delete their account on the server through a chain of dialogs. The confirm
 * button opens a warning dialog. Its positive button backs out, and its negative button starts the
 * deletion. Users with a mobile number or e-mail must re-enter their password, which is checked by
 * logging in again before the current user is deleted. Users with neither, but with authData, must
 * instead type a fixed phrase. A successful delete logs the user out and finishes the screen,
 * while errors show as toasts and leave the input dialog open.
 */
package com.dalsanex.simpleaccout.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.callback.LogInCallback;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.json.JSONObject;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;

public class DeleteUserAccoutActivity extends BaseActivity {

    /**
     * Both bound fields are filled by ButterKnife.bind in onCreate, so they stay null until that
     * call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        // Must run after setContentView, because binding looks up views in the inflated layout,
        // and the toolbar calls below depend on it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("注销账户");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The back arrow only closes the screen and makes no server call.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only builds and shows the first warning dialog; nothing is deleted until its negative button
     * is chosen and a second check passes.
     */
    @OnClick(R.id.btn_confirm)
    public void confirmAction(){

        // Positive is the back-out choice, drawn in the primary colour, and the confirming choice
        // is the grey negative button; only onNegative is wired, so the positive button just
        // closes the dialog.
        new MaterialDialog.Builder(this)
                .title("注销账户")
                .content("您的账户将被注销，记账信息将会被全部清除，无法恢复")
                .positiveText("放弃")
                .negativeText("确认注销")
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeColor(Color.parseColor("#dddddd"))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // authData is read before branching but only matters when the account has
                        // neither a phone number nor an e-mail.
                        LCUser user = LCUser.currentUser();
                        JSONObject jsonObject = user.getJSONObject("authData");
                        // Either field is enough for the password route; for example, an account
                        // with only an e-mail still gets the password prompt.
                        if(user.getMobilePhoneNumber()!=null||user.getEmail()!=null){

                            // autoDismiss(false) keeps this dialog open after a button press, so
                            // cancel must dismiss it explicitly and a wrong password leaves it up
                            // for another try.
                            new MaterialDialog.Builder(DeleteUserAccoutActivity.this)
                                    .autoDismiss(false)
                                    .negativeText("取消")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                                            confirmDialog.dismiss();
                                        }
                                    })
                                    .title("输入当前账号的密码")
                                    .input("","",new MaterialDialog.InputCallback(){
                                        @Override
                                        public void onInput(final @NonNull MaterialDialog confirmDialog, @NonNull final CharSequence  input) {
                                            // An empty entry is ignored and the dialog simply
                                            // stays open.
                                            if(!input.toString().isEmpty()){
                                                String s = input.toString();
                                                // The password is checked by logging in again with
                                                // the current username; the delete below runs only
                                                // when this login succeeds.
                                                LCUser.logIn(LCUser.getCurrentUser().getUsername(),s.toString())
                                                        .subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<LCUser>() {
                                                            @Override
                                                            public void done(LCUser avObject, LCException e) {
                                                                if(e==null){
                                                                    // Deletes the current user on the server; the local
                                                                    // session is kept until the delete reports success.
                                                                    LCUser.getCurrentUser().deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                                        @Override
                                                                        public void done(LCException e) {
                                                                            if (e == null) {
                                                                                toast("注销成功");
                                                                                // Logging out after the delete drops the cached
                                                                                // current user, so the deleted account is no longer
                                                                                // the session user.
                                                                                LCUser.logOut();
                                                                                confirmDialog.dismiss();
                                                                                finish();
                                                                            }else{
                                                                                toast(e.getLocalizedMessage());
                                                                            }
                                                                        }
                                                                    }));

                                                                }else{
                                                                    // Codes 210, 211 and 119 get their own fixed
                                                                    // messages, and any other code falls back to the
                                                                    // exception's localized message; in every case the
                                                                    // dialog stays open.
                                                                    if(e.getCode() == 210){
                                                                        toast("密码错误");
                                                                    }else if(e.getCode() == 211){
                                                                        toast("用户不存在");
                                                                    }
                                                                    else if(e.getCode() == 119){
                                                                        toast("服务器异常");
                                                                    } else{
                                                                        toast(e.getLocalizedMessage());
                                                                    }
                                                                }
                                                            }



                                                        }));


                                            }
                                        }
                                    })
                                    .build().show();



                        }else{
                            // Accounts without phone or e-mail (third-party login) confirm by typing a phrase
                            if(jsonObject!=null){

                                // Same non-dismissing dialog as the password route, but
                                // confirmation is by typed phrase instead of a server login; when
                                // authData is also null, no dialog appears and the warning dialog
                                // just closes.
                                new MaterialDialog.Builder(DeleteUserAccoutActivity.this)
                                        .autoDismiss(false)
                                        .negativeText("取消")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                                                confirmDialog.dismiss();
                                            }
                                        })
                                        .title("防误操作验证")
                                        .negativeText("取消")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .content("为防止误操作，请您在下方输入\"确认注销\"以便验证操作")
                                        .input("","",new MaterialDialog.InputCallback(){
                                            @Override
                                            public void onInput(final @NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                                                if(!input.toString().isEmpty()){
                                                    // The input must match the phrase exactly, with no
                                                    // trimming; for example, a trailing space fails
                                                    // silently and leaves the dialog open.
                                                    if(input.toString().equals("确认注销")){
                                                        LCUser.getCurrentUser().deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                            @Override
                                                            public void done(LCException e) {
                                                                // Success mirrors the password route: toast, log
                                                                // out, close the dialog and finish; failure only
                                                                // shows a toast.
                                                                if (e == null) {
                                                                    toast("注销成功");
                                                                    LCUser.logOut();
                                                                    dialog.dismiss();
                                                                    finish();
                                                                }else{
                                                                    toast(e.getLocalizedMessage());
                                                                }
                                                            }
                                                        }));
                                                    }

                                                }
                                            }
                                        })
                                        .build().show();
                            }
                        }




                    }
                })
                .build()
                .show();

    }
}
