package com.dalsanex.simpleaccout.accounts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.dalsanex.simpleaccout.widget.CustomKeyboard;
import com.flyco.tablayout.CommonTabLayout;

import com.contrarywind.view.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

/** What the account screen tests share: accounts already kept, the 资产 tab, views by their text. */
final class Screens {

    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An account of the logged-in user with its opening balance recorded three months ago, kept offline. */
    static AccountModel account(String name, int type, String category, double opening, String creditJson) {
        AccountModel a = new AccountModel();
        a.setAccountId(UniqueIDUtils.genUniqueNum());
        a.setAccountName(name);
        a.setAccountType(type);
        a.setAccountCategory(category);
        a.setAccountIcon("ic_account_type_cash");
        a.setCreditJson(creditJson);
        a.setIsAddAll(true);
        a.setOrder(System.currentTimeMillis());
        a.setCreateDate(new Date());
        a.setUserId(LCUser.getCurrentUser().getObjectId());
        AccountManager.getInstance(app()).insertAccount(a);
        record(a, opening, 0, day(-3, 1));
        return a;
    }

    /** Saves the account to the cloud stand-in as a synced one (status 9 with its object id). */
    static AccountModel upload(AccountModel a) throws Exception {
        LCObject o = AccountManager.accountModelToAvObject(a);
        TestSupport.onWorker(() -> {
            o.save();
            return null;
        });
        a.setAccountObjectId(o.getObjectId());
        a.setSysStatus(9);
        AccountManager.getInstance(app()).updateAccount(a);
        return a;
    }

    static BillModel upload(BillModel b) throws Exception {
        LCObject o = BillManager.billModelToAvObject(b);
        TestSupport.onWorker(() -> {
            o.save();
            return null;
        });
        b.setBillObjectId(o.getObjectId());
        b.setSysStatus(9);
        BillManager.getInstance(app()).insertOrReplace(b);
        return b;
    }

    static AccountChangeRecordModel record(AccountModel a, double amount, int type, Date at) {
        AccountChangeRecordModel r = new AccountChangeRecordModel();
        r.setAccountChangeId(UniqueIDUtils.genUniqueNum());
        r.setAccountId(a.getAccountId());
        r.setAmount(amount);
        r.setType(type);
        r.setCreateDate(at);
        r.setUserId(a.getUserId());
        AccountChangeRecordManager.getInstance(app()).insertAccountRecord(r);
        return r;
    }

    /** The main screen with 资产 switched on in 我的 earlier, its third tab tapped. */
    static PropertyFragment propertyTab() {
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        MainActivity main = synced(TestSupport.startMain().get());
        tapTab(main, 2);
        return (PropertyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PropertyFragment).findFirst().get();
    }

    /** Lets the cloud sync that the bill tab starts for a logged-in user end (同步中 hides 3 s later). */
    static MainActivity synced(MainActivity main) {
        View loading = main.findViewById(R.id.iv_loading);
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return loading.getVisibility() != View.VISIBLE;
        });
        return main;
    }

    static void tapTab(MainActivity main, int index) {
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /**
     * A tap. ButterKnife's click listeners ignore taps until a posted runnable has run on the main
     * looper; a test ending before that leaves them off for the tests after it, so start tests with
     * them on and let each tap's runnable run.
     */
    static void click(View v) {
        v.performClick();
        idle();
    }

    static void clicksOn() throws ReflectiveOperationException {
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text is exactly this (searched depth first). */
    static TextView text(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A bill of the logged-in user in the current book, as AddBillActivity keeps one (type 2: a transfer). */
    static BillModel bill(int type, double cost, Date date, AccountModel account, AccountModel to) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        BillModel b = new BillModel();
        b.setBillId(UniqueIDUtils.genUniqueNum());
        b.setCost(cost);
        b.setDate(date);
        b.setYear(c.get(Calendar.YEAR));
        b.setMonth(c.get(Calendar.MONTH));
        b.setDay(c.get(Calendar.DAY_OF_MONTH));
        b.setWeek(DateUtils.getYearAndWeekOfDate(date));
        b.setBillType(type);
        if (type == 2) {
            b.setTransferFromAccountId(account.getAccountId());
            b.setTransferToAccountId(to.getAccountId());
        } else {
            b.setCategoryId(1001L);
            b.setAccountId(account.getAccountId());
        }
        b.setBookId(SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L));
        b.setUserId(LCUser.getCurrentUser().getObjectId());
        BillManager.getInstance(app()).insertOrReplace(b);
        return b;
    }

    /** Day of a month counted from this one (0 this month, -1 last month), at noon. */
    static Date day(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    /** The month label the detail screen shows for a period ("2024年03月"), counted from this month. */
    static String month(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return String.format("%d年%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** Taps the keys of the add-bill number pad, by their labels ("完成" saves). */
    static void keys(Activity addBill, String... labels) {
        CustomKeyboard pad = addBill.findViewById(R.id.main_keyview);
        for (String label : labels) {
            for (Keyboard.Key k : pad.getKeyboard().getKeys()) {
                if (!label.contentEquals(k.label)) continue;
                float x = pad.getPaddingLeft() + k.x + k.width / 2f, y = pad.getPaddingTop() + k.y + k.height / 2f;
                long t = SystemClock.uptimeMillis();
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
            }
        }
    }

    /** The nearest view around v (v itself or a parent) with this id. */
    static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /** Opens the screen with the Intent another screen started, as Android would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** In the shown picker dialog: turns the wheel to the index and confirms. */
    static void pick(int index) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        wheel(root).setCurrentItem(index);
        root.findViewWithTag("submit").performClick();
        idle();
    }

    private static WheelView wheel(View v) {
        if (v instanceof WheelView) return (WheelView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = wheel(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The row (direct child of the list) that holds the view. */
    static View row(View inRow, View list) {
        View v = inRow;
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
