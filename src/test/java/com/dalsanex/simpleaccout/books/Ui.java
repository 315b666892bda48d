package com.dalsanex.simpleaccout.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.google.gson.JsonObject;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.leancloud.LCUser;

/** What the book, category and budget screen tests share: opening screens, rows, dialogs, bills. */
final class Ui {

    private Ui() {
    }

    /** Signs a new user up on the running stand-in and syncs as the login screen does after a login. */
    static LCUser logIn(String name) throws Exception {
        LCUser user = TestSupport.signUp(name, "secret-1");
        TestSupport.onWorker(() -> {
            DateSysManager.getInstance(app()).loginSysData();
            return null;
        });
        return user;
    }

    /** The id of a new record of a cloud class, made as a client's save would make it. */
    static String cloud(CloudServer server, String className) {
        return server.add(className, new JsonObject()).get("objectId").getAsString();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the screen an Intent names, as the system would, and lets it settle. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return Ui.<T>start(intent).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The list row that shows the given text: the nearest view around that text which takes taps
     * (a swipe list wraps the adapter's row), else the whole item. Lays the list out first.
     */
    static View row(RecyclerView list, String text) {
        View view = find(layout(list), text);
        if (view == null) return null;
        for (View v = view; v != list; v = (View) v.getParent()) {
            if (v.hasOnClickListeners() || v.isLongClickable()) return v;
        }
        return list.findContainingItemView(view);
    }

    /** Lays the list out tall enough to hold every row. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text the view tree shows. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    static MaterialDialog dialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps a row of the showing list dialog. */
    static void choose(String item) {
        click(row(dialog().getRecyclerView(), item));
    }

    /** Presses the showing dialog's positive button, after typing into its input if text is given. */
    static void confirm(String input) {
        MaterialDialog dialog = dialog();
        if (input != null) dialog.getInputEditText().setText(input);
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** A date in the given month counted from this calendar month (0 = now), at noon. */
    static Date day(int monthsFromNow, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthsFromNow);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTime();
    }

    static AccountBookModel book(long id, String name, String userId, List<Long> categories) {
        AccountBookModel book = new AccountBookModel();
        book.setBookId(id);
        book.setBookName(name);
        book.setBookCategory(categories);
        book.setUserId(userId);
        return book;
    }

    /** An expense bill saved locally, as the add screen saves it. */
    static BillModel bill(long id, AccountBookModel book, long categoryId, double cost, String remark, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        BillModel bill = new BillModel();
        bill.setBillId(id);
        bill.setBookId(book.getBookId());
        bill.setUserId(book.getUserId());
        bill.setCategoryId(categoryId);
        bill.setCost(cost);
        bill.setRemark(remark);
        bill.setDate(date);
        bill.setYear(calendar.get(Calendar.YEAR));
        bill.setMonth(calendar.get(Calendar.MONTH) + 1);
        bill.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        BillManager.getInstance(app()).insertOrReplace(bill);
        return bill;
    }
}
