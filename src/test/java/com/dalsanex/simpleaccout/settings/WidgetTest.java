package com.dalsanex.simpleaccout.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.provider.AccountWidgetProvider;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.EditWidgetActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.leancloud.LCUser;

/** The home-screen widget (AccountWidgetProvider) and its configure screen (EditWidgetActivity). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @After
    public void tearDown() {
        LCUser.logOut();
        CloudServer.stop();
    }

    /** The update the launcher sends the provider for its widgets. */
    private void launcherUpdate(int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, AccountWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        Screens.idle();
    }

    private String shown(int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** Taps the widget; returns the screen it opens. */
    private Intent tap(int id) {
        widgets.getViewFor(id).findViewById(R.id.rl_content).performClick();
        Screens.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AccountBookModel book() {
        return AccountBookManager.getInstance(app).getAccountBook(SharedPreferencesUtils.getParam(app, "share_pre_book_id", 0L));
    }

    @Test
    public void updateShowsTodayAndMonthSpendingThenIncomeOrBudgetLeftAndTapOpensTheApp() {
        int id = widgets.createWidget(AccountWidgetProvider.class, R.layout.widget_account);
        int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        Screens.bill(0, 30, Screens.at(0, 12, 0), 1001L);
        Screens.bill(0, 20, Screens.at(otherDay, 12, 0), 1002L);
        Screens.bill(1, 100, Screens.at(otherDay, 9, 0), 1191L);

        launcherUpdate(id);
        assertEquals("30.00", shown(id, R.id.tv_today_outcome));
        assertEquals("50.00", shown(id, R.id.tv_month_outcome));
        assertEquals("月收入", shown(id, R.id.tv_tip_month_remain));
        assertEquals("100.00", shown(id, R.id.tv_month_remain));

        AccountBookModel book = book();
        book.setBookBudget(80.0);
        AccountBookManager.getInstance(app).insertOrReplace(book);
        launcherUpdate(id);
        assertEquals("月结余", shown(id, R.id.tv_tip_month_remain));
        assertEquals("30.00", shown(id, R.id.tv_month_remain));
        book.setBookBudget(40.0);
        AccountBookManager.getInstance(app).insertOrReplace(book);
        launcherUpdate(id);
        assertEquals("0.00", shown(id, R.id.tv_month_remain));

        assertEquals(MainActivity.class.getName(), tap(id).getComponent().getClassName());
    }

    @Test
    public void configureScreenIsForMembersAndItsColourOpacityAndTapReachTheWidget() throws Exception {
        int id = widgets.createWidget(AccountWidgetProvider.class, R.layout.widget_account);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, EditWidgetActivity.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        CloudServer server = CloudServer.start();
        TestSupport.signUp("xiaozhao", "secret-5");
        EditWidgetActivity refused = Screens.open(EditWidgetActivity.class, configure);
        assertTrue(refused.isFinishing());
        TestSupport.nextStarted(refused, VipActivity.class);

        TestSupport.makeVip(server);
        EditWidgetActivity edit = Screens.open(EditWidgetActivity.class, configure);
        Screens.click(edit, R.id.rl_widget_color);
        Screens.chooseInDialog(1);
        Screens.click(edit, R.id.rl_widget_click);
        Screens.chooseInDialog(1);
        Screens.click(edit, R.id.rl_widget_opacity);
        MaterialDialog opacity = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((IndicatorSeekBar) opacity.findViewById(R.id.pb_opacity)).setProgress(50);
        Screens.click(opacity.getActionButton(DialogAction.POSITIVE));
        assertEquals("黑色", Screens.text(edit, R.id.tv_theme_color));
        assertEquals("50%", Screens.text(edit, R.id.tv_opacity));
        assertEquals("记账页面", Screens.text(edit, R.id.tv_click_method));

        Screens.click(Screens.find(edit.findViewById(R.id.toolbar), ImageButton.class)); // the check icon
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(id, shadowOf(edit).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(1, (int) SharedPreferencesUtils.getParam(app, id + "_widget_color", 0));
        assertEquals(50, (int) SharedPreferencesUtils.getParam(app, id + "_widget_opacity", 90));
        assertEquals(1, (int) SharedPreferencesUtils.getParam(app, id + "_widget_click", 0));

        assertEquals(Color.WHITE, ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_today_outcome)).getCurrentTextColor());
        assertEquals(AddBillActivity.class.getName(), tap(id).getComponent().getClassName());
    }
}
