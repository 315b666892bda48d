package com.dalsanex.simpleaccout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SplashActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import cn.leancloud.LCUser;

/** What the screen tests share: waiting for cloud answers, a logged-in (or VIP) user, the start. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Pumps the main looper until the condition holds: cloud calls run on workers, their callbacks on main. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Runs a blocking SDK call off the main thread while the main looper delivers its results. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }

    /** Signs a new user up on the running stand-in server and logs her in. */
    public static LCUser signUp(String name, String password) throws Exception {
        LCUser user = new LCUser();
        user.setUsername(name);
        user.setPassword(password);
        onWorker(() -> {
            user.signUp();
            return null;
        });
        return onWorker(() -> LCUser.logIn(name, password).blockingFirst());
    }

    /**
     * Test-only, as the owner allows: makes the logged-in user a member by writing vipStartTime and
     * vipEndTime (ms) into the stand-in server's record, then refreshes the SDK's current user from it.
     */
    public static void makeVip(CloudServer server) throws Exception {
        LCUser user = LCUser.getCurrentUser();
        long now = System.currentTimeMillis();
        server.record("_User", user.getObjectId()).addProperty("vipStartTime", now - 60_000L);
        server.record("_User", user.getObjectId()).addProperty("vipEndTime", now + 30L * 24 * 3600_000L);
        onWorker(() -> {
            user.refresh();
            return null;
        });
    }

    /**
     * A bill of the current book and user (if one is logged in), dated as AddBillActivity dates one,
     * not uploaded (status 0) and not yet saved: the caller adds category or accounts and saves it.
     */
    public static BillModel bill(int type, double cost, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        BillModel bill = new BillModel();
        bill.setBillId(UniqueIDUtils.genUniqueNum());
        bill.setBillType(type);
        bill.setCost(cost);
        bill.setDate(date);
        bill.setYear(c.get(Calendar.YEAR));
        bill.setMonth(c.get(Calendar.MONTH));
        bill.setDay(c.get(Calendar.DAY_OF_MONTH));
        bill.setWeek(DateUtils.getYearAndWeekOfDate(date));
        bill.setBookId(SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "share_pre_book_id", 0L));
        if (LCUser.getCurrentUser() != null) bill.setUserId(LCUser.getCurrentUser().getObjectId());
        bill.setSysStatus(0);
        return bill;
    }

    /** Starts the app as the launcher does (privacy terms accepted on an earlier start) and follows it to the main screen. */
    public static ActivityController<MainActivity> startMain() {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "is_privacy_show", true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = nextStarted(splash, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The Intent the activity started last, checked to open the given screen. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
