/*
 * Runs the add-account flow against the cloud test server from WithCloudServer. The property tab's
 * add button opens the type list, a card type opens the bank list, and the bank opens the form;
 * each step is followed through the intent the previous screen started for a result. After a save,
 * the account is read back from the local store and from the server record. Other tests cover the
 * form's refusals and the login and membership checks on the add button, each starting from the
 * user signed up in the @Before step.
 */
package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.accounts;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.balance;
import static com.dalsanex.simpleaccout.TestSupport.changes;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.pick;
import static com.dalsanex.simpleaccout.TestSupport.propertyTab;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.AddPropertyActivity;
import com.dalsanex.simpleaccout.ui.ChooseAccountTypeActivity;
import com.dalsanex.simpleaccout.ui.ChooseBankActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.LCUser;

/** Adding an account: type → bank (cards) → the form; saved here and on the cloud with its opening balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AddAccountTest extends WithCloudServer {
    /**
     * Runs before each test so a signed-up user exists; the membership test later logs back in
     * with these same credentials.
     */
    @Before
    public void logIn() throws Exception {
        signUp("xiaohong", "secret-9");
    }

    @Test
    public void creditCardIsChosenByTypeAndBankAndSavedWithItsOpeningDebt() throws Exception {
        PropertyFragment tab = propertyTab();
        click(tab.getView().findViewById(R.id.fab_add_comment));
        // The add button starts the type list, which the test then drives directly.
        Activity types = openNext(tab.getActivity(), ChooseAccountTypeActivity.class);
        RecyclerView typeList = types.findViewById(R.id.rcv_account_type);
        tapRow(typeList, "信用卡");
        ShadowActivity.IntentForResult toBank = shadowOf(types).getNextStartedActivityForResult();
        // The credit-card row hands card type 1 to the bank list, and the same 1 becomes the saved
        // account's type.
        assertEquals(1, toBank.intent.getIntExtra("bank_card_type", -1));
        Activity banks = open(ChooseBankActivity.class, toBank.intent);
        RecyclerView bankList = banks.findViewById(R.id.rcv_banks);
        tapRow(bankList, "招商银行");
        ShadowActivity.IntentForResult toForm = shadowOf(banks).getNextStartedActivityForResult();
        // The form is built from the intent the bank list started, so it sees whatever extras the
        // bank choice added.
        AddPropertyActivity form = open(AddPropertyActivity.class, toForm.intent);
        View root = form.getWindow().getDecorView();
        // The category label joins the bank name with the card type, and for a credit card the
        // balance field is labelled as the amount owed.
        assertEquals("招商银行信用卡", text(root, R.id.tv_account_category));
        assertEquals("欠款金额", text(root, R.id.tv_account_balance_desc));

        type(form, R.id.et_account_name, "招行3366");
        type(form, R.id.et_balance, "1200");
        type(form, R.id.et_available_credit, "5000");
        click(root.findViewById(R.id.et_bill_date));
        // The day picker takes a zero-based index, so pick(4) sets bill day 5 and pick(19) sets
        // pay day 20, shown as 20日.
        pick(4);
        click(root.findViewById(R.id.et_pay_date));
        pick(19);
        assertEquals("20日", text(root, R.id.et_pay_date));
        click(root.findViewById(R.id.btn_add));
        // The save goes to the server, so the test waits until the form finishes before reading
        // the toast and result code.
        TestSupport.waitFor(form::isFinishing);
        assertEquals("保存账户成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        AccountModel card = accounts().getAccountByAccountName("招行3366");
        assertEquals(1, card.getAccountType());
        assertEquals("ic_bank_zhaoshangyinhang", card.getAccountIcon());
        // A debt typed as 1200 is stored negated as -1200, while the credit limit and both days
        // are kept in the credit JSON rather than in fields of their own.
        assertEquals(-1200, card.getAccountBalance(), 0);
        JSONObject credit = new JSONObject(card.getCreditJson());
        assertEquals(5000, credit.getDouble("credit"), 0);
        assertEquals(5, credit.getInt("billDate"));
        assertEquals(20, credit.getInt("payDate"));
        assertEquals(9, card.getSysStatus());
        // The server copy is looked up by the object id that the save stored on the local account.
        assertEquals("招行3366", server.record("Account", card.getAccountObjectId()).get("accountName").getAsString());
        // The save also writes an opening change record of type 0 carrying the same -1200, locally
        // and on the server, and the computed balance agrees with it.
        AccountChangeRecordModel opening = changes().getAccountRecordsByAccountId(card.getAccountId()).get(0);
        assertEquals(0, opening.getType());
        assertEquals(-1200, server.record("AccountChangeRecord", opening.getAccountChangeObjectId()).get("amount").getAsDouble(), 0);
        assertEquals(-1200, balance(card), 0);

        // A debt typed with a minus is the same debt.
        form = open(AddPropertyActivity.class, toForm.intent);
        // The same form intent is reused to add a second card of that bank without going back
        // through the two lists.
        type(form, R.id.et_account_name, "招行8899");
        type(form, R.id.et_balance, "-300");
        type(form, R.id.et_available_credit, "5000");
        click(form.findViewById(R.id.btn_add));
        TestSupport.waitFor(form::isFinishing);
        // The stored balance is -300, not +300, so a sign typed by hand is not negated a second
        // time.
        assertEquals(-300, balance(accounts().getAccountByAccountName("招行8899")), 0);

        // the form's OK closes the bank list, whose OK closes the type list
        shadowOf(banks).receiveResult(toForm.intent, Activity.RESULT_OK, null);
        // Each list finishes itself on getting RESULT_OK from the screen it started, which unwinds
        // the whole chain.
        assertTrue(banks.isFinishing());
        shadowOf(types).receiveResult(toBank.intent, Activity.RESULT_OK, null);
        assertTrue(types.isFinishing());
    }

    @Test
    public void formRefusesAMissingNameOrBorrowerAndANameInUse() {
        // Seeds a cash account named 钱包 so the duplicate-name check has a clash; it stays the only
        // account, which the final count relies on.
        account("钱包", 0, "现金", 10, null);
        Activity types = open(ChooseAccountTypeActivity.class, new Intent(app(), ChooseAccountTypeActivity.class));
        RecyclerView typeList = types.findViewById(R.id.rcv_account_type);

        // A cash row opens the form straight from the type list, with no bank step.
        tapRow(typeList, "现金");
        AddPropertyActivity form = open(AddPropertyActivity.class, shadowOf(types).getNextStartedActivityForResult().intent);
        type(form, R.id.et_balance, "5");
        click(form.findViewById(R.id.btn_add));
        // With only a balance typed, the missing name is refused first.
        assertEquals("请输入账户名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_account_name, "钱包");
        click(form.findViewById(R.id.btn_add));
        // A name already used by another account is refused, and the form stays open.
        assertEquals("已存在该名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The lent type is the last row, so the list is scrolled and laid out before the tap can
        // find it.
        typeList.scrollToPosition(typeList.getAdapter().getItemCount() - 1);
        idle();
        tapRow(typeList, "借出");
        form = open(AddPropertyActivity.class, shadowOf(types).getNextStartedActivityForResult().intent);
        // For lending, the name field asks who borrowed the money, and its empty check uses the
        // borrower message.
        assertEquals("借款给谁", text(form, R.id.tv_account_name_desc));
        type(form, R.id.et_balance, "5");
        click(form.findViewById(R.id.btn_add));
        assertEquals("请输入借款人名称", ShadowToast.getTextOfLatestToast());
        // None of the refused saves stored anything, so only the seeded account is counted.
        assertEquals(1, accounts().getAccountNumbersCount());
    }

    @Test
    public void addingNeedsALoginAndAFifthAccountNeedsMembership() throws Exception {
        // With five accounts already present, the add button's checks are met one at a time:
        // login, then membership, then the type list.
        for (int i = 1; i <= 5; i++) account("账户" + i, 0, "现金", i, null);
        // Once logged out, the add button sends the user to the login screen.
        LCUser.logOut();
        PropertyFragment tab = propertyTab();
        View fab = tab.getView().findViewById(R.id.fab_add_comment);
        click(fab);
        TestSupport.nextStarted(tab.getActivity(), LoginActivity.class);

        // Logs back in as the @Before user, blocking on a worker until the server answers, before
        // the next tap.
        TestSupport.onWorker(() -> LCUser.logIn("xiaohong", "secret-9").blockingFirst());
        click(fab);
        // Logged in but not a member, with five accounts already present, the tap opens the
        // membership screen instead.
        TestSupport.nextStarted(tab.getActivity(), VipActivity.class);

        // Once the server marks the user as a member, the same tap reaches the type list.
        TestSupport.makeVip(server);
        click(fab);
        TestSupport.nextStarted(tab.getActivity(), ChooseAccountTypeActivity.class);
    }
}
