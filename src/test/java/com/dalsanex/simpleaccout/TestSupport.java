package com.dalsanex.simpleaccout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SplashActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

/**
 * What the screen tests share: waiting for cloud answers, a logged-in (or VIP) user, the start, driving
 * screens (taps, keys, texts, rows, dialogs, tabs) and the books, bills and accounts they are seeded with.
 */
public final class TestSupport {

    private TestSupport() {
    }

    // ---- the app, the looper, the cloud

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has to do now (ButterKnife takes one click per looper turn). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        return signUp(name, password, null, null);
    }

    /** Signs a new user up with these login fields (e-mail, phone; null for none) and logs her in. */
    public static LCUser signUp(String name, String password, String email, String phone) throws Exception {
        LCUser user = new LCUser();
        user.setUsername(name);
        user.setPassword(password);
        if (email != null) user.setEmail(email);
        if (phone != null) user.setMobilePhoneNumber(phone);
        onWorker(() -> {
            user.signUp();
            return null;
        });
        return onWorker(() -> LCUser.logIn(name, password).blockingFirst());
    }

    /** Signs a new user up and syncs as the login screen does after a login (the local book becomes hers). */
    public static LCUser signUpAndSync(String name) throws Exception {
        LCUser user = signUp(name, "secret-1");
        onWorker(() -> {
            DateSysManager.getInstance(app()).loginSysData();
            return null;
        });
        return user;
    }

    /**
     * Makes the logged-in user a member by writing vipStartTime and vipEndTime (ms) into the stand-in
     * server's record, then refreshes the SDK's current user from it.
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

    /** The stand-in server's record of the logged-in user. */
    public static JsonObject cloudUser(CloudServer server) {
        return server.record("_User", LCUser.getCurrentUser().getObjectId());
    }

    /** The object id of a new record of a cloud class, made as a client's save would make it. */
    public static String cloudRecordId(CloudServer server, String className) {
        return server.add(className, new JsonObject()).get("objectId").getAsString();
    }

    /** After a test: closes the dialogs left open (they would lay out in the next test), logs out, stops the servers. */
    public static void logOutAndStopServers() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        idle();
        LCUser.logOut();
        CloudServer.stop();
    }

    /** The QQ app is on the phone. */
    public static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
    }

    // ---- screens

    /**
     * Starts the app as the launcher does (privacy terms accepted on an earlier start) and follows it to
     * the main screen; the splash, once it has finished, is stopped and destroyed as the system does, so
     * the app lock counts only the screens that really are started.
     */
    public static ActivityController<MainActivity> startMain() {
        SharedPreferencesUtils.setParam(app(), "is_privacy_show", true);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle();
        Intent main = nextStarted(splash.get(), MainActivity.class);
        splash.pause().stop().destroy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        return controller;
    }

    /** The Intent the activity started last, checked to open the given screen. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts (creates, shows) the screen with that Intent, or with none but its class, as Android would, and lets it settle. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent != null ? intent : new Intent(app(), screen)).setup();
        idle();
        return controller;
    }

    /** The screen started with that Intent (or with none but its class), settled. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Opens the screen that the activity started last, checked to be this one. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        return open(screen, nextStarted(from, screen));
    }

    /** Comes back to a screen from one opened over it: it is paused, stopped, restarted and resumed. */
    public static void comeBackTo(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
        idle();
    }

    /** Taps the main screen's bottom tab at that index. */
    public static void tapTab(MainActivity main, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0);
        click(tabs.getChildAt(index));
    }

    /** Opens the 我的 tab (the last bottom tab) as a tap does and returns the main screen. */
    public static MainActivity openMeTab(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0);
        tapTab(main, tabs.getChildCount() - 1);
        assertNotNull(main.findViewById(R.id.ll_day_signin));
        return main;
    }

    // ---- taps, keys, typing

    /** Taps the view, which must take the tap (a click listener, or a switch's toggle), then runs the main looper. */
    public static void click(View view) {
        assertNotNull(view);
        assertTrue("nothing takes the tap", view.performClick() || view instanceof Checkable);
        idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** A finger down and up at that point of the view. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses keys of the add-bill number pad by their labels ("完成" saves), each at its middle as a finger does. */
    public static void keys(Activity addBill, String... labels) {
        KeyboardView pad = addBill.findViewById(R.id.main_keyview);
        for (String label : labels) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : pad.getKeyboard().getKeys()) {
                if (label.contentEquals(k.label)) {
                    key = k;
                    break;
                }
            }
            assertNotNull("no key " + label, key);
            touch(pad, pad.getPaddingLeft() + key.x + key.width / 2f, pad.getPaddingTop() + key.y + key.height / 2f);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Writes a bill on the add screen, as its callers open it: the first category, a remark, the price, done. */
    public static void addBill(Activity from, String remark, String price) {
        AddBillActivity add = open(AddBillActivity.class, new Intent(from, AddBillActivity.class));
        ((RecyclerView) add.findViewById(R.id.rcv_category)).getChildAt(0).performClick();
        type(add, R.id.et_mark, remark);
        type(add, R.id.et_price, price);
        keys(add, "完成");
        waitFinished(add);
    }

    /** The text a TextView shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void assertShown(Activity screen, int id, boolean shown) {
        assertEquals(shown, screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with this text (cloud answers come back on the main looper). */
    public static void waitToast(String expected) {
        waitFor(() -> expected.equals(toast()));
    }

    public static void waitFinished(Activity screen) {
        waitFor(screen::isFinishing);
    }

    // ---- finding views

    /** The first view under root (depth first) that matches, or null; it finds a popup's content, which findViewById does not. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The shown TextView under root with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** The shown TextView under root with exactly this text; fails if there is none. */
    public static TextView viewShowing(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    /** All texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The nearest view around v (v itself or a parent) with this id. */
    public static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    // ---- lists

    /** Lays the list out tall enough to hold every row. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The row (a direct child of the laid-out list) that shows the text, or null. */
    public static View findRow(RecyclerView list, String text) {
        TextView shown = findText(layOut(list), text);
        return shown == null ? null : list.findContainingItemView(shown);
    }

    /** The row of the laid-out list that shows the text; fails if there is none. */
    public static View row(RecyclerView list, String text) {
        View row = findRow(list, text);
        assertNotNull("no row shows \"" + text + "\"", row);
        return row;
    }

    /** Taps the row that shows the text where it takes taps: the nearest view around that text with a click listener. */
    public static void tapRow(RecyclerView list, String text) {
        click(takesTouches(list, text));
    }

    /** Long-presses the row that shows the text where it takes long presses. */
    public static void longPressRow(RecyclerView list, String text) {
        assertTrue(takesTouches(list, text).performLongClick());
        idle();
    }

    /** Taps the row at that adapter position of the laid-out list (inside a swipe-menu row: its content). */
    public static void tapRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = layOut(list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        ViewGroup content = row.itemView.findViewById(R.id.swipe_content);
        click(content != null ? content.getChildAt(0) : row.itemView);
    }

    /** The nearest view around the row's text that takes taps or long presses, else the whole row. */
    private static View takesTouches(RecyclerView list, String text) {
        View row = row(list, text);
        for (View v = findText(row, text); v != row; v = (View) v.getParent()) {
            if (v.hasOnClickListeners() || v.isLongClickable()) return v;
        }
        return row;
    }

    // ---- dialogs

    /** In the shown picker dialog: turns its first wheel to the index and confirms. */
    public static void pick(int index) {
        View root = dialog().getWindow().getDecorView();
        find(root, WheelView.class).setCurrentItem(index);
        click(root.findViewWithTag("submit"));
    }

    /** The dialog shown last, checked to be showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("the last dialog is closed", dialog.isShowing());
        return dialog;
    }

    /** Types into the shown MaterialDialog's input (when input is given) and presses its button. */
    public static void answer(String input, DialogAction button) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        if (input != null) dialog.getInputEditText().setText(input);
        click(dialog.getActionButton(button));
    }

    /** Taps the item that shows this text in the shown MaterialDialog's list. */
    public static void chooseInDialog(String item) {
        tapRow(((MaterialDialog) dialog()).getRecyclerView(), item);
    }

    /** Taps the item at index in the shown MaterialDialog's list. */
    public static void chooseInDialog(int index) {
        tapRow(((MaterialDialog) dialog()).getRecyclerView(), index);
    }

    // ---- books and bills

    /** The book the app chose at its start or was switched to (share_pre_book_id). */
    public static long bookId() {
        return SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L);
    }

    /** A book of that type (0 daily, 3 travel…), user and categories (null: the type's defaults), saved. */
    public static AccountBookModel book(long id, String name, int type, String userId, List<Long> categories) {
        AccountBookModel book = new AccountBookModel();
        book.setBookId(id);
        book.setBookName(name);
        book.setBookType(type);
        book.setUserId(userId);
        book.setBookCategory(categories);
        AccountBookManager.getInstance(app()).insertOrReplace(book);
        return book;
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
        bill.setBookId(bookId());
        if (LCUser.getCurrentUser() != null) bill.setUserId(LCUser.getCurrentUser().getObjectId());
        bill.setSysStatus(0);
        return bill;
    }

    /** A bill as {@link #bill} makes one, with that id, category (type 0 expense, 1 income, 2 transfer) and remark, saved. */
    public static BillModel savedBill(long id, double cost, int type, Long categoryId, Date date, String remark) {
        BillModel bill = bill(type, cost, date);
        bill.setBillId(id);
        bill.setCategoryId(categoryId);
        bill.setRemark(remark);
        return saveBill(bill);
    }

    public static BillModel saveBill(BillModel bill) {
        BillManager.getInstance(app()).insertOrReplace(bill);
        return bill;
    }

    /** Every stored bill row, whatever its status, fresh from the database. */
    public static List<BillModel> storedBills() {
        BillModelDao dao = DatabaseManager.getInstance(app()).getDaoSession().getBillModelDao();
        dao.detachAll();
        return dao.loadAll();
    }

    public static BillModel storedBill(long id) {
        return BillManager.getInstance(app()).getBillByBillId(id);
    }

    public static BillManager bills() {
        return BillManager.getInstance(app());
    }

    /** Noon of that day in the month so many months from this one (0 this month, -1 last month). */
    public static Date inMonth(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Today (or, when dayOfMonth is over 0, that day of this month) at the given time. */
    public static Date at(int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        if (dayOfMonth > 0) c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    // ---- accounts

    /** An account of the logged-in user (if any), kept offline, with its opening balance recorded three months ago. */
    public static AccountModel account(String name, int type, String category, double opening, String creditJson) {
        AccountModel a = new AccountModel();
        a.setAccountId(UniqueIDUtils.genUniqueNum());
        a.setAccountName(name);
        a.setAccountType(type);
        a.setAccountCategory(category);
        a.setAccountIcon("ic_account_type_cash");
        a.setCreditJson(creditJson);
        a.setIsAddAll(true);
        a.setOrder(System.currentTimeMillis());
        if (LCUser.getCurrentUser() != null) a.setUserId(LCUser.getCurrentUser().getObjectId());
        accounts().insertAccount(a);
        record(a, opening, 0, inMonth(-3, 1));
        return a;
    }

    /** A change record of the account's balance (type 0 opening, 1 adjustment). */
    public static AccountChangeRecordModel record(AccountModel a, double amount, int type, Date at) {
        AccountChangeRecordModel r = new AccountChangeRecordModel();
        r.setAccountChangeId(UniqueIDUtils.genUniqueNum());
        r.setAccountId(a.getAccountId());
        r.setAmount(amount);
        r.setType(type);
        r.setCreateDate(at);
        r.setUserId(a.getUserId());
        changes().insertAccountRecord(r);
        return r;
    }

    /** Saves the account to the cloud stand-in: synced (status 9 with its object id). */
    public static AccountModel upload(AccountModel a) throws Exception {
        a.setAccountObjectId(saveToCloud(AccountManager.accountModelToAvObject(a)));
        a.setSysStatus(9);
        accounts().updateAccount(a);
        return a;
    }

    /** Saves the bill to the cloud stand-in: synced (status 9 with its object id). */
    public static BillModel upload(BillModel b) throws Exception {
        b.setBillObjectId(saveToCloud(BillManager.billModelToAvObject(b)));
        b.setSysStatus(9);
        saveBill(b);
        return b;
    }

    private static String saveToCloud(LCObject o) throws Exception {
        onWorker(() -> {
            o.save();
            return null;
        });
        return o.getObjectId();
    }

    public static AccountManager accounts() {
        return AccountManager.getInstance(app());
    }

    public static AccountChangeRecordManager changes() {
        return AccountChangeRecordManager.getInstance(app());
    }

    public static double balance(AccountModel a) {
        return accounts().getAccountBalance(a.getAccountId());
    }

    /** The main screen with 资产 switched on in 我的 earlier, its third tab tapped. */
    public static PropertyFragment propertyTab() {
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        MainActivity main = synced(startMain().get());
        tapTab(main, 2);
        return (PropertyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PropertyFragment).findFirst().get();
    }

    /** Lets the cloud sync that the bill tab starts for a logged-in user end (同步中 hides 3 s after it). */
    public static MainActivity synced(MainActivity main) {
        View loading = main.findViewById(R.id.iv_loading);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return loading.getVisibility() != View.VISIBLE;
        });
        return main;
    }

    /** The detail screen of an account, started with the extra its callers give. */
    public static ActivityController<AccountDetailActivity> accountDetail(AccountModel a) {
        return start(AccountDetailActivity.class,
                new Intent(app(), AccountDetailActivity.class).putExtra("account_id", a.getAccountId()));
    }

    /** Taps the view that opens the account sheet, then the account's row in it. */
    public static void pickAccount(View opener, String name) {
        click(opener);
        tapRow(dialog().findViewById(R.id.rcv_accounts), name);
    }
}
