package com.dalsanex.simpleaccout.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.leancloud.LCUser;

/** What the account screen tests share: the stand-in server, typing, clicking, toasts, dialogs. */
abstract class UserScreens {
    CloudServer server;

    @Before
    public void startServer() {
        server = CloudServer.start();
    }

    @After
    public void stopServer() {
        // Dialogs that stay open (autoDismiss off) would still lay out in the next test's set-up.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        idle();
        LCUser.logOut();
        CloudServer.stop();
    }

    /** Signs a user up on the stand-in with the given login fields (e-mail, phone) and leaves her logged in. */
    LCUser signUp(String name, String password, String email, String phone) throws Exception {
        LCUser user = new LCUser();
        user.setUsername(name);
        user.setPassword(password);
        if (email != null) user.setEmail(email);
        if (phone != null) user.setMobilePhoneNumber(phone);
        TestSupport.onWorker(() -> {
            user.signUp();
            return null;
        });
        return TestSupport.onWorker(() -> LCUser.logIn(name, password).blockingFirst());
    }

    JsonObject cloudUser() {
        return server.record("_User", LCUser.getCurrentUser().getObjectId());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        return open(screen, TestSupport.nextStarted(from, screen));
    }

    /** Writes a bill on the add screen, as its callers open it: the first category, a remark, the price, done. */
    static void addBill(Activity from, String remark, String price) throws Exception {
        AddBillActivity add = open(AddBillActivity.class, new Intent(from, AddBillActivity.class));
        ((RecyclerView) add.findViewById(R.id.rcv_category)).getChildAt(0).performClick();
        type(add, R.id.et_mark, remark);
        type(add, R.id.et_price, price);
        Method keys = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        keys.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) keys.invoke(add.findViewById(R.id.main_keyview))).onKey(Keyboard.KEYCODE_DONE, null);
        waitFinished(add);
    }

    /** Waits for the screen the activity starts for this request code (plain starts, code -1, are passed over). */
    static Intent startedFor(Activity a, int requestCode) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == requestCode) found[0] = r.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen opened for a result has closed: its result goes back to the caller. */
    static void returnResult(Activity caller, Intent started, Activity done) {
        waitFinished(done);
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the toast with this text (cloud answers come back on the main looper). */
    static void waitToast(String expected) {
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitFinished(Activity a) {
        TestSupport.waitFor(a::isFinishing);
    }

    static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(condition);
    }

    static MaterialDialog dialog() {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Types into the latest input dialog and presses its button. */
    static void answer(String input, DialogAction button) {
        MaterialDialog d = dialog();
        if (input != null) d.getInputEditText().setText(input);
        d.getActionButton(button).performClick();
        idle();
    }

    /** All texts shown under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the row of a list that shows this label, where the list listens (the row or a view in it). */
    static void clickRow(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(label)) {
                clickable(row).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + texts(list));
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) return c;
        }
        return v;
    }

    static void assertShown(Activity a, int id, boolean shown) {
        assertEquals(shown, a.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
