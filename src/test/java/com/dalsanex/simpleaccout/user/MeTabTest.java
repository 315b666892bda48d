/*
 * One Robolectric test walks the Me tab of MainActivity through three states: guest, signed-in
 * user and member. Each state is set up on the cloud side, through signUp, TestSupport.makeVip or
 * direct edits of server records. comeBackTo(main) then makes the tab show that state before its
 * labels and the screens its entries launch are checked.
 */
package com.dalsanex.simpleaccout.user;

import static com.dalsanex.simpleaccout.TestSupport.assertShown;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.comeBackTo;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.ui.AboutActivity;
import com.dalsanex.simpleaccout.ui.BudgetActivity;
import com.dalsanex.simpleaccout.ui.EditCategoryActivity;
import com.dalsanex.simpleaccout.ui.ExportBillActivity;
import com.dalsanex.simpleaccout.ui.ImportActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.PasswordLockActivity;
import com.dalsanex.simpleaccout.ui.RemindActivity;
import com.dalsanex.simpleaccout.ui.SettingActivity;
import com.dalsanex.simpleaccout.ui.SystemMessageActivity;
import com.dalsanex.simpleaccout.ui.UserCenterActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.leancloud.LCUser;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends WithCloudServer {
    /**
     * As a guest, the entries tried here lead to LoginActivity; once signed in, each entry opens
     * its own screen.
     */
    @Test
    public void guestIsOfferedLoginThenTheUserSeesHerNameVipStateAndScreens() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain();
        Activity a = main.get();
        openMeTab(main.get());
        assertEquals("登录/注册", text(a, R.id.tv_user_name));
        assertEquals("快捷登录，数据实时备份", text(a, R.id.tv_desc));
        assertShown(a, R.id.iv_vip_status, false);
        click(a, R.id.rl_user_head);
        // nextStarted checks the activity that the click launched; for a guest, the head, category
        // editing and import entries all ask for login.
        TestSupport.nextStarted(a, LoginActivity.class);
        click(a, R.id.tv_edit_category);
        TestSupport.nextStarted(a, LoginActivity.class);
        click(a, R.id.tv_import_lite_bill);
        TestSupport.nextStarted(a, LoginActivity.class);

        // Signing up makes her the current user; nickName is saved afterwards, and the tab must
        // show it rather than the username.
        LCUser her = signUp("xiaoming", "secret-1", null, null);
        her.put("nickName", "小明");
        TestSupport.onWorker(() -> {
            her.save();
            return null;
        });
        comeBackTo(main);
        assertEquals("小明", text(a, R.id.tv_user_name));
        // An account created during the test shows day 1 of bookkeeping.
        assertEquals("坚持记账的第1天", text(a, R.id.tv_desc));
        assertShown(a, R.id.iv_vip_status, true);
        // The same Button is read again after each comeBackTo, so later checks expect this
        // instance's text and enabled state to be updated.
        Button vip = a.findViewById(R.id.btn_open_vip);
        assertEquals("立即解锁", vip.getText().toString());
        assertTrue(vip.isEnabled());
        // Each row pairs a clicked view id with the activity it must start; without membership,
        // Excel export and password protection both lead to VipActivity.
        Object[][] entries = {{R.id.rl_user_head, UserCenterActivity.class}, {R.id.btn_open_vip, VipActivity.class},
                {R.id.rl_vip, VipActivity.class}, {R.id.tv_export_excel, VipActivity.class},
                {R.id.tv_password_protect, VipActivity.class}, {R.id.tv_edit_category, EditCategoryActivity.class},
                {R.id.tv_import_lite_bill, ImportActivity.class}, {R.id.tv_budget, BudgetActivity.class},
                {R.id.tv_remind, RemindActivity.class}, {R.id.rl_system_message, SystemMessageActivity.class},
                {R.id.tv_guide, WebViewActivity.class}, {R.id.rl_setting, SettingActivity.class},
                {R.id.rl_about_us, AboutActivity.class}};
        for (Object[] e : entries) {
            click(a, (Integer) e[0]);
            // The cast is unchecked; the second element of every row in the table is an Activity
            // class.
            TestSupport.nextStarted(a, (Class<? extends Activity>) e[1]);
        }

        // Once she is a member, the two gated entries open their real screens instead of
        // VipActivity.
        TestSupport.makeVip(server);
        comeBackTo(main);
        assertEquals("继续续订", vip.getText().toString());
        click(a, R.id.tv_export_excel);
        TestSupport.nextStarted(a, ExportBillActivity.class);
        click(a, R.id.tv_password_protect);
        TestSupport.nextStarted(a, PasswordLockActivity.class);
        // A membership with no end is for life: nothing left to unlock.
        server.record("_User", her.getObjectId()).remove("vipEndTime");
        TestSupport.onWorker(() -> {
            her.refresh();
            return null;
        });
        comeBackTo(main);
        assertEquals("已解锁", vip.getText().toString());
        // A lifetime member sees the unlocked label on a disabled button.
        assertFalse(vip.isEnabled());
    }
}
