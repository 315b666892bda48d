/*
 * Checks the account sheet that the add-bill screen opens from its account field. The setup seeds
 * three accounts, switches assets on and starts the main screen after its sync. Picking a row
 * fills the field, and a new bill is saved against that account; reset clears the choice. Create
 * starts the account-type list, or the login screen once logged out. The sheet helper taps the
 * field and returns the dialog's view, so each call opens the sheet again.
 */
package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.bills;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.keys;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.pickAccount;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.synced;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.ChooseAccountTypeActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.leancloud.LCUser;

/** The account picker of the add-bill screen: choose, reset, or create an account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SelectAccountTest extends WithCloudServer {
    @Before
    public void logIn() throws Exception {
        signUp("xiaohong", "secret-9");
    }

    private static View sheet(AddBillActivity addBill) {
        click(addBill.findViewById(R.id.tv_account));
        return dialog().getWindow().getDecorView();
    }

    @Test
    public void billGetsThePickedAccountAndTheSheetOffersResetAndCreate() {
        account("钱包", 0, "现金", 500, null);
        // A credit card owing 1200 against a limit of 5000.
        AccountModel card = account("招行卡", 1, "招商银行信用卡", -1200, "{\"credit\":5000}");
        account("小王", 4, "借出", 100, null);
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = synced(TestSupport.startMain().get());
        main.findViewById(R.id.fab_add_comment).performClick();
        AddBillActivity addBill = openNext(main, AddBillActivity.class);

        RecyclerView accounts = sheet(addBill).findViewById(R.id.rcv_accounts);
        assertEquals(2, accounts.getAdapter().getItemCount()); // lent and borrowed ones are left out
        // Available credit is the limit plus the negative balance: 5000 - 1200 = 3800.
        assertEquals("可用额度:3800.00", text(row(accounts, "招行卡"), R.id.tv_available_credit));
        tapRow(accounts, "钱包");
        assertEquals("钱包", text(addBill, R.id.tv_account));
        // Reset puts the field back to its prompt text, 选择账户.
        click(sheet(addBill).findViewById(R.id.tv_reset));
        assertEquals("选择账户", text(addBill, R.id.tv_account));
        pickAccount(addBill.findViewById(R.id.tv_account), "招行卡");
        // Keys 1 and 2 make an amount of 12, which is saved against the card.
        keys(addBill, "1", "2", "完成");
        TestSupport.waitFor(addBill::isFinishing);
        assertEquals(12, bills().getBillByAccountId(card.getAccountId()).get(0).getCost(), 0);

        main.findViewById(R.id.fab_add_comment).performClick();
        addBill = openNext(main, AddBillActivity.class);
        // While logged in, create goes to the account-type list.
        click(sheet(addBill).findViewById(R.id.tv_create));
        TestSupport.nextStarted(addBill, ChooseAccountTypeActivity.class);
        // After logging out, the same button goes to the login screen instead.
        LCUser.logOut();
        click(sheet(addBill).findViewById(R.id.tv_create));
        TestSupport.nextStarted(addBill, LoginActivity.class);
    }
}
