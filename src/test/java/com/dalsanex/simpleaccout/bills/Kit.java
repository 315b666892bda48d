package com.dalsanex.simpleaccout.bills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/** What the bill tests share: bills stored as the app stores them, taps and keys, what is shown. */
final class Kit {

    private Kit() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The book the app chose at its start (share_pre_book_id). */
    static long bookId() {
        return SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L);
    }

    /** A bill of the current book, logged out and not uploaded, as AddBill stores one. */
    static BillModel bill(long id, double cost, int type, Long category, Date date, String remark) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        BillModel b = new BillModel();
        b.setBillId(id);
        b.setCost(cost);
        b.setBillType(type);
        b.setCategoryId(category);
        b.setDate(date);
        b.setYear(c.get(Calendar.YEAR));
        b.setMonth(c.get(Calendar.MONTH));
        b.setDay(c.get(Calendar.DAY_OF_MONTH));
        b.setRemark(remark);
        b.setBookId(bookId());
        return save(b);
    }

    static BillModel save(BillModel b) {
        BillManager.getInstance(app()).insertOrReplace(b);
        return b;
    }

    static void book(long id, String name, int type) {
        AccountBookModel book = new AccountBookModel();
        book.setBookId(id);
        book.setBookName(name);
        book.setBookType(type);
        AccountBookManager.getInstance(app()).insertOrReplace(book);
    }

    /** A screen started (created, shown) with that Intent, or with none but its class. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent != null ? intent : new Intent(app(), screen)).setup().get();
    }

    static AccountModel account(long id, String name) {
        AccountModel a = new AccountModel();
        a.setAccountId(id);
        a.setAccountName(name);
        AccountManager.getInstance(app()).insertAccount(a);
        return a;
    }

    /** Noon of that day in the month so many months from this one. */
    static Date inMonth(int months, int day) {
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

    /** Every stored bill row, whatever its status, fresh from the database. */
    static List<BillModel> all() {
        BillModelDao dao = DatabaseManager.getInstance(app()).getDaoSession().getBillModelDao();
        dao.detachAll();
        return dao.loadAll();
    }

    static BillModel stored(long id) {
        return BillManager.getInstance(app()).getBillByBillId(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the main looper runs (ButterKnife takes one click per looper turn). */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Presses the keypad key with that label as a finger does: down and up at its middle. */
    static void key(KeyboardView pad, String label) {
        for (Keyboard.Key k : pad.getKeyboard().getKeys()) {
            if (label.contentEquals(k.label)) {
                touch(pad, k.x + k.width / 2f + pad.getPaddingLeft(), k.y + k.height / 2f + pad.getPaddingTop());
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Lays the list out and taps the row at that adapter position. */
    static void tapRow(RecyclerView list, int position) {
        layOut(list);
        click(row(list.findViewHolderForAdapterPosition(position).itemView));
    }

    /** Lays the list out and taps the first row that shows the text. */
    static void tapRow(RecyclerView list, String shown) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (byText(list.getChildAt(i), shown) != null) {
                click(row(list.getChildAt(i)));
                return;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    /** The texts of one view id down a laid-out list, row by row. */
    static List<String> column(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            if (cell != null) texts.add(((TextView) cell).getText().toString());
        }
        return texts;
    }

    /** The view that takes a row's tap: inside a swipe-menu row, its content. */
    private static View row(View item) {
        ViewGroup content = item.findViewById(R.id.swipe_content);
        return content != null ? content.getChildAt(0) : item;
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The window added last (a popup such as the search filters), from the window manager's list. */
    @SuppressWarnings("unchecked")
    static View popup() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
            return roots.get(roots.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root that matches, child by child (a popup's frame hides its content from findViewById). */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View byId(View root, int id) {
        return find(root, v -> v.getId() == id);
    }

    static View byText(View root, String shown) {
        return find(root, v -> v instanceof TextView && shown.contentEquals(((TextView) v).getText()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
