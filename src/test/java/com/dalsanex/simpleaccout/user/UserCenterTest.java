/*
 * Robolectric tests drive the user-center screen against the local cloud server inherited from
 * WithCloudServer. Each test signs up or logs in a user, reaches the screen through openCenter
 * (main screen, Me tab, head row), then clicks rows, answers dialogs with answer and checks
 * toasts, view texts and the server's records. A screen opened for a result is caught with
 * startedFor before it is opened from its intent; returnResult then hands its result back to the
 * center. The current LCUser is process-wide state: the tests set it, replace it after logOut, and
 * expect it to be null after a deletion or a logout.
 */
package com.dalsanex.simpleaccout.user;

import static com.dalsanex.simpleaccout.TestSupport.addBill;
import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.assertShown;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.cloudUser;
import static com.dalsanex.simpleaccout.TestSupport.comeBackTo;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.installQq;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.type;
import static com.dalsanex.simpleaccout.TestSupport.waitFinished;
import static com.dalsanex.simpleaccout.TestSupport.waitFor;
import static com.dalsanex.simpleaccout.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.afollestad.materialdialogs.DialogAction;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.ui.BindEmailActivity;
import com.dalsanex.simpleaccout.ui.BindMobilePhoneActivity;
import com.dalsanex.simpleaccout.ui.DeleteUserAccoutActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.UserCenterActivity;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leancloud.LCUser;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends WithCloudServer {
    /**
     * Goes through the main screen as a user would, so the center reads whichever LCUser the test
     * made current before calling this.
     */
    private UserCenterActivity openCenter() {
        ActivityController<MainActivity> main = TestSupport.startMain();
        click(openMeTab(main.get()), R.id.rl_user_head);
        return openNext(main.get(), UserCenterActivity.class);
    }

    @Test
    public void avatarNicknameAndVipExpiryOfHerCloudUser() throws Exception {
        // Signed up with an e-mail and no phone, so the fresh screen shows no nickname ("无"), the
        // e-mail, an unbound phone and no membership.
        signUp("lili", "secret-1", "lili@example.com", null);
        UserCenterActivity center = openCenter();
        assertEquals("无", text(center, R.id.tv_nick_name));
        assertEquals("lili@example.com", text(center, R.id.tv_email));
        assertEquals("未绑定", text(center, R.id.tv_phone));
        assertEquals("尚未开通", text(center, R.id.tv_vip));

        // Avatar: the picker comes back with her cropped, compressed picture, which goes up as a file.
        click(center, R.id.rl_avatar);
        // Must run before the result is delivered, because receiveResult needs the very intent the
        // center started with CHOOSE_REQUEST.
        Intent picker = startedFor(center, PictureConfig.CHOOSE_REQUEST);
        // An 8×8 PNG stands for the picker's output; the crop path and the compress path both
        // point at this one file.
        File png = new File(center.getFilesDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/7");
        media.setCut(true);
        media.setCutPath(png.getPath());
        media.setCompressed(true);
        media.setCompressPath(png.getPath());
        // PictureSelector.putIntentResult packs the one-item list the way the picker would return
        // it, and RESULT_OK makes the center take it.
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitToast("修改头像成功");
        // The uploaded avatar must be served by the local test server, which listens on 127.0.0.1.
        String url = cloudUser(server).get("avatar").getAsString();
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // The first _File record is the uploaded picture, and its url is the one stored on the
        // user.
        JsonObject file = server.records("_File").get(0);
        assertEquals(url, file.get("url").getAsString());

        // Nickname: an empty one is refused.
        click(center, R.id.rl_nick_name);
        // The empty nickname is refused on the spot, so the toast is read directly; the successful
        // save below needs waitToast for the server round trip.
        answer("", DialogAction.POSITIVE);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        answer("小丽", DialogAction.POSITIVE);
        waitToast("修改成功");
        assertEquals("小丽", text(center, R.id.tv_nick_name));
        assertEquals("小丽", cloudUser(server).get("nickName").getAsString());

        // VIP: asking the cloud again shows the member's expiry day.
        click(center, R.id.rl_vip);
        // Before makeVip the cloud has no membership for her, so the first refresh reports none.
        waitToast("尚未开通会员");
        TestSupport.makeVip(server);
        click(center, R.id.rl_vip);
        waitToast("更新会员状态成功");
        // The expected label is built from the cloud's vipEndTime the way the screen formats it:
        // DateUtils.getStrDate of that instant followed by " 到期".
        long end = cloudUser(server).get("vipEndTime").getAsLong();
        assertEquals(DateUtils.getStrDate(new Date(end)) + " 到期", text(center, R.id.tv_vip));
    }

    @Test
    public void bindsAndChangesHerEmailAndPhone() throws Exception {
        // A first user takes this e-mail and phone number so the "already bound" and "occupied"
        // checks below have something to hit; logOut clears them as current user before lili signs
        // up.
        signUp("someone", "taken-1", "taken@example.com", "13700137000");
        LCUser.logOut();
        // Lili has a phone but no e-mail, so tapping the e-mail row opens the bind screen directly
        // without a password prompt.
        String id = signUp("lili", "secret-1", null, "13900139000").getObjectId();
        UserCenterActivity center = openCenter();

        // E-mail: she has none yet; a bad or taken address is refused.
        click(center, R.id.rl_email);
        Intent toEmail = startedFor(center, UserCenterActivity.REQUEST_BIND_EMAIL);
        BindEmailActivity bindEmail = open(BindEmailActivity.class, toEmail);
        // The bind screen's password field is expected to be hidden when opened from here.
        assertShown(bindEmail, R.id.et_psd, false);
        type(bindEmail, R.id.et_email, "lili@");
        click(bindEmail, R.id.btn_bind);
        // A malformed address is refused locally with an immediate toast; the taken address needs
        // waitToast for the server's answer.
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(bindEmail, R.id.et_email, "taken@example.com");
        click(bindEmail, R.id.btn_bind);
        waitToast("该邮箱已被绑定");
        type(bindEmail, R.id.et_email, "lili@example.com");
        click(bindEmail, R.id.btn_bind);
        waitToast("绑定成功,已发送验证邮箱到该邮箱");
        // Only after the result reaches the center does its e-mail row show the new address.
        returnResult(center, toEmail, bindEmail);
        assertEquals("lili@example.com", text(center, R.id.tv_email));
        assertEquals("lili@example.com", server.record("_User", id).get("email").getAsString());
        // Binding also asks the server to send a verification mail to the new address.
        assertTrue(server.mailRequests().contains("verify:lili@example.com"));
        // Changing it asks for her password first.
        click(center, R.id.rl_email);
        answer("wrong-pw", DialogAction.POSITIVE);
        waitToast("密码错误");
        // The wrong password closed the dialog, so the row is tapped again to get a fresh prompt.
        click(center, R.id.rl_email); // the password dialog closed with the wrong one
        answer("secret-1", DialogAction.POSITIVE);
        // With the right password the center opens the bind-email screen again, this time for
        // changing the address.
        assertEquals(BindEmailActivity.class.getName(),
                startedFor(center, UserCenterActivity.REQUEST_BIND_EMAIL).getComponent().getClassName());

        // Phone: changing it asks for her password, then a taken number or a wrong code is refused.
        click(center, R.id.rl_phone);
        answer("secret-1", DialogAction.POSITIVE);
        Intent toPhone = startedFor(center, UserCenterActivity.REQUEST_BIND_MOBILE);
        // The center tells the phone screen through this extra that the password has already been
        // checked.
        assertTrue(toPhone.getBooleanExtra("is_verify_password_success", false));
        BindMobilePhoneActivity bindPhone = open(BindMobilePhoneActivity.class, toPhone);
        assertShown(bindPhone, R.id.et_psd, false);
        type(bindPhone, R.id.et_mobile, "13700137000");
        click(bindPhone, R.id.btn_verify);
        waitToast("该手机已被占用");
        type(bindPhone, R.id.et_mobile, "13600136000");
        click(bindPhone, R.id.btn_verify);
        waitToast("验证码发送成功");
        String code = server.smsCode("13600136000");
        // Picks whichever of 123456 and 654321 differs from the real code, so this attempt is
        // always wrong.
        type(bindPhone, R.id.et_verify_code, code.equals("123456") ? "654321" : "123456");
        click(bindPhone, R.id.btn_bind);
        // Matched by suffix because the toast carries the server's message at its end;
        // String.valueOf turns a missing toast into "null" instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Invalid SMS code."));
        type(bindPhone, R.id.et_verify_code, code);
        click(bindPhone, R.id.btn_bind);
        waitToast("绑定成功");
        returnResult(center, toPhone, bindPhone);
        assertEquals("13600136000", text(center, R.id.tv_phone));
        assertEquals("13600136000", server.record("_User", id).get("mobilePhoneNumber").getAsString());
    }

    @Test
    public void deletingTheAccountAsksForHerPassword() throws Exception {
        String id = signUp("lili", "secret-1", "lili@example.com", null).getObjectId();
        UserCenterActivity center = openCenter();
        click(center, R.id.rl_delete_account);
        // Deletion happens on its own screen, started plainly from the center.
        DeleteUserAccoutActivity delete = openNext(center, DeleteUserAccoutActivity.class);
        click(delete, R.id.btn_confirm);
        // The first dialog is answered with its negative button; the password prompt then follows.
        answer(null, DialogAction.NEGATIVE);
        answer("wrong-pw", DialogAction.POSITIVE);
        waitToast("密码错误");
        // A wrong password must leave her cloud record in place.
        assertNotNull(server.record("_User", id));
        answer("secret-1", DialogAction.POSITIVE);
        waitToast("注销成功");
        // On success the deletion screen finishes itself, her record is gone from the server and
        // nobody is signed in.
        waitFinished(delete);
        assertNull(server.record("_User", id));
        assertNull(LCUser.getCurrentUser());
    }

    @Test
    public void qqOnlyUserDeletesHerAccountByTypingThePhrase() throws Exception {
        // A QQ-only user has no password, so deletion is confirmed by typing a phrase instead.
        LCUser her = qqUser();
        UserCenterActivity center = openCenter();
        click(center, R.id.rl_delete_account);
        DeleteUserAccoutActivity delete = openNext(center, DeleteUserAccoutActivity.class);
        click(delete, R.id.btn_confirm);
        answer(null, DialogAction.NEGATIVE);
        // A near miss ("确认") is refused and the record survives; only the full phrase "确认注销"
        // deletes it.
        answer("确认", DialogAction.POSITIVE);
        assertNotNull(server.record("_User", her.getObjectId()));
        answer("确认注销", DialogAction.POSITIVE);
        waitToast("注销成功");
        assertNull(server.record("_User", her.getObjectId()));
        assertNull(LCUser.getCurrentUser());
    }

    @Test
    public void logoutClearsHerLocalDataAndStartsAGuestBook() throws Exception {
        String id = signUp("lili", "secret-1", "lili@example.com", null).getObjectId();
        ActivityController<MainActivity> main = TestSupport.startMain();
        // A bill added while signed in is expected to reach the server before the local data is
        // wiped.
        addBill(main.get(), "她的账单", "20");
        click(openMeTab(main.get()), R.id.rl_user_head);
        UserCenterActivity center = openNext(main.get(), UserCenterActivity.class);
        click(center, R.id.btn_logout);
        waitToast("退出成功");
        waitFinished(center);
        assertNull(LCUser.getCurrentUser());
        JsonObject bill = server.records("Bill").get(0);
        assertEquals("她的账单", bill.get("remark").getAsString());
        // The server's bill still points at her user id even after she has logged out.
        assertEquals(id, bill.getAsJsonObject("user").get("objectId").getAsString());
        DaoSession db = DatabaseManager.getInstance(center).getDaoSession();
        // After logout no bills remain locally and a single guest book "日常" exists with no owner;
        // its id is stored as the current book under share_pre_book_id.
        assertEquals(0, db.getBillModelDao().count());
        List<AccountBookModel> books = db.getAccountBookModelDao().loadAll();
        assertEquals(1, books.size());
        assertEquals("日常", books.get(0).getBookName());
        assertNull(books.get(0).getUserId());
        assertEquals(books.get(0).getBookId(), SharedPreferencesUtils.getParam(center, "share_pre_book_id", 0L));
        // Back on the main screen the head row offers sign-in again.
        comeBackTo(main);
        assertEquals("登录/注册", text(main.get(), R.id.tv_user_name));
    }

    @Test
    public void qqAndWechatBindingAnswerAndOneWayToLogInStays() throws Exception {
        LCUser her = qqUser();
        UserCenterActivity center = openCenter();
        assertEquals("已绑定", text(center, R.id.tv_qq_info));
        assertEquals("未绑定", text(center, R.id.tv_wechat_info));
        // She has no password, so the change-password row is hidden.
        assertShown(center, R.id.rl_change_password, false);
        click(center, R.id.rl_wechat_info);
        // WeChat is never installed in these tests, and QQ only after installQq.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(center, R.id.rl_qq_info);
        assertEquals("尚未安装QQ", ShadowToast.getTextOfLatestToast());
        installQq();
        click(center, R.id.rl_qq_info);
        // QQ is her only way to log in, so unbinding it is refused even with QQ installed.
        assertEquals("取消绑定失败，至少需保留一种登录方式", ShadowToast.getTextOfLatestToast());

        // A phone number gives her a second way to log in; save blocks, so it runs through
        // onWorker off the main thread.
        her.setMobilePhoneNumber("13900139000");
        TestSupport.onWorker(() -> {
            her.save();
            return null;
        });
        click(center, R.id.rl_qq_info);
        // With a phone number bound, the unbind confirmation is accepted and the server drops qq
        // from authData.
        answer(null, DialogAction.POSITIVE);
        waitToast("取消绑定成功");
        assertEquals("未绑定", text(center, R.id.tv_qq_info));
        assertFalse(cloudUser(server).getAsJsonObject("authData").has("qq"));
        // Binding QQ again goes to QQ's SDK, which answers that QQ is not there.
        click(center, R.id.rl_qq_info);
        // The toast text is the Tencent SDK's NOT_INSTALLED constant, showing that the bind went
        // to the SDK.
        assertEquals(Tencent.NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
    }

    /** She signed in with QQ on another phone earlier: a cloud user with QQ authData only. */
    private static LCUser qqUser() throws Exception {
        // QQ authData with openid, access_token and expires_in; logging in with it creates the
        // cloud user and makes her current.
        Map<String, Object> auth = new HashMap<>();
        auth.put("openid", "qq-open-id-1");
        auth.put("access_token", "qq-token");
        auth.put("expires_in", "7776000");
        // blockingFirst waits for the login, so it runs through onWorker like the other blocking
        // cloud calls.
        return TestSupport.onWorker(() -> LCUser.loginWithAuthData(auth, "qq").blockingFirst());
    }

    /** Waits for the screen the activity starts for this request code (plain starts, code -1, are passed over). */
    private static Intent startedFor(Activity a, int requestCode) {
        // A one-slot array lets the polled lambda store what it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every pending start-for-result, keeping the last one with this request code;
            // the others are consumed and lost, so call this once per expected start.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == requestCode) found[0] = r.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen opened for a result has closed: its result goes back to the caller. */
    private static void returnResult(Activity caller, Intent started, Activity done) {
        // The caller only sees the result once the opened screen has finished and set it.
        waitFinished(done);
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Runs the main looper so the caller's onActivityResult handling, such as refreshing its
        // rows, finishes before the test reads the views.
        idle();
    }
}
