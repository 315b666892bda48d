package com.dalsanex.simpleaccout.user;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.ui.MainActivity;

import org.robolectric.android.controller.ActivityController;

/** The 我的 tab of the main screen, as a person reaches it: the last tab of the bottom bar. */
final class MeTab {
    final ActivityController<MainActivity> main;

    private MeTab(ActivityController<MainActivity> main) {
        this.main = main;
    }

    static MeTab open(ActivityController<MainActivity> main) {
        MeTab me = new MeTab(main);
        ViewGroup tabs = me.tabs();
        me.tab(tabs.getChildCount() - 1);
        return me;
    }

    private ViewGroup tabs() {
        return (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.bottom_tab_layout)).getChildAt(0);
    }

    void tab(int i) {
        tabs().getChildAt(i).performClick();
        UserScreens.idle();
    }

    void head() {
        UserScreens.click(main.get(), R.id.rl_user_head);
    }

    String name() {
        return ((TextView) main.get().findViewById(R.id.tv_user_name)).getText().toString();
    }

    /** Comes back to the main screen from a screen opened over it. */
    void back() {
        main.pause().stop().restart().start().resume();
        UserScreens.idle();
    }
}
