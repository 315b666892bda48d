package com.dalsanex.simpleaccout.member;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.ui.MainActivity;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What this package's screen tests share: the 我的 tab, a click, the last toast. */
final class MemberScreens {

    private MemberScreens() {
    }

    /** Opens the 我的 tab (the last bottom tab) as a tap does and returns the main screen. */
    static MainActivity meTab(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.findViewById(R.id.ll_day_signin));
        return main;
    }

    static void click(android.app.Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
