/*
 * Tests the privacy PIN: the lock settings screen (open only to members) and the lollipin pad in
 * CustomPinActivity. It also tests the app lock that asks for the PIN on return, resetting a
 * forgotten PIN by mail, and the fingerprint switch. Unlike the other tests, it starts CloudServer
 * or the SMTP server itself where needed, and tearDown logs out and stops them. Lock state is read
 * and set through `lock()`, PINs are entered with `type`, and `lockScreen` builds the unlock
 * screen the app lock would start.
 */
package com.dalsanex.simpleaccout.settings;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.ui.CustomPinActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.PasswordLockActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

/** PasswordLockActivity (members only, from the Me tab), CustomPinActivity and the app lock. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after each test, including those that start no server.
        logOutAndStopServers();
    }

    /**
     * LockManager is reached through getInstance, so a passcode or fingerprint flag set here is
     * what every screen in the same test sees.
     */
    private static AppLock lock() {
        return LockManager.getInstance().getAppLock();
    }

    /** Types a PIN on the lollipin pad of the lock screen. */
    private static void type(Activity pad, String pin) {
        // Each pad key carries its digit as a tag, so "1234" taps the keys 1, 2, 3 and 4 in turn.
        for (char digit : pin.toCharArray()) {
            click(pad.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)));
        }
    }

    @Test
    public void membersSetAPinAfterASafeEmailAndTheAppAsksForItOnReturn() throws Exception {
        CloudServer server = CloudServer.start();
        TestSupport.signUp("xiaowang", "secret-4");
        ActivityController<MainActivity> main = TestSupport.startMain();
        openMeTab(main.get());
        click(main.get(), R.id.tv_password_protect);
        // Before the user becomes a member, the row leads to VipActivity instead.
        TestSupport.nextStarted(main.get(), VipActivity.class);

        TestSupport.makeVip(server);
        click(main.get(), R.id.tv_password_protect);
        Intent intent = TestSupport.nextStarted(main.get(), PasswordLockActivity.class);
        // MainActivity is stopped as it would be once the settings screen covers it.
        main.pause().stop();
        ActivityController<PasswordLockActivity> screen = Robolectric.buildActivity(PasswordLockActivity.class, intent).setup();
        PasswordLockActivity settings = screen.get();

        click(settings, R.id.switch_password);
        answer("owner@example", DialogAction.POSITIVE);
        // An address without a dot in its domain is refused, and safe_email stays unset.
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreferencesUtils.getParam(app, "safe_email", null));
        click(settings, R.id.switch_password);
        // Toggled off and on again so that the email prompt comes back.
        click(settings, R.id.switch_password);
        answer("owner@example.com", DialogAction.POSITIVE);
        assertEquals("owner@example.com", SharedPreferencesUtils.getParam(app, "safe_email", null));
        assertEquals("owner@example.com", text(settings, R.id.tv_safe_box));

        Intent setPin = TestSupport.nextStarted(settings, CustomPinActivity.class);
        // Saving a valid address goes straight on to the pad in set-PIN mode.
        assertEquals(AppLock.ENABLE_PINLOCK, setPin.getIntExtra("type", -1));
        screen.pause();
        ActivityController<CustomPinActivity> pad = Robolectric.buildActivity(CustomPinActivity.class, setPin).setup();
        type(pad.get(), "1234");
        // The first entry sets the PIN and the second confirms it; only then does the pad finish
        // with RESULT_OK and the lock accept 1234.
        type(pad.get(), "1234");
        assertTrue(pad.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad.get()).getResultCode());
        assertTrue(lock().checkPasscode("1234"));
        pad.pause().stop().destroy();
        screen.resume();
        // Back on the settings screen, the switch reflects that the lock is now on.
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switch_password)).isChecked());

        // home, then back to the app: the lock screen comes first
        screen.pause().stop();
        // Restarting from stopped is what triggers the app lock, which starts the pad with
        // UNLOCK_PIN as its type extra.
        screen.restart().resume();
        Intent unlock = TestSupport.nextStarted(settings, CustomPinActivity.class);
        assertEquals(AppLock.UNLOCK_PIN, unlock.getIntExtra("type", -1));
        CustomPinActivity locked = Robolectric.buildActivity(CustomPinActivity.class, unlock).setup().get();
        type(locked, "4321");
        // A wrong PIN shows the error on the pad and keeps the pad open.
        assertNotNull(findText(locked.getWindow().getDecorView(), "密码错误，请重新输入"));
        assertFalse(locked.isFinishing());
        type(locked, "1234");
        assertTrue(locked.isFinishing());
    }

    /** The lock screen as the app lock starts it when the app returns. */
    private CustomPinActivity lockScreen() {
        return Robolectric.buildActivity(CustomPinActivity.class, new Intent(app, CustomPinActivity.class)
                .putExtra("type", AppLock.UNLOCK_PIN)).setup().get();
    }

    @Test
    public void forgottenPinIsReplacedByOneMailedToTheSafeEmail() throws Exception {
        // Only the SMTP server runs in this test, and the reset mail is caught by it.
        GreenMail smtp = CloudServer.startSmtp();
        SharedPreferencesUtils.setParam(app, "safe_email", "owner@example.com");
        lock().setPasscode("1234");
        CustomPinActivity locked = lockScreen();

        click(locked.getWindow().getDecorView().findViewWithTag("forgot"));
        // Confirms the reset prompt; null means no text is typed.
        answer(null, DialogAction.POSITIVE);
        TestSupport.waitFor(() -> "重置密码邮件已发送至您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("owner@example.com", mails[0].getAllRecipients()[0].toString());
        // The new PIN is the first four characters of the plain-text mail body.
        String newPin = ((String) mails[0].getContent()).substring(0, 4);
        // Both outcomes pass: if the mailed PIN happens to be 1234 the old code still checks, and
        // otherwise it must have been replaced.
        assertEquals("1234".equals(newPin), lock().checkPasscode("1234"));

        type(locked, newPin);
        assertTrue(locked.isFinishing());
    }

    @Test
    public void withoutSafeEmailOrWhenTheMailFailsTheOldPinStays() {
        lock().setPasscode("1234");
        CustomPinActivity locked = lockScreen();
        View forgot = locked.getWindow().getDecorView().findViewWithTag("forgot");
        // Without a safe_email, the reset is refused before any confirmation dialog.
        click(forgot);
        assertEquals("检测到您尚未设置安全邮箱，无法进行重置，请联系客服", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // no SMTP server is running
        SharedPreferencesUtils.setParam(app, "safe_email", "owner@example.com");
        // Now the confirmation opens, but the mail fails and the passcode stays 1234.
        click(forgot);
        answer(null, DialogAction.POSITIVE);
        TestSupport.waitFor(() -> "重置密码邮件发送失败，请联系客服进行重置".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lock().checkPasscode("1234"));
    }

    @Test
    public void fingerprintSwitchFollowsTheDeviceAndNeedsThePin() {
        Intent intent = new Intent(app, PasswordLockActivity.class);
        // The default test device reports no fingerprint feature, so the switch is hidden and a
        // note says the device lacks support.
        PasswordLockActivity without = open(PasswordLockActivity.class, intent);
        assertEquals("当前设备不支持指纹解锁", text(without, R.id.tv_no_finger));
        assertEquals(View.GONE, without.findViewById(R.id.switch_fingerprint).getVisibility());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // Each later check opens a fresh screen, so the device state is read as the screen is
        // created. The states are hardware without enrolled fingerprints, then fingerprints
        // without a secure lock screen, then both.
        assertEquals("请到系统设置中添加指纹", text(open(PasswordLockActivity.class, intent), R.id.tv_no_finger));
        fingerprints.setDefaultFingerprints(1);
        assertEquals("请到系统设置中添加手机锁", text(open(PasswordLockActivity.class, intent), R.id.tv_no_finger));
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        PasswordLockActivity settings = open(PasswordLockActivity.class, intent);
        SwitchCompat fingerprint = settings.findViewById(R.id.switch_fingerprint);
        assertEquals(View.VISIBLE, fingerprint.getVisibility());

        // With no PIN set, the switch is refused and stays off, because a failed fingerprint needs
        // the PIN to fall back on.
        click(fingerprint);
        assertEquals("请先开启隐私密码，以便指纹验证失败可用隐私密码验证", ShadowToast.getTextOfLatestToast());
        assertFalse(fingerprint.isChecked());
        assertFalse(lock().isFingerprintAuthEnabled());

        lock().setPasscode("1234");
        click(fingerprint);
        assertTrue(lock().isFingerprintAuthEnabled());
        // The default of false means a true here was really written.
        assertTrue(SharedPreferencesUtils.getParam(app, "is_finger_print_auth_open", false));
        CustomPinActivity locked = lockScreen();
        // The shadow reports a successful scan to the lock screen's callback; idling the main
        // looper delivers it, and the screen finishes.
        fingerprints.authenticationSucceeds();
        idle();
        assertTrue(locked.isFinishing());

        click(fingerprint);
        assertFalse(lock().isFingerprintAuthEnabled());
        // A default of true makes this prove that false was stored on switching off.
        assertFalse(SharedPreferencesUtils.getParam(app, "is_finger_print_auth_open", true));
    }
}
