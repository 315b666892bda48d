package com.dalsanex.simpleaccout.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SplashActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;


/** Steps the tests of this package share: the Me tab, list dialogs, bills as AddBillActivity saves them. */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * As TestSupport.startMain, but the splash, once it has finished, is stopped and destroyed as the
     * system does, so the app lock counts only the screens that really are started.
     */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "is_privacy_show", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle();
        Intent main = TestSupport.nextStarted(splash.get(), MainActivity.class);
        splash.pause().stop().destroy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, TestSupport.nextStarted(from, screen));
    }

    /** Taps the main screen's last bottom tab (我的), then the row with the given id on it. */
    static void tapOnMeTab(FragmentActivity main, int rowId) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        click(main, rowId);
    }

    /** Clicks a view and lets the main looper run what the click posted (ButterKnife re-arms its clicks so). */
    static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps the row at index of a list, laid out first if the window has not done so yet. */
    static void tapRow(RecyclerView list, int index) {
        if (list.findViewHolderForAdapterPosition(index) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1000, list.getMeasuredHeight());
        }
        click(list.findViewHolderForAdapterPosition(index).itemView);
    }

    /** Taps the row at index in the list dialog shown last. */
    static void chooseInDialog(int index) {
        tapRow(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), index);
    }

    /** The first view of the type in the tree under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Today (or this month's day) at the given time. */
    static Date at(int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        if (dayOfMonth > 0) c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A bill in the current book, filled as AddBillActivity fills one (type 0 expense, 1 income). */
    static BillModel bill(int type, double cost, Date date, long categoryId) {
        BillModel bill = TestSupport.bill(type, cost, date);
        bill.setCategoryId(categoryId);
        BillManager.getInstance(RuntimeEnvironment.getApplication()).insertOrReplace(bill);
        return bill;
    }
}
