/*
 * Robolectric tests of the 资产 tab, each run after a fresh sign-up against the cloud server from
 * WithCloudServer. Accounts are created through TestSupport, some have their fields adjusted and
 * saved with updateAccount, and then the tab is reached either through MainActivity or directly
 * with propertyTab. The tests check the shown totals and group labels, hiding of amounts through
 * the tab icon and through settings, reordering by a simulated drag that the local drag helper
 * performs, and archiving. Archiving opens the membership screen until makeVip has made the user a
 * member.
 */
package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.accounts;
import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.comeBackTo;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.propertyTab;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.synced;
import static com.dalsanex.simpleaccout.TestSupport.tapTab;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.upload;
import static com.dalsanex.simpleaccout.TestSupport.viewShowing;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.ArchivedPropertyActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SettingActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The 资产 tab: accounts grouped by type with totals, hidden amounts, drag to reorder, archive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AccountListTest extends WithCloudServer {
    /**
     * Runs after the superclass starts the server, so the sign-up reaches it.
     */
    @Before
    public void logIn() throws Exception {
        signUp("xiaohong", "secret-9");
    }

    @Test
    public void tabShowsGroupsAndTotalsHidesAmountsAndOpensAnAccount() {
        AccountModel cash = account("钱包", 0, "现金", 300, null);
        account("招行卡", 1, "招商银行信用卡", -1200, "{\"credit\":5000}");
        // Type 4 puts the account in the 应收账户 group.
        AccountModel lent = account("小王", 4, "借出", 100, null);
        // Excluding the account from the totals is what shows it as 不计入总资产.
        lent.setIsAddAll(false);
        accounts().updateAccount(lent);

        // 我的 → the 资产 switch adds the tab (third of four), which then shows the list
        MainActivity main = synced(TestSupport.startMain().get());
        // Before the switch, index 2 is 我的; after the switch adds 资产, the same index opens 资产.
        tapTab(main, 2);
        click(main.findViewById(R.id.switch_property));
        assertTrue(SharedPreferencesUtils.getParam(app(), "is_open_property", false));
        tapTab(main, 2);
        View root = main.findViewById(R.id.rcv_property).getRootView();

        // Net assets are 300 - 1200 = -900; the excluded 100 does not count.
        assertEquals("-900.00", text(root, R.id.tv_net_assets));
        assertEquals("300.00", text(root, R.id.tv_property));
        // The debt is shown as a positive amount.
        assertEquals("1200.00", text(root, R.id.tv_debt));
        // The strings must match character for character, colon form included; available credit is
        // 5000 - 1200 = 3800.
        for (String t : new String[]{"资金账户", "共计:300.00", "信用账户", "共计:-1200.00", "可用额度:3800.00",
                "应收账户", "共计：0.00", "不计入总资产"}) viewShowing(root, t);

        // The eye icon stores the hide flag and masks every amount on the tab.
        click(root.findViewById(R.id.iv_property_hide));
        assertTrue(SharedPreferencesUtils.getParam(app(), "is_hide_property", false));
        assertEquals("***", text(root, R.id.tv_net_assets));
        assertNull(findText(root, "300.00"));
        assertNull(findText(root, "可用额度:3800.00"));

        ((View) viewShowing(root, "钱包").getParent()).performClick();
        assertEquals((long) cash.getAccountId(),
                TestSupport.nextStarted(main, AccountDetailActivity.class).getLongExtra("account_id", 0));
    }

    @Test
    public void hidingAmountsInSettingsMasksTheTabTotalsOnReturn() {
        account("钱包", 0, "现金", 300, null);
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        ActivityController<MainActivity> start = TestSupport.startMain();
        MainActivity main = synced(start.get());
        tapTab(main, 2);
        View root = main.findViewById(R.id.rcv_property).getRootView();
        assertEquals("300.00", text(root, R.id.tv_net_assets));

        // Each pass flips the settings switch: the first pass hides the amounts as ***, the second
        // shows 300.00 again.
        for (String totals : new String[]{"***", "300.00"}) {
            click(openMeTab(main), R.id.rl_setting);
            click(openNext(main, SettingActivity.class), R.id.switch_hide_property);
            // Resuming the main activity, then selecting the tab again, is what makes the tab
            // re-read the hide flag.
            comeBackTo(start);
            tapTab(main, 2);
            assertEquals(totals, text(root, R.id.tv_net_assets));
            assertEquals(totals, text(root, R.id.tv_property));
        }
    }

    @Test
    public void dragSwapsTheOrderWithinAGroupOnly() {
        AccountModel older = account("老卡", 0, "储蓄卡", 10, null);
        // The orders are set explicitly, so the swap can be checked against known values.
        older.setOrder(1000L);
        accounts().updateAccount(older);
        AccountModel newer = account("新卡", 0, "储蓄卡", 20, null);
        newer.setOrder(2000L);
        accounts().updateAccount(newer);
        account("白条", 1, "白条", -5, null);
        RecyclerView list = propertyTab().getView().findViewById(R.id.rcv_property);

        // Dragging between rows of different types leaves every order as it was.
        drag(list, row(list, "白条"), row(list, "老卡")); // to another type: refused
        assertEquals(2000L, accounts().loadAccountById(newer.getAccountId()).getOrder());

        drag(list, row(list, "新卡"), row(list, "老卡"));
        AccountModel a = accounts().loadAccountById(older.getAccountId());
        AccountModel b = accounts().loadAccountById(newer.getAccountId());
        // The drag swaps the two order values, not the positions computed from them.
        assertEquals(2000L, a.getOrder());
        assertEquals(1000L, b.getOrder());
        // The moved account gets sysStatus 1.
        assertEquals(1, a.getSysStatus());
        // After the swap 老卡 holds 2000 and sits above 新卡 with 1000, so a larger order sorts
        // higher.
        assertTrue(row(list, "老卡").getTop() < row(list, "新卡").getTop());
    }

    /** Long-presses a row and moves the finger onto another, as ItemTouchHelper expects. */
    private static void drag(RecyclerView list, View from, View to) {
        long down = SystemClock.uptimeMillis();
        // The drag starts at the centre of the source row.
        float x = from.getWidth() / 2f, y = (from.getTop() + from.getBottom()) / 2f;
        // The finger ends a third of a row beyond the target's centre, in the direction of travel.
        // Example: from top 0, target top 200 and height 100 give 250 + 33.3 = 283.3. Rows at the
        // same top give no offset.
        float toY = (to.getTop() + to.getBottom()) / 2f + Math.signum(to.getTop() - from.getTop()) * to.getHeight() / 3f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling one second holds the press long enough for the long-press that starts the drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ten interpolated moves, each followed by idle, let ItemTouchHelper follow the finger
        // instead of jumping.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + (toY - y) * i / 10f, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        // Idling after the release lets the drop finish before the orders are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void archivingIsForMembersAndMovesTheAccountToTheArchive() throws Exception {
        // Uploading gives the account an object id, so the later server wait can find its record.
        AccountModel cash = upload(account("零钱", 0, "现金", 50, null));
        PropertyFragment tab = propertyTab();
        View root = tab.getView();

        viewShowing(root, "零钱"); // the swipe menu's 归档 of that row
        root.findViewById(R.id.tv_archived).performClick();
        // Without membership, archiving only starts VipActivity and changes nothing.
        TestSupport.nextStarted(tab.getActivity(), VipActivity.class);
        assertFalse(accounts().loadAccountById(cash.getAccountId()).getIsArchived());

        // After makeVip the same tap asks for confirmation instead.
        TestSupport.makeVip(server);
        root.findViewById(R.id.tv_archived).performClick();
        assertEquals("是否归档账户", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        answer(null, DialogAction.POSITIVE);
        assertTrue(accounts().loadAccountById(cash.getAccountId()).getIsArchived());
        assertNull(findText(root, "零钱"));
        // 零钱 was the only account, so archiving it leaves the list empty and shows the empty view.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_empty).getVisibility());
        // The local change is immediate, but the server copy is waited for.
        TestSupport.waitFor(() -> server.record("Account", cash.getAccountObjectId()).get("isArchived").getAsBoolean());

        // The archive button opens the list of archived accounts.
        click(root.findViewById(R.id.ib_archived));
        TestSupport.nextStarted(tab.getActivity(), ArchivedPropertyActivity.class);
    }
}
