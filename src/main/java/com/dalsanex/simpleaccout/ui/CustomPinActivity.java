/*
 * Supplies the lock-screen PIN activity on top of lollipin's AppLockActivity, with a four-digit
 * PIN and a forgot-PIN flow. The forgot flow reads a stored safe email, generates a random code
 * and mails it from a background AsyncTask. The task reports back only by posting a message to
 * handler on the main thread. Only after a success message is the lock's passcode replaced with
 * that code, so a failed send leaves the old PIN in force. randomNumber is the state shared
 * between the dialog that creates the code and the handler that applies it.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.MailSender;
import com.dalsanex.simpleaccout.utils.RadomUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

public class CustomPinActivity extends AppLockActivity {

    /**
     * Pending replacement PIN. It is null until a send is started, and the handler applies it only
     * when it is set.
     */
    private String randomNumber = null;

    /**
     * An inner class so it can reach the activity's handler. m must be assigned before execute,
     * because doInBackground calls it without a check.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
        MailSender m;

        public SendEmailAsyncTask() {

        }
        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                if (m.send()) {
                    handler.sendEmptyMessage(MESSAGE_SEND_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MESSAGE_SEND_ERROR);
                }
                return true;
            } catch (AuthenticationFailedException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MESSAGE_SEND_ERROR);
                return false;
            } catch (MessagingException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MESSAGE_SEND_ERROR);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MESSAGE_SEND_ERROR);
                return false;
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on the main thread where toasts can be shown. Case labels 1 and 2 are the values of
     * MESSAGE_SEND_ERROR and MESSAGE_SEND_SUCCESS.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //发送失败。
                    Toast.makeText(CustomPinActivity.this, "重置密码邮件发送失败，请联系客服进行重置", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(CustomPinActivity.this, "重置密码邮件已发送至您的邮箱", Toast.LENGTH_SHORT).show();
                    if(randomNumber != null) {
                        LockManager lock = LockManager.getInstance();
                        lock.getAppLock().setPasscode(randomNumber);
                    }
                    break;
            }
        }
    };

    public static int MESSAGE_SEND_ERROR = 1;
    public static int MESSAGE_SEND_SUCCESS = 2;

    @Override
    public int getPinLength() {
        // The mailed code becomes the new passcode on success, so it has to fit this length to be
        // enterable.
        return 4;
    }

    @Override
    public void onPinFailure(int i) {
    }

    @Override
    public void onPinSuccess(int i) {
        finish();
    }

    @Override
    public void showForgotDialog() {
        // The null default separates "never set" from a stored address; without a safe email, no
        // reset is offered.
        String safeEmail = SharedPreferencesUtils.getParam(this, "safe_email", null);
        if(safeEmail == null) {
            //没有设置安全邮箱。
            Toast.makeText(this, "检测到您尚未设置安全邮箱，无法进行重置，请联系客服", Toast.LENGTH_SHORT).show();
        }else {
            //发送一个4位的随机数字到用户的邮箱。
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this)
                    .title("重置隐私密码")
                    .content("新密码将发送到您的安全邮箱")
                    .positiveText("发送")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //发送邮件成功后，再把隐私密码重置。
                            //随机的密码。
                            try {
                                // The code is stored before the mail is sent, and the handler
                                // applies it only on the success message.
                                randomNumber = RadomUtils.getFourRadomNumber();
                                String []arr = {SharedPreferencesUtils.getParam(CustomPinActivity.this, "safe_email", "")};
                                SendEmailAsyncTask sendEmailAsyncTask = new SendEmailAsyncTask();
                                sendEmailAsyncTask.m = new MailSender("sender@mail.example","YOUR_PASSWORD_PREFIX" + getResources().getString(R.string.email_password_last));
                                sendEmailAsyncTask.m.set_from("sender@mail.example");
                                sendEmailAsyncTask.m.setBody(randomNumber + "\n\n请使用上面的数字开启密码锁，并在登陆后重置密码。");
                                sendEmailAsyncTask.m.set_to(arr);
                                sendEmailAsyncTask.m.set_subject("极简记账密码保护重置");
                                // execute hands off to doInBackground. The dialog returns at once,
                                // and the result arrives later as a toast.
                                sendEmailAsyncTask.execute();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            materialDialog.build().show();
        }
    }

}
