/*
 * Robolectric tests of QQ and WeChat login. The first test checks LoginActivity's third-party area
 * against which apps are present. The second feeds WXEntryActivity a WeChat auth response built
 * with WeChat's own SDK, and watches what it posts on the default EventBus through the Codes
 * subscriber.
 */
package com.dalsanex.simpleaccout.user;

import static com.dalsanex.simpleaccout.TestSupport.assertShown;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.installQq;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.event.WeChatLoginEvent;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.LCUser;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends WithCloudServer {
    /**
     * With no app installed the third-party area is hidden; after installQq only the QQ icon
     * shows.
     */
    @Test
    public void qqAndWechatLoginShowOnlyWithTheirAppsAndQqAnswersNotInstalled() {
        ActivityController<MainActivity> main = TestSupport.startMain();
        click(openMeTab(main.get()), R.id.rl_user_head);
        LoginActivity login = openNext(main.get(), LoginActivity.class);
        assertShown(login, R.id.rl_thrid_login_tips, false);
        assertShown(login, R.id.rl_login_logo, false);

        installQq();
        // A new LoginActivity is opened, so the screen is built again after installQq instead of
        // reusing the first one.
        login = open(LoginActivity.class, new Intent(main.get(), LoginActivity.class));
        assertShown(login, R.id.rl_login_logo, true);
        assertShown(login, R.id.ic_qq_login, true);
        assertShown(login, R.id.ic_wechat_login, false);
        click(login, R.id.ic_qq_login);
        // Tapping QQ still ends with the QQ SDK's not-installed message as the toast, and nobody
        // is logged in.
        assertEquals(Tencent.NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        assertNull(LCUser.getCurrentUser());
    }

    /**
     * An OK response must post its code once and finish the entry screen; a cancel must only show
     * a toast and finish.
     */
    @Test
    public void wechatAuthResponseIsPassedOnAsLoginEventOrRefusedWhenCancelled() {
        Codes codes = new Codes();
        // Registered before any entry opens, so the event from the first response is caught.
        EventBus.getDefault().register(codes);
        try {
            WXEntryActivity entry = open(WXEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
            assertEquals(List.of("wx-code-1"), codes.codes);
            assertTrue(entry.isFinishing());

            entry = open(WXEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_USER_CANCEL, null));
            assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
            // Still one code: the cancelled response posts nothing.
            assertEquals(1, codes.codes.size());
            assertTrue(entry.isFinishing());
        } finally {
            // The default bus is shared, so the subscriber is removed even when an assertion
            // fails.
            EventBus.getDefault().unregister(codes);
        }
    }

    /** The Intent WeChat sends back to <package>.wxapi.WXEntryActivity after a SendAuth request, built by its SDK's channel. */
    private static Intent fromWechat(int errCode, String code) {
        // toBundle writes the response fields into the bundle that travels with the intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send launches an activity, which Robolectric records; the intent is then taken from the
        // application's shadow as the next started activity.
        MMessageActV2.send(app, args);
        Intent sent = shadowOf(app).getNextStartedActivity();
        // Fails if the SDK routed the response to any class other than WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    /**
     * Event subscriber that keeps the code of every WeChatLoginEvent it receives, in arrival
     * order; the test reads codes directly.
     */
    public static class Codes {
        final List<String> codes = new ArrayList<>();

        @Subscribe
        public void onWeChatLoginEvent(WeChatLoginEvent event) {
            codes.add(event.getCode());
        }
    }
}
