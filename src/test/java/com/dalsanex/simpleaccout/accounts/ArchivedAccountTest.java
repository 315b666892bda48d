/*
 * Covers the archived-accounts screen opened from the property tab. Archived accounts leave the
 * tab, show up in their own list with a balance, open the account detail when tapped, and go back
 * to the main list when unarchived. One archived account is uploaded to the cloud test server and
 * one exists only locally. Unarchiving is therefore checked against both the server record and the
 * local store, including while a server save is still pending.
 */
package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.accounts;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.propertyTab;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.up;
import static com.dalsanex.simpleaccout.TestSupport.upload;
import static com.dalsanex.simpleaccout.TestSupport.viewShowing;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.ArchivedPropertyActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 已归档: the archived accounts, opened and taken back into the list. */
@RunWith(RobolectricTestRunner.class)
public class ArchivedAccountTest extends WithCloudServer {
    @Before
    public void logIn() throws Exception {
        signUp("xiaohong", "secret-9");
    }

    /**
     * Marks the account archived with the given order and writes it to the local store only; the
     * caller uploads it separately when a server copy is needed.
     */
    private static AccountModel archived(AccountModel a, long order) {
        a.setIsArchived(true);
        a.setOrder(order);
        accounts().updateAccount(a);
        return a;
    }

    @Test
    public void archiveListsOpensAndGivesBackAccounts() throws Exception {
        // Archived and uploaded before the tab opens, so the server record starts with isArchived
        // true.
        AccountModel synced = upload(archived(account("旧钱包", 0, "现金", 40, null), 2000L));
        PropertyFragment tab = propertyTab();
        AccountModel local = archived(account("存折", 0, "储蓄卡", 10, null), 1000L); // after the start's sync: here only
        // An archived account is not shown on the property tab.
        assertNull(findText(tab.getView(), "旧钱包"));
        click(tab.getView().findViewById(R.id.ib_archived));
        Activity archive = openNext(tab.getActivity(), ArchivedPropertyActivity.class);
        RecyclerView list = archive.findViewById(R.id.rcv_hidden_account);
        // The archive list shows the balance with two decimals, so 40 appears as 40.00.
        assertEquals("40.00", text(row(list, "旧钱包"), R.id.tv_balance));

        // Tapping a row's main area opens the detail screen with that row's local account id.
        up(viewShowing(list, "存折"), R.id.fl_main).performClick();
        assertEquals((long) local.getAccountId(),
                TestSupport.nextStarted(archive, AccountDetailActivity.class).getLongExtra("account_id", 0));

        row(list, "旧钱包").findViewById(R.id.tv_unarchived).performClick();
        // Straight after the tap the server still says archived, because the save has not answered
        // yet.
        assertTrue(server.record("Account", synced.getAccountObjectId()).get("isArchived").getAsBoolean());
        up(viewShowing(list, "存折"), R.id.fl_main).performClick(); // before the save answers: the row below moved up
        assertEquals((long) local.getAccountId(),
                TestSupport.nextStarted(archive, AccountDetailActivity.class).getLongExtra("account_id", 0));
        // Once the save answers, the row is gone and both copies are unarchived; 存折 is still
        // listed, so the empty view stays hidden.
        TestSupport.waitFor(() -> findText(list, "旧钱包") == null);
        assertFalse(server.record("Account", synced.getAccountObjectId()).get("isArchived").getAsBoolean());
        assertFalse(accounts().loadAccountById(synced.getAccountId()).getIsArchived());
        assertEquals(View.GONE, archive.findViewById(R.id.rl_empty).getVisibility());

        // For the local-only account the test only idles before reading it back.
        row(list, "存折").findViewById(R.id.tv_unarchived).performClick();
        idle();
        AccountModel back = accounts().loadAccountById(local.getAccountId());
        assertFalse(back.getIsArchived());
        // Unarchived, it ends with sysStatus 1, the list is empty so the empty view shows, and
        // both accounts are still stored.
        assertEquals(1, back.getSysStatus());
        assertEquals(View.VISIBLE, archive.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(2, accounts().loadAccounts().size());
    }
}
