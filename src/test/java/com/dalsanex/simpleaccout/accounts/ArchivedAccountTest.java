package com.dalsanex.simpleaccout.accounts;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.ArchivedPropertyActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;

import org.junit.Test;

/** 已归档: the archived accounts, opened and taken back into the list. */
public class ArchivedAccountTest extends Screens {
    private static AccountModel archived(AccountModel a, long order) {
        a.setIsArchived(true);
        a.setOrder(order);
        accounts().updateAccount(a);
        return a;
    }

    @Test
    public void archiveListsOpensAndGivesBackAccounts() throws Exception {
        AccountModel synced = upload(archived(account("旧钱包", 0, "现金", 40, null), 2000L));
        PropertyFragment tab = propertyTab();
        AccountModel local = archived(account("存折", 0, "储蓄卡", 10, null), 1000L); // after the start's sync: here only
        assertNull(findText(tab.getView(), "旧钱包"));
        click(tab.getView().findViewById(R.id.ib_archived));
        Activity archive = next(tab.getActivity(), ArchivedPropertyActivity.class);
        RecyclerView list = archive.findViewById(R.id.rcv_hidden_account);
        assertEquals("40.00", shown(row(text(list, "旧钱包"), list), R.id.tv_balance));

        up(text(list, "存折"), R.id.fl_main).performClick();
        assertEquals((long) local.getAccountId(),
                TestSupport.nextStarted(archive, AccountDetailActivity.class).getLongExtra("account_id", 0));

        row(text(list, "旧钱包"), list).findViewById(R.id.tv_unarchived).performClick();
        assertTrue(server.record("Account", synced.getAccountObjectId()).get("isArchived").getAsBoolean());
        TestSupport.waitFor(() -> findText(list, "旧钱包") == null);
        assertFalse(server.record("Account", synced.getAccountObjectId()).get("isArchived").getAsBoolean());
        assertFalse(accounts().loadAccountById(synced.getAccountId()).getIsArchived());
        assertEquals(View.GONE, archive.findViewById(R.id.rl_empty).getVisibility());

        row(text(list, "存折"), list).findViewById(R.id.tv_unarchived).performClick();
        idle();
        AccountModel back = accounts().loadAccountById(local.getAccountId());
        assertFalse(back.getIsArchived());
        assertEquals(1, back.getSysStatus());
        assertEquals(View.VISIBLE, archive.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(2, accounts().loadAccounts().size());
    }
}
