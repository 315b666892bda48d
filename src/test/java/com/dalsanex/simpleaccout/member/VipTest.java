/*
 * Tests VipActivity, which is reached from two places on the Me tab. It covers the plan prices,
 * the order each pay attempt writes to the cloud, the failures the payment side answers with, and
 * the "already bought" link that reloads the user's membership from the cloud. Memberships are set
 * by writing vipStartTime and vipEndTime into the stored _User record. A guest is sent to
 * LoginActivity for paying or refreshing, and leaving the screen unpaid asks first.
 */
package com.dalsanex.simpleaccout.member;

import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.nextStarted;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.startMain;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.toast;
import static com.dalsanex.simpleaccout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import cn.leancloud.LCUser;

/** 我的 → 购买专业版: plans, prices and pay ways; the purchase through the billing stand-in, which stays unpaid; "already bought". */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends WithCloudServer {
    @Test
    public void purchaseWithEachPayWayReachesThePaymentAndStaysUnpaid() throws Exception {
        LCUser user = signUp("vip-buyer", "secret-1");
        MainActivity main = openMeTab(startMain().get());
        click(main, R.id.rl_vip);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();
        // with no UMRemoteConfig value set, VipActivity shows its own prices (fen)
        assertEquals("¥15.00", text(vip, R.id.tv_half_year_price));
        assertEquals("¥25.00", text(vip, R.id.tv_one_year_price));
        assertEquals("¥35.00", text(vip, R.id.tv_forever_price));
        assertEquals("立即解锁", text(vip, R.id.btn_pay));

        click(vip, R.id.rl_one_year);
        // No pay way is picked before this tap, and the error names the first of the three, so
        // that one is the default.
        click(vip, R.id.btn_pay);
        // The attempt fails with code 1 and a message, yet an order has already been written for
        // it.
        waitFor(() -> "支付失败：1 支付宝支付不可用".equals(toast()));
        click(vip, R.id.rb_weixinPay);
        click(vip, R.id.btn_pay);
        waitFor(() -> "支付失败：1 微信支付不可用".equals(toast()));
        click(vip, R.id.rb_unionPay);
        click(vip, R.id.btn_pay);
        waitFor(() -> "支付失败：1 银联支付不可用".equals(toast()));

        // One Order per tap: three attempts give three records, and record 0 is the first,
        // one-year attempt.
        assertEquals(3, server.records("Order").size());
        JsonObject order = server.records("Order").get(0);
        assertEquals("极简记账一年会员", order.get("orderTitle").getAsString());
        assertEquals(2500, order.get("orderPrice").getAsInt());
        assertEquals(1, order.get("orderType").getAsInt());
        assertEquals(user.getObjectId(), order.getAsJsonObject("user").get("objectId").getAsString());
        // No failed payment sets vipEndTime on the user, and the screen stays open for another
        // try.
        assertNull(server.record("_User", user.getObjectId()).get("vipEndTime"));
        assertFalse(vip.isFinishing());

        // With the server using a different billing key, its reply no longer matches, and the app
        // reports a signature error.
        server.billingSignKey("another key");
        click(vip, R.id.btn_pay);
        waitFor(() -> "签名错误".equals(toast()));
    }

    @Test
    public void alreadyBoughtRefreshesTheUserFromTheCloud() throws Exception {
        LCUser user = signUp("vip-owner", "secret-2");
        ActivityController<MainActivity> start = startMain();
        MainActivity main = openMeTab(start.get());
        click(main, R.id.btn_open_vip);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();

        click(vip, R.id.tv_version);
        // With no vip fields on the user, the refresh reports no membership.
        waitFor(() -> "您暂未开通会员".equals(toast()));

        // a membership in the cloud user record: vipStartTime and vipEndTime (ms)
        long now = System.currentTimeMillis();
        server.record("_User", user.getObjectId()).addProperty("vipStartTime", now - 60_000L);
        // A membership that began a minute ago and ends 86,400,000 ms (one day) from now, so the
        // present moment falls inside it.
        server.record("_User", user.getObjectId()).addProperty("vipEndTime", now + 86_400_000L);
        click(vip, R.id.tv_version);
        waitFor(() -> "更新会员状态成功".equals(toast()));

        start.pause().resume();
        // Resuming MainActivity rereads the user, and the button now offers renewal.
        assertEquals("继续续订", text(main, R.id.btn_open_vip));
    }

    @Test
    public void guestIsSentToLogInAndLeavingUnpaidIsAskedAbout() throws Exception {
        MainActivity main = openMeTab(startMain().get());
        click(main, R.id.rl_vip);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();
        click(vip, R.id.btn_pay);
        nextStarted(vip, LoginActivity.class);
        click(vip, R.id.tv_version);
        nextStarted(vip, LoginActivity.class);
        // Both taps went to login before any order was made.
        assertTrue(server.records("Order").isEmpty());

        ViewGroup toolbar = vip.findViewById(R.id.toolbar);
        // The toolbar's back arrow has no id, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        MaterialDialog wait = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("稍等一下", ((android.widget.TextView) wait.findViewById(R.id.md_title)).getText().toString());
        // The dialog's negative button leaves without paying and finishes the screen.
        wait.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(vip.isFinishing());
    }
}
