package com.dalsanex.simpleaccout.member;

import static com.dalsanex.simpleaccout.TestSupport.nextStarted;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.startMain;
import static com.dalsanex.simpleaccout.TestSupport.waitFor;
import static com.dalsanex.simpleaccout.member.MemberScreens.click;
import static com.dalsanex.simpleaccout.member.MemberScreens.meTab;
import static com.dalsanex.simpleaccout.member.MemberScreens.text;
import static com.dalsanex.simpleaccout.member.MemberScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.leancloud.LCUser;

/** 我的 → 购买专业版: plans, prices and pay ways; the purchase, which stays unpaid; "already bought". */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private CloudServer server;
    private ProxySelector systemProxies;
    private ServerSocket billingGate;
    private final List<String> billingRequests = Collections.synchronizedList(new ArrayList<>());

    /**
     * The order request goes to the billing host the code names, which can't be reached. So that no
     * test sends anything off this machine (not even a name look-up), requests for hosts other than
     * 127.0.0.1 go to a local gate that notes the request line and closes the connection, as an
     * unreachable host would fail.
     */
    @Before
    public void up() throws IOException {
        server = CloudServer.start();
        billingGate = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread gate = new Thread(() -> {
            while (!billingGate.isClosed()) {
                try (Socket s = billingGate.accept()) {
                    billingRequests.add(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
                } catch (IOException closed) {
                    // gate closed or the client gave up
                }
            }
        });
        gate.setDaemon(true);
        gate.start();
        systemProxies = ProxySelector.getDefault();
        Proxy toGate = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), billingGate.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : toGate);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void down() throws IOException {
        ProxySelector.setDefault(systemProxies);
        billingGate.close();
        LCUser.logOut();
        CloudServer.stop();
    }

    @Test
    public void purchaseSavesTheOrderReachesForTheBillingServerAndStaysUnpaid() throws Exception {
        LCUser user = signUp("vip-buyer", "secret-1");
        MainActivity main = meTab(startMain().get());
        click(main, R.id.rl_vip);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();
        // no remote config here: the code's prices, in fen
        assertEquals("¥15.00", text(vip, R.id.tv_half_year_price));
        assertEquals("¥25.00", text(vip, R.id.tv_one_year_price));
        assertEquals("¥35.00", text(vip, R.id.tv_forever_price));
        assertEquals("立即解锁", text(vip, R.id.btn_pay));

        click(vip, R.id.rl_one_year);
        click(vip, R.id.rb_weixinPay);
        click(vip, R.id.btn_pay);
        waitFor(() -> "网络错误".equals(toast()));

        assertEquals(1, server.records("Order").size());
        JsonObject order = server.records("Order").get(0);
        assertEquals("极简记账一年会员", order.get("orderTitle").getAsString());
        assertEquals(2500, order.get("orderPrice").getAsInt());
        assertEquals(1, order.get("orderType").getAsInt());
        assertEquals(user.getObjectId(), order.getAsJsonObject("user").get("objectId").getAsString());
        assertTrue(billingRequests.toString(), billingRequests.contains("CONNECT pay.billing.example:443 HTTP/1.1"));
        assertNull(server.record("_User", user.getObjectId()).get("vipEndTime"));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void alreadyBoughtRefreshesTheUserFromTheCloud() throws Exception {
        LCUser user = signUp("vip-owner", "secret-2");
        ActivityController<MainActivity> start = startMain();
        MainActivity main = meTab(start.get());
        click(main, R.id.btn_open_vip);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();

        click(vip, R.id.tv_version);
        waitFor(() -> "您暂未开通会员".equals(toast()));

        // test-only, as the owner allows: the membership the billing server would have written
        long now = System.currentTimeMillis();
        server.record("_User", user.getObjectId()).addProperty("vipStartTime", now - 60_000L);
        server.record("_User", user.getObjectId()).addProperty("vipEndTime", now + 86_400_000L);
        click(vip, R.id.tv_version);
        waitFor(() -> "更新会员状态成功".equals(toast()));

        start.pause().resume();
        assertEquals("继续续订", text(main, R.id.btn_open_vip));
    }

    @Test
    public void guestIsSentToLogInAndLeavingUnpaidIsAskedAbout() throws Exception {
        MainActivity main = meTab(startMain().get());
        click(main, R.id.rl_vip);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted(main, VipActivity.class)).setup().get();
        click(vip, R.id.btn_pay);
        nextStarted(vip, LoginActivity.class);
        click(vip, R.id.tv_version);
        nextStarted(vip, LoginActivity.class);
        assertTrue(server.records("Order").isEmpty());

        ViewGroup toolbar = vip.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        MaterialDialog wait = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("稍等一下", ((android.widget.TextView) wait.findViewById(R.id.md_title)).getText().toString());
        wait.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(vip.isFinishing());
    }
}
