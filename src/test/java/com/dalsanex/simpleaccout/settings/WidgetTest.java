/*
 * Drives the home-screen widget through Robolectric's ShadowAppWidgetManager. createWidget gives
 * an id, launcherUpdate broadcasts an update for that id to AccountWidgetProvider, and shown and
 * tap read or click the views rendered for it. The first test seeds bills and a budget and checks
 * today's spending, the month's spending and the remaining figure. The second opens
 * EditWidgetActivity as a configure request; it is refused for a non-member, then after makeVip
 * sets colour, click target and opacity and confirms. Settings are saved per widget under keys
 * prefixed with the widget id, and the confirm result carries that id back.
 */
package com.dalsanex.simpleaccout.settings;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.at;
import static com.dalsanex.simpleaccout.TestSupport.chooseInDialog;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.find;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.text;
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

import java.util.Calendar;


/** The home-screen widget (AccountWidgetProvider) and its configure screen (EditWidgetActivity). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the widget manager, made once per test instance and used to create widgets and
     * read their rendered views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @After
    public void tearDown() {
        logOutAndStopServers();
    }

    /** The update the launcher sends the provider for its widgets. */
    private void launcherUpdate(int id) {
        // The explicit component sends the broadcast only to AccountWidgetProvider; idle() lets
        // its update run before any view is read.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, AccountWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
    }

    private String shown(int id, int viewId) {
        // getViewFor returns the view inflated from the widget's latest RemoteViews, so it
        // reflects the last update.
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** Taps the widget; returns the screen it opens. */
    private Intent tap(int id) {
        // rl_content is the clicked area; the activity its intent starts is recorded on the
        // application's shadow.
        widgets.getViewFor(id).findViewById(R.id.rl_content).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AccountBookModel book() {
        // The current book id is read from share_pre_book_id, with 0 when unset.
        return AccountBookManager.getInstance(app).getAccountBook(SharedPreferencesUtils.getParam(app, "share_pre_book_id", 0L));
    }

    @Test
    public void updateShowsTodayAndMonthSpendingThenIncomeOrBudgetLeftAndTapOpensTheApp() {
        int id = widgets.createWidget(AccountWidgetProvider.class, R.layout.widget_account);
        // A day this month other than today: 2 on the 1st, otherwise 1, so those bills count for
        // the month but not for today.
        int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        savedBill(1, 30, 0, 1001L, at(0, 12, 0), null);
        savedBill(2, 20, 0, 1002L, at(otherDay, 12, 0), null);
        // Type 1 with 100 is the month income shown when no budget is set.
        savedBill(3, 100, 1, 1191L, at(otherDay, 9, 0), null);

        launcherUpdate(id);
        assertEquals("30.00", shown(id, R.id.tv_today_outcome));
        // Month spending 30 + 20 = 50.
        assertEquals("50.00", shown(id, R.id.tv_month_outcome));
        assertEquals("月收入", shown(id, R.id.tv_tip_month_remain));
        assertEquals("100.00", shown(id, R.id.tv_month_remain));

        AccountBookModel book = book();
        book.setBookBudget(80.0);
        AccountBookManager.getInstance(app).insertOrReplace(book);
        launcherUpdate(id);
        assertEquals("月结余", shown(id, R.id.tv_tip_month_remain));
        // Budget 80 minus spending 50 leaves 30.
        assertEquals("30.00", shown(id, R.id.tv_month_remain));
        book.setBookBudget(40.0);
        AccountBookManager.getInstance(app).insertOrReplace(book);
        launcherUpdate(id);
        // Budget 40 minus 50 would be −10, shown as 0.00, so the remaining figure does not go
        // below zero.
        assertEquals("0.00", shown(id, R.id.tv_month_remain));

        // With no click setting saved, a tap opens the main screen.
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
        // Signed in but not a member: the screen finishes at once and starts VipActivity.
        EditWidgetActivity refused = open(EditWidgetActivity.class, configure);
        assertTrue(refused.isFinishing());
        TestSupport.nextStarted(refused, VipActivity.class);

        // After makeVip the same configure intent is accepted.
        TestSupport.makeVip(server);
        EditWidgetActivity edit = open(EditWidgetActivity.class, configure);
        click(edit, R.id.rl_widget_color);
        chooseInDialog(1);
        click(edit, R.id.rl_widget_click);
        chooseInDialog(1);
        click(edit, R.id.rl_widget_opacity);
        ((IndicatorSeekBar) dialog().findViewById(R.id.pb_opacity)).setProgress(50);
        // answer(null, POSITIVE) confirms the opacity dialog with the seek bar at 50.
        answer(null, DialogAction.POSITIVE);
        // Colour choice 1 and click choice 1 show their labels here.
        assertEquals("黑色", text(edit, R.id.tv_theme_color));
        assertEquals("50%", text(edit, R.id.tv_opacity));
        assertEquals("记账页面", text(edit, R.id.tv_click_method));

        // The toolbar's only ImageButton is the confirm action.
        click(find(edit.findViewById(R.id.toolbar), ImageButton.class)); // the check icon
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(id, shadowOf(edit).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Keys are the widget id followed by a suffix; each default differs from the expected
        // value.
        assertEquals(1, (int) SharedPreferencesUtils.getParam(app, id + "_widget_color", 0));
        assertEquals(50, (int) SharedPreferencesUtils.getParam(app, id + "_widget_opacity", 90));
        assertEquals(1, (int) SharedPreferencesUtils.getParam(app, id + "_widget_click", 0));

        // Colour 1 turns the widget's text white, so confirming also refreshed the widget itself.
        assertEquals(Color.WHITE, ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_today_outcome)).getCurrentTextColor());
        assertEquals(AddBillActivity.class.getName(), tap(id).getComponent().getClassName());
    }
}
