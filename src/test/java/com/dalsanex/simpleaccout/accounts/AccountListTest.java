package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.accounts.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.ArchivedPropertyActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import cn.leancloud.LCUser;

/** The 资产 tab: accounts grouped by type with totals, hidden amounts, drag to reorder, archive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AccountListTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        clicksOn();
        server = CloudServer.start();
        TestSupport.signUp("xiaohong", "secret-9");
    }

    @After
    public void tearDown() {
        idle();
        LCUser.logOut();
        CloudServer.stop();
    }

    @Test
    public void tabShowsGroupsAndTotalsHidesAmountsAndOpensAnAccount() {
        AccountModel cash = account("钱包", 0, "现金", 300, null);
        account("招行卡", 1, "招商银行信用卡", -1200, "{\"credit\":5000}");
        AccountModel lent = account("小王", 4, "借出", 100, null);
        lent.setIsAddAll(false);
        AccountManager.getInstance(app()).updateAccount(lent);

        // 我的 → the 资产 switch adds the tab (third of four), which then shows the list
        MainActivity main = synced(TestSupport.startMain().get());
        tapTab(main, 2);
        ((android.widget.CompoundButton) main.findViewById(R.id.switch_property)).performClick();
        idle();
        assertTrue(SharedPreferencesUtils.getParam(app(), "is_open_property", false));
        tapTab(main, 2);
        View root = main.findViewById(R.id.rcv_property).getRootView();

        assertEquals("-900.00", ((android.widget.TextView) root.findViewById(R.id.tv_net_assets)).getText().toString());
        assertEquals("300.00", ((android.widget.TextView) root.findViewById(R.id.tv_property)).getText().toString());
        assertEquals("1200.00", ((android.widget.TextView) root.findViewById(R.id.tv_debt)).getText().toString());
        text(root, "资金账户");
        text(root, "共计:300.00");
        text(root, "信用账户");
        text(root, "共计:-1200.00");
        text(root, "可用额度:3800.00");
        text(root, "应收账户");
        text(root, "共计：0.00");
        text(root, "不计入总资产");

        root.findViewById(R.id.iv_property_hide).performClick();
        idle();
        assertTrue(SharedPreferencesUtils.getParam(app(), "is_hide_property", false));
        assertEquals("***", ((android.widget.TextView) root.findViewById(R.id.tv_net_assets)).getText().toString());
        assertNull(findText(root, "300.00"));
        assertNull(findText(root, "可用额度:3800.00"));

        ((View) text(root, "钱包").getParent()).performClick();
        assertEquals((long) cash.getAccountId(),
                TestSupport.nextStarted(main, AccountDetailActivity.class).getLongExtra("account_id", 0));
    }

    @Test
    public void dragSwapsTheOrderWithinAGroupOnly() {
        AccountModel older = account("老卡", 0, "储蓄卡", 10, null);
        older.setOrder(1000L);
        AccountManager.getInstance(app()).updateAccount(older);
        AccountModel newer = account("新卡", 0, "储蓄卡", 20, null);
        newer.setOrder(2000L);
        AccountManager.getInstance(app()).updateAccount(newer);
        account("白条", 1, "白条", -5, null);
        RecyclerView list = propertyTab().getView().findViewById(R.id.rcv_property);

        drag(list, row(text(list, "白条"), list), row(text(list, "老卡"), list)); // to another type: refused
        assertEquals(2000L, AccountManager.getInstance(app()).loadAccountById(newer.getAccountId()).getOrder());

        drag(list, row(text(list, "新卡"), list), row(text(list, "老卡"), list));
        AccountModel a = AccountManager.getInstance(app()).loadAccountById(older.getAccountId());
        AccountModel b = AccountManager.getInstance(app()).loadAccountById(newer.getAccountId());
        assertEquals(2000L, a.getOrder());
        assertEquals(1000L, b.getOrder());
        assertEquals(1, a.getSysStatus());
        assertTrue(row(text(list, "老卡"), list).getTop() < row(text(list, "新卡"), list).getTop());
    }

    /** Long-presses a row and moves the finger onto another, as ItemTouchHelper expects. */
    private static void drag(RecyclerView list, View from, View to) {
        long down = SystemClock.uptimeMillis();
        float x = from.getWidth() / 2f, y = (from.getTop() + from.getBottom()) / 2f;
        float toY = (to.getTop() + to.getBottom()) / 2f + Math.signum(to.getTop() - from.getTop()) * to.getHeight() / 3f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + (toY - y) * i / 10f, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void archivingIsForMembersAndMovesTheAccountToTheArchive() throws Exception {
        AccountModel cash = upload(account("零钱", 0, "现金", 50, null));
        PropertyFragment tab = propertyTab();
        View root = tab.getView();

        text(root, "零钱"); // the swipe menu's 归档 of that row
        root.findViewById(R.id.tv_archived).performClick();
        TestSupport.nextStarted(tab.getActivity(), VipActivity.class);
        assertFalse(AccountManager.getInstance(app()).loadAccountById(cash.getAccountId()).getIsArchived());

        TestSupport.makeVip(server);
        root.findViewById(R.id.tv_archived).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否归档账户", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(AccountManager.getInstance(app()).loadAccountById(cash.getAccountId()).getIsArchived());
        assertNull(findText(root, "零钱"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_empty).getVisibility());
        TestSupport.waitFor(() -> server.record("Account", cash.getAccountObjectId()).get("isArchived").getAsBoolean());

        click(root.findViewById(R.id.ib_archived));
        TestSupport.nextStarted(tab.getActivity(), ArchivedPropertyActivity.class);
    }

    static void dump(View v, String ind) {
        if (v instanceof android.widget.TextView) System.out.println(ind + v.getClass().getSimpleName() + " " + ((android.widget.TextView) v).getText() + " shown=" + v.isShown());
        else System.out.println(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
