package com.dalsanex.simpleaccout.importexport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dalsanex.simpleaccout.TestSupport.onWorker;
import static com.dalsanex.simpleaccout.TestSupport.signUp;

/** What the import and export tests do on screens: tap, tap a list row, pick a dialog item. */
final class Ui {

    private Ui() {
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at an adapter position, once the list has laid it out. */
    static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        click(row.itemView);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the item with this text in the latest MaterialDialog's list. */
    static void pickItem(String text) {
        RecyclerView list = ((MaterialDialog) dialog()).getRecyclerView();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The TextView under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The 我的 tab, tapped as a person would (the last of the bottom tabs). */
    static void openMeTab(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0);
        click(tabs.getChildAt(tabs.getChildCount() - 1));
    }

    /** A new user, signed up and logged in, with the local default book taken over as after a login. */
    static void signUpAndSync(String name) throws Exception {
        signUp(name, "secret-1");
        onWorker(() -> {
            DateSysManager.getInstance(RuntimeEnvironment.getApplication()).loginSysData();
            return null;
        });
    }
}
