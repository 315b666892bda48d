package com.dalsanex.simpleaccout.accounts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.dalsanex.simpleaccout.widget.CustomKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import butterknife.internal.DebouncingOnClickListener;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

/**
 * What the account screen tests share: a logged-in user on the cloud stand-in, accounts and bills
 * already kept, the 资产 tab, views found by their text, taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    CloudServer server;

    /** ButterKnife's click listeners stay off after a tap until a posted runnable runs: on here, click() idles. */
    @Before
    public void logIn() throws Exception {
        java.lang.reflect.Field on = DebouncingOnClickListener.class.getDeclaredField("enabled");
        on.setAccessible(true);
        on.set(null, true);
        server = CloudServer.start();
        TestSupport.signUp("xiaohong", "secret-9");
    }

    @After
    public void logOut() {
        idle();
        LCUser.logOut();
        CloudServer.stop();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An account of the logged-in user, kept offline, with its opening balance recorded three months ago. */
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
        a.setUserId(LCUser.getCurrentUser().getObjectId());
        AccountManager.getInstance(app()).insertAccount(a);
        record(a, opening, 0, day(-3, 1));
        return a;
    }

    static AccountManager accounts() {
        return AccountManager.getInstance(app());
    }

    static BillManager bills() {
        return BillManager.getInstance(app());
    }

    static AccountChangeRecordManager changes() {
        return AccountChangeRecordManager.getInstance(app());
    }

    static double balance(AccountModel a) {
        return accounts().getAccountBalance(a.getAccountId());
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

    /** A bill of the logged-in user in the current book, as AddBillActivity keeps one (type 2: a transfer to `to`). */
    static BillModel bill(int type, double cost, Date date, AccountModel account, AccountModel to) {
        BillModel b = TestSupport.bill(type, cost, date);
        if (type == 2) {
            b.setTransferFromAccountId(account.getAccountId());
            b.setTransferToAccountId(to.getAccountId());
        } else {
            b.setCategoryId(1001L);
            b.setAccountId(account.getAccountId());
        }
        b.setUserId(account.getUserId());
        BillManager.getInstance(app()).insertOrReplace(b);
        return b;
    }

    /** Saves the account, then the bill, to the cloud stand-in: synced (status 9 with its object id). */
    static AccountModel upload(AccountModel a) throws Exception {
        a.setAccountObjectId(save(AccountManager.accountModelToAvObject(a)));
        a.setSysStatus(9);
        AccountManager.getInstance(app()).updateAccount(a);
        return a;
    }

    static BillModel upload(BillModel b) throws Exception {
        b.setBillObjectId(save(BillManager.billModelToAvObject(b)));
        b.setSysStatus(9);
        BillManager.getInstance(app()).insertOrReplace(b);
        return b;
    }

    private static String save(LCObject o) throws Exception {
        TestSupport.onWorker(() -> {
            o.save();
            return null;
        });
        return o.getObjectId();
    }

    /** Day of a month counted from this one (0 this month, -1 last month), at noon. */
    static Date day(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    /** The main screen with 资产 switched on in 我的 earlier, its third tab tapped. */
    static PropertyFragment propertyTab() {
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        MainActivity main = synced(TestSupport.startMain().get());
        tapTab(main, 2);
        return (PropertyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PropertyFragment).findFirst().get();
    }

    /** Lets the cloud sync that the bill tab starts for a logged-in user end (同步中 hides 3 s after it). */
    static MainActivity synced(MainActivity main) {
        View loading = main.findViewById(R.id.iv_loading);
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return loading.getVisibility() != View.VISIBLE;
        });
        return main;
    }

    static void tapTab(MainActivity main, int index) {
        click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0)).getChildAt(index));
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen with the Intent another screen started, as Android would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the screen that the activity started last, checked to be this one. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, TestSupport.nextStarted(from, screen));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The detail screen of an account, started with the extra its callers give. */
    static ActivityController<AccountDetailActivity> detail(AccountModel a) {
        return Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app(), AccountDetailActivity.class).putExtra("account_id", a.getAccountId())).setup();
    }

    /** Taps the view that opens the account sheet, then the account's row in it. */
    static void pickAccount(View opener, String name) {
        click(opener);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_accounts);
        click(row(text(list, name), list));
    }

    static void resume(ActivityController<?> screen) {
        screen.pause().resume();
        idle();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view (depth first) that matches, or null. */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    static TextView findText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    static TextView text(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    /** The row (direct child of the list) that holds the view. */
    static View row(View inRow, View list) {
        while (inRow.getParent() != list) inRow = (View) inRow.getParent();
        return inRow;
    }

    /** The nearest view around v (v itself or a parent) with this id. */
    static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /** In the shown picker dialog: turns the wheel to the index and confirms. */
    static void pick(int index) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(root, v -> v instanceof WheelView)).setCurrentItem(index);
        click(root.findViewWithTag("submit"));
    }

    /** Taps keys of the add-bill number pad by their labels ("完成" saves). */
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
}
