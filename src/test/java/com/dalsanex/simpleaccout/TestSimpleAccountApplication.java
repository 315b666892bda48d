package com.dalsanex.simpleaccout;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.dalsanex.simpleaccout.manager.AccountBookBudgetManager;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.manager.ImportRecordManager;
import com.dalsanex.simpleaccout.manager.RemindAlarmManager;
import com.dalsanex.simpleaccout.utils.FingerprintUtils;
import com.dalsanex.simpleaccout.utils.SoundUtils;
import com.dalsanex.simpleaccout.widget.TimerButton;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric starts this instead of SimpleAccountApplication (same package, "Test" prefix). Every test
 * gets a new app with empty files, but classes (and so the singletons' static fields) live on between
 * tests; they would keep the previous test's closed database and context. This clears them first, then
 * runs the real start-up.
 */
public class TestSimpleAccountApplication extends SimpleAccountApplication {

    /** The screens of this test, for onTerminate. */
    private final List<Activity> activities = new ArrayList<>();

    /** Classes whose static fields hold a database, DAO, Context or one-per-process instance. */
    static final Class<?>[] SINGLETONS = {DatabaseManager.class, AccountBookBudgetManager.class,
            AccountBookManager.class, AccountChangeRecordManager.class, AccountManager.class, BillManager.class,
            CategoryManager.class, DateSysManager.class, ImportRecordManager.class, RemindAlarmManager.class,
            FingerprintUtils.class, SoundUtils.class};

    @Override
    public void onCreate() {
        try {
            Field previous = DatabaseManager.class.getDeclaredField("greenDaoManager");
            previous.setAccessible(true);
            if (previous.get(null) != null) {
                ((DatabaseManager) previous.get(null)).getDatabase().close();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        try {
            // ButterKnife turns clicks off after a tap until a posted runnable runs; a test that ends
            // before it runs would leave the next test's first tap ignored
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Robolectric ends each test with onTerminate, then clears the loopers. What still runs would post
     * to the main looper of the next test, even into its set-up, before its app exists: the workers of
     * the app (plain "Thread-N", AsyncTask), of the cloud SDK (RxJava) and of Glide are let finish
     * (10 s at most, the main looper running what they post), and the SMS code count-downs
     * (TimerButton, one tick a second for a minute) are stopped.
     */
    @Override
    public void onTerminate() {
        for (int i = 0; i < 2000 && busyWorker(); i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(5);
        }
        for (Activity activity : activities) {
            cancelTimers(activity.getWindow().getDecorView());
        }
        ShadowLooper.idleMainLooper();
        super.onTerminate();
    }

    private static boolean busyWorker() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().matches("Thread-\\d+") || t.getState() == Thread.State.RUNNABLE
                    && t.getName().matches("(RxCachedThreadScheduler|RxComputationThreadPool|AsyncTask|glide).*")) {
                return true;
            }
        }
        return false;
    }

    private static void cancelTimers(View view) {
        if (view instanceof TimerButton) {
            ((TimerButton) view).cancel();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cancelTimers(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
