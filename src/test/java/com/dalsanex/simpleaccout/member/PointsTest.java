/*
 * Tests the daily sign-in reached from the Me tab. A signed-in tap starts PointsCenterActivity
 * with need_to_sign_now, which earns ten points as a PointsDetail record in the cloud, shows the
 * total and stores the moment in the sign_in_time preference. MainActivity then reads that
 * preference to mark the day done and to refuse another tap. A guest is sent to LoginActivity, and
 * a failed cloud call leaves sign_in_time unchanged; `row` joins a history row's two texts.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.PointsCenterActivity;
import com.dalsanex.simpleaccout.ui.PointsDetailActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import cn.leancloud.LCUser;

/** 我的 → 签到 and the points centre: today's sign-in, the balance, the history. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends WithCloudServer {
    @Test
    public void dailySignInEarnsTodaysPointsOnceAndShowsInBalanceAndHistory() throws Exception {
        LCUser user = signUp("points-user", "secret-1");
        // A spent record of -5 owned by the new user, so the balance after signing in is 10 + (-5)
        // = 5. That shows the total is summed from every record, not taken from the sign-in alone.
        server.add("PointsDetail", JsonParser.parseString("{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + user.getObjectId() + "\"},\"pointsName\":\"积分兑换\",\"points\":-5,\"pointsType\":2,\"pointsCategory\":2}").getAsJsonObject());
        ActivityController<MainActivity> start = startMain();
        MainActivity main = openMeTab(start.get());
        assertNotEquals("已签", text(main, R.id.tv_sign));

        click(main, R.id.ll_day_signin);
        Intent signNow = nextStarted(main, PointsCenterActivity.class);
        assertTrue(signNow.getBooleanExtra("need_to_sign_now", false));
        PointsCenterActivity center = Robolectric.buildActivity(PointsCenterActivity.class, signNow).setup().get();
        waitFor(() -> "签到成功，积分+10".equals(toast()));
        waitFor(() -> "5".equals(text(center, R.id.tv_points)));
        assertEquals("每日签到  +10积分（每天1次）",
                ((TextView) ((ViewGroup) center.findViewById(R.id.ll_day_mission)).getChildAt(0)).getText().toString());
        assertEquals(2, server.records("PointsDetail").size());
        // Picks the sign-in by its value of 10, so the check does not depend on the order the
        // records come back in.
        JsonObject signIn = server.records("PointsDetail").stream()
                .filter(r -> r.get("points").getAsInt() == 10).findFirst().get();
        assertEquals("每日签到", signIn.get("pointsName").getAsString());
        assertEquals(user.getObjectId(), signIn.getAsJsonObject("user").get("objectId").getAsString());
        // The preference holds the sign-in moment as epoch milliseconds in a Long.
        Long signedAt = SharedPreferencesUtils.getParam(main, "sign_in_time", null);
        assertTrue(DateUtils.isToday(new Date(signedAt)));

        // Pausing and resuming MainActivity makes it read the sign state again, which flips the
        // label to 已签.
        start.pause().resume();
        assertEquals("已签", text(main, R.id.tv_sign));
        click(main, R.id.ll_day_signin);
        assertEquals("今天已经签到啦", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(center, R.id.tv_points_detail);
        PointsDetailActivity detail = Robolectric.buildActivity(PointsDetailActivity.class,
                nextStarted(center, PointsDetailActivity.class)).setup().get();
        RecyclerView rows = detail.findViewById(R.id.rcv_points);
        // The history loads from the cloud, so the rows are polled for.
        waitFor(() -> rows.getChildCount() == 2);
        // The later sign-in record is listed above the seeded one; each row reads the name, then
        // the signed amount.
        assertEquals("每日签到+10", row(rows.getChildAt(0)));
        assertEquals("积分兑换-5", row(rows.getChildAt(1)));
    }

    @Test
    public void guestIsSentToLogInAndASignInTheCloudMissesLeavesTheDayOpen() throws Exception {
        MainActivity main = openMeTab(startMain().get());
        click(main, R.id.ll_day_signin);
        nextStarted(main, LoginActivity.class);

        signUp("points-late", "secret-2");
        // 86,400,000 ms is 24 hours back, so the stored day is not today and another sign-in is
        // allowed.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        SharedPreferencesUtils.setParam(main, "sign_in_time", yesterday);
        click(main, R.id.ll_day_signin);
        Intent signNow = nextStarted(main, PointsCenterActivity.class);
        // The server stops after the intent is captured but before the centre starts, so the
        // centre's sign-in call fails.
        CloudServer.stop();
        Robolectric.buildActivity(PointsCenterActivity.class, signNow).setup();
        waitFor(() -> ShadowToast.showedToast("签到失败，请稍后再试"));
        // Still yesterday: the day is recorded only once the cloud accepts the sign-in.
        assertEquals(yesterday, (long) SharedPreferencesUtils.getParam(main, "sign_in_time", null));
    }

    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText() + "" + ((TextView) row.findViewById(R.id.tv_points)).getText();
    }
}
