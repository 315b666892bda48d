/*
 * Robolectric tests of the screens that recover or change a password. They are reached from
 * LoginActivity or UserCenterActivity, and both routes lead through ChooseFindActivity. Checks
 * that the screen makes itself are asserted from ShadowToast right after the click. Checks that
 * need the cloud server are awaited with waitToast or waitFor. Results are read from the server's
 * mail requests and from the password stored in the _User record.
 */
package com.dalsanex.simpleaccout.user;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.assertShown;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.cloudUser;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.type;
import static com.dalsanex.simpleaccout.TestSupport.waitFinished;
import static com.dalsanex.simpleaccout.TestSupport.waitFor;
import static com.dalsanex.simpleaccout.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.ui.ChooseFindActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.ResetPasswordByEmailActivity;
import com.dalsanex.simpleaccout.ui.ResetPasswordByOldPasswordActivity;
import com.dalsanex.simpleaccout.ui.ResetPasswordByPhoneActivity;
import com.dalsanex.simpleaccout.ui.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.LCUser;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends WithCloudServer {
    /**
     * While logged out, a user with both email and phone recovers access either way; on this path
     * the old-password button is hidden.
     */
    @Test
    public void forgottenPasswordIsResetByMailOrBySmsCode() throws Exception {
        String id = signUp("lili", "secret-1", "lili@example.com", "13900139000").getObjectId();
        LCUser.logOut();
        ActivityController<MainActivity> main = TestSupport.startMain();
        click(openMeTab(main.get()), R.id.rl_user_head);
        LoginActivity login = openNext(main.get(), LoginActivity.class);
        click(login, R.id.tv_forget_psd);
        ChooseFindActivity choose = openNext(login, ChooseFindActivity.class);
        assertShown(choose, R.id.btn_find_by_old_psw, false);

        click(choose, R.id.btn_find_by_email);
        ResetPasswordByEmailActivity byMail = openNext(choose, ResetPasswordByEmailActivity.class);
        // An address without a top-level domain is refused on the screen; the well-formed unknown
        // address that follows reaches the server and fails there.
        type(byMail, R.id.et_email, "lili@example");
        click(byMail, R.id.btn_reset_psd);
        assertEquals("请输入正确的邮箱号码", ShadowToast.getTextOfLatestToast());
        type(byMail, R.id.et_email, "nobody@example.com");
        click(byMail, R.id.btn_reset_psd);
        waitToast("无法找到该邮箱注册用户");
        type(byMail, R.id.et_email, "lili@example.com");
        click(byMail, R.id.btn_reset_psd);
        // Only the registered address produces a reset mail request.
        waitToast("已发送重置密码邮件至您邮箱");
        assertTrue(server.mailRequests().contains("reset:lili@example.com"));

        // choose is still open behind the email screen, so clicking it again starts the phone
        // route.
        click(choose, R.id.btn_find_by_moblie);
        ResetPasswordByPhoneActivity byPhone = openNext(choose, ResetPasswordByPhoneActivity.class);
        // While logged out the phone field starts empty; on the user center route it is filled in.
        assertEquals("", text(byPhone, R.id.et_phone));
        type(byPhone, R.id.et_phone, "13900139000");
        click(byPhone, R.id.tv_get_verify);
        waitToast("验证码发送成功");
        String code = server.smsCode("13900139000");
        type(byPhone, R.id.et_password, "new-pass-1");
        type(byPhone, R.id.et_confirm_password, "new-pass-2");
        type(byPhone, R.id.et_verify_code, code);
        click(byPhone, R.id.btn_reset);
        // Mismatched passwords are caught on the screen before any code is checked.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(byPhone, R.id.et_confirm_password, "new-pass-1");
        // If the real code is 123456 this types 654321, otherwise 123456, so it never matches.
        type(byPhone, R.id.et_verify_code, code.equals("123456") ? "654321" : "123456");
        click(byPhone, R.id.btn_reset);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling; only the
        // end of the text is matched against the server's message. The password must stay
        // unchanged.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Invalid SMS code."));
        assertEquals("secret-1", server.record("_User", id).get("password").getAsString());
        type(byPhone, R.id.et_verify_code, code);
        click(byPhone, R.id.btn_reset);
        waitToast("重置密码成功");
        waitFinished(byPhone);
        // The right code and matching passwords replace the stored password.
        assertEquals("new-pass-1", server.record("_User", id).get("password").getAsString());
    }

    /**
     * While signed in, the chooser shows change labels and offers the old-password route, and the
     * email route asks for confirmation instead of opening a screen.
     */
    @Test
    public void userChangesHerPasswordFromTheUserCenter() throws Exception {
        signUp("lili", "secret-1", "lili@example.com", "13900139000");
        ActivityController<MainActivity> main = TestSupport.startMain();
        click(openMeTab(main.get()), R.id.rl_user_head);
        UserCenterActivity center = openNext(main.get(), UserCenterActivity.class);
        click(center, R.id.rl_change_password);
        ChooseFindActivity choose = openNext(center, ChooseFindActivity.class);
        assertEquals("通过邮箱修改", text(choose, R.id.btn_find_by_email));
        assertEquals("通过手机修改", text(choose, R.id.btn_find_by_moblie));
        assertShown(choose, R.id.btn_find_by_old_psw, true);

        click(choose, R.id.btn_find_by_email);
        // The dialog names the account's own email, so no address is typed on this route.
        assertEquals("系统将会发送重置密码邮件到lili@example.com上", ((MaterialDialog) dialog()).getContentView().getText().toString());
        // Presses the positive button of the shown dialog; the reset mail then goes to that
        // address.
        answer(null, DialogAction.POSITIVE);
        waitToast("已发送重置密码邮件至您邮箱");
        assertTrue(server.mailRequests().contains("reset:lili@example.com"));

        click(choose, R.id.btn_find_by_moblie);
        ResetPasswordByPhoneActivity byPhone = openNext(choose, ResetPasswordByPhoneActivity.class);
        // While signed in, the phone field is filled in from the account.
        assertEquals("13900139000", text(byPhone, R.id.et_phone));

        click(choose, R.id.btn_find_by_old_psw);
        ResetPasswordByOldPasswordActivity byOld = openNext(choose, ResetPasswordByOldPasswordActivity.class);
        type(byOld, R.id.et_old_password, "secret-x");
        type(byOld, R.id.et_new_password, "new-pass-1");
        type(byOld, R.id.et_confirm_password, "new-pass-2");
        // The new and confirm fields differ, and this is checked before the old password is sent.
        click(byOld, R.id.btn_register);
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(byOld, R.id.et_confirm_password, "new-pass-1");
        click(byOld, R.id.btn_register);
        // The old password is checked by the server, so this toast is awaited.
        waitToast("旧密码错误");
        type(byOld, R.id.et_old_password, "secret-1");
        click(byOld, R.id.btn_register);
        waitToast("重置密码成功");
        waitFinished(byOld);
        // The stored password must now be the new one.
        assertEquals("new-pass-1", cloudUser(server).get("password").getAsString());
    }
}
