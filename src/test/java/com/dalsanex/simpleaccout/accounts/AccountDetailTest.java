/*
 * Robolectric tests of the account detail screen, each run against the cloud server that
 * WithCloudServer starts, after a fresh sign-up. Each test builds accounts and bills through
 * TestSupport helpers and the local bill() helper, opens AccountDetailActivity for one account,
 * and drives it through clicks, keypad keys, menu items and dialog answers. The results are
 * checked on three sides: the texts the screen shows, the local DAOs reached through bills(),
 * changes() and accounts(), and the records the server holds. A test that returns to the detail
 * screen resumes it through its ActivityController with comeBackTo, and only then reads the
 * refreshed numbers.
 */
package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.TestSupport.accountDetail;
import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.accounts;
import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.balance;
import static com.dalsanex.simpleaccout.TestSupport.bills;
import static com.dalsanex.simpleaccout.TestSupport.changes;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.comeBackTo;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.keys;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.pickAccount;
import static com.dalsanex.simpleaccout.TestSupport.propertyTab;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.type;
import static com.dalsanex.simpleaccout.TestSupport.up;
import static com.dalsanex.simpleaccout.TestSupport.upload;
import static com.dalsanex.simpleaccout.TestSupport.viewShowing;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.ui.AddPropertyActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** One account: balance and credit, its history by billing period, bills opened, quick actions, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccountDetailTest extends WithCloudServer {
    @Before
    public void logIn() throws Exception {
        signUp("xiaohong", "secret-9");
    }

    /** A bill of the logged-in user in the current book, as AddBillActivity keeps one (type 2: a transfer to `to`). */
    private static BillModel bill(int type, double cost, Date date, AccountModel account, AccountModel to) {
        // The base bill comes from TestSupport.bill; this helper only adds the account links.
        // Those differ by type, so a transfer never gets a category.
        BillModel b = TestSupport.bill(type, cost, date);
        // For type 2, account is the source and to is the target; for any other type, to is
        // ignored and may be null.
        if (type == 2) {
            b.setTransferFromAccountId(account.getAccountId());
            b.setTransferToAccountId(to.getAccountId());
        } else {
            // Every non-transfer bill uses category 1001, which is why the first test can look
            // that category's name up from the database.
            b.setCategoryId(1001L);
            b.setAccountId(account.getAccountId());
        }
        // The owner is copied from the account, so the bill belongs to whoever owns the account it
        // is booked on.
        b.setUserId(account.getUserId());
        // The bill that saveBill returns is what callers keep, for example to compare getBillId
        // later.
        return saveBill(b);
    }
    @Test
    public void creditCardShowsItsLimitAndBillsByPeriodAndOpensABill() {
        // Cash balance 500, with no extra settings.
        AccountModel cash = account("钱包", 0, "现金", 500, null);
        // The card's balance is stored as -1000, a debt, and its JSON holds the limit, the bill
        // day and the pay day that the screen reads back.
        AccountModel card = account("招行卡", 1, "招商银行信用卡", -1000, "{\"credit\":5000,\"billDate\":5,\"payDate\":20}");
        BillModel lunch = bill(0, 200, inMonth(-1, 10), card, null);    // after the bill day: this month's period
        bill(0, 100, inMonth(-1, 3), card, null);                       // before it: last month's
        bill(2, 300, inMonth(-1, 20), cash, card);                      // repaid from 钱包

        PropertyFragment tab = propertyTab();
        ((View) viewShowing(tab.getView(), "招行卡").getParent()).performClick();
        AccountDetailActivity detail = openNext(tab.getActivity(), AccountDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // A negative balance is shown as a positive amount under the debt label.
        assertEquals("当前欠款", text(root, R.id.tv_account_balance_desc));
        assertEquals("1000.00", text(root, R.id.tv_account_balance));
        assertEquals("5000.00", text(root, R.id.tv_credit));
        // Remaining credit is limit minus debt: 5000 - 1000 = 4000.
        assertEquals("4000.00", text(root, R.id.tv_remain_credit));
        assertEquals("每月5日", text(root, R.id.tv_bill_date));
        assertEquals("每月20日", text(root, R.id.tv_pay_date));

        RecyclerView list = root.findViewById(R.id.src_account_details);
        // Each billing period is one folded row until it is clicked.
        assertEquals(3, list.getAdapter().getItemCount()); // three periods, folded
        View thisPeriod = row(list, month(0));
        assertEquals("流出:200.00", text(thisPeriod, R.id.tv_outcome));
        // The 300 repayment from 钱包 counts as inflow in the same period as the 200 outflow.
        assertEquals("流入:300.00", text(thisPeriod, R.id.tv_income));
        assertEquals("流出:100.00", text(row(list, month(-1)), R.id.tv_outcome));
        // Clicking a period row expands it, and idle lets the main looper apply the change before
        // the rows are searched.
        thisPeriod.performClick();
        idle();
        // A transfer row is labelled with its source and target account names.
        viewShowing(list, "钱包→招行卡");
        viewShowing(list, "+300.00");
        // The category name is read from the database rather than written out, so the row can be
        // found whatever name category 1001 has.
        String category = DatabaseManager.getInstance(app()).getDaoSession().getCategoryModelDao().load(1001L).getCategoryName();
        // The bill row is clicked through its fl_main view, reached upward from the category text.
        up(viewShowing(list, category), R.id.fl_main).performClick();
        // The started intent must carry the lunch bill's id; with a default of 0, a missing extra
        // fails the comparison.
        assertEquals((long) lunch.getBillId(), TestSupport.nextStarted(detail, BillDetailActivity.class).getLongExtra("bill_id", 0));
    }

    /** The label of a period counted from this month ("2024年03月"). */
    private static String month(int months) {
        // Calendar.add carries into the year: in January, month(-1) gives December of the year
        // before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        // MONTH is zero-based, hence the +1, and %02d pads the month, so March gives "03".
        return String.format("%d年%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    @Test
    public void repayingTheCardFromItsDetailMovesBothBalancesAndABillLowersIt() throws Exception {
        AccountModel cash = account("钱包", 0, "现金", 500, null);
        AccountModel card = account("招行卡", 1, "招商银行信用卡", -1000, "{\"credit\":5000}");
        // This sets directly the flag that the 资产 switch in 我的 writes.
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        // The controller is kept so that comeBackTo can resume this same detail screen after each
        // form closes.
        ActivityController<AccountDetailActivity> controller = accountDetail(card);
        AccountDetailActivity detail = controller.get();

        click(detail.findViewById(R.id.btn_pay));
        AddBillActivity repay = openNext(detail, AddBillActivity.class);
        // Pay opens the bill form as a transfer whose target is already this card.
        assertEquals("招行卡", text(repay, R.id.tv_transfer_to_account_name));
        pickAccount(repay.findViewById(R.id.rl_transfer_from), "钱包");
        assertEquals("500.00", text(repay, R.id.tv_transfer_from_account_balance));
        // The keypad builds 300 digit by digit, and 完成 saves.
        keys(repay, "3", "0", "0", "完成");
        // Saving finishes the form, and the test waits for that before reading any data.
        TestSupport.waitFor(repay::isFinishing);

        BillModel transfer = bills().getBillTransferByAccountId(card.getAccountId()).get(0);
        assertEquals(300, transfer.getCost(), 0);
        assertEquals(cash.getAccountId(), transfer.getTransferFromAccountId());
        assertNotNull(server.record("Bill", transfer.getBillObjectId()));
        // The source loses the amount: 500 - 300 = 200.
        assertEquals(200, balance(cash), 0);
        comeBackTo(controller);
        // Debt 1000 - 300 = 700, so remaining credit is 5000 - 700 = 4300.
        assertEquals("700.00", text(detail, R.id.tv_account_balance));
        assertEquals("4300.00", text(detail, R.id.tv_remain_credit));

        click(detail.findViewById(R.id.btn_add_bill));
        AddBillActivity spend = openNext(detail, AddBillActivity.class);
        // Adding a bill from the detail screen presets this card as its account.
        assertEquals("招行卡", text(spend, R.id.tv_account));
        keys(spend, "5", "0", "完成");
        TestSupport.waitFor(spend::isFinishing);
        comeBackTo(controller);
        // The 50 spend raises the debt: 700 + 50 = 750.
        assertEquals("750.00", text(detail, R.id.tv_account_balance));
        // Only the spend counts here, because the transfer is linked through its transfer ids, not
        // its account id.
        assertEquals(1, bills().getBillByAccountId(card.getAccountId()).size());

        // Overpaid by 250, the card has that much more than its limit left.
        click(detail.findViewById(R.id.btn_pay));
        repay = openNext(detail, AddBillActivity.class);
        pickAccount(repay.findViewById(R.id.rl_transfer_from), "钱包");
        keys(repay, "1", "0", "0", "0", "完成");
        TestSupport.waitFor(repay::isFinishing);
        comeBackTo(controller);
        // The debt becomes 750 - 1000 = -250, so remaining credit is 5000 - (-250) = 5250.
        assertEquals("5250.00", text(detail, R.id.tv_remain_credit));
    }

    @Test
    public void editingTheBalanceRecordsTheChangeAndDeletingTheRecordUndoesIt() throws Exception {
        // Uploading first gives the account an object id on the server, which the later server
        // checks look up.
        AccountModel cash = upload(account("钱包", 0, "现金", 500, null));
        ActivityController<AccountDetailActivity> controller = accountDetail(cash);
        AccountDetailActivity detail = controller.get();

        for (String typed : new String[]{"800", "800"}) { // the second save changes nothing
            shadowOf(detail).clickMenuItem(R.id.menu_edit);
            AddPropertyActivity form = openNext(detail, AddPropertyActivity.class);
            type(form, R.id.et_balance, typed);
            click(form.findViewById(R.id.btn_add));
            TestSupport.waitFor(form::isFinishing);
        }
        List<AccountChangeRecordModel> records = changes().getAccountRecordsByAccountId(cash.getAccountId());
        assertEquals(2, records.size());
        // The records are not assumed to come in any order; the change is the one of type 1.
        AccountChangeRecordModel change = records.get(0).getType() == 1 ? records.get(0) : records.get(1);
        // The amount is the difference between the new and old balance: 800 - 500 = 300.
        assertEquals(300, change.getAmount(), 0);
        assertEquals(300, server.record("AccountChangeRecord", change.getAccountChangeObjectId()).get("amount").getAsDouble(), 0);
        assertEquals(800, server.record("Account", cash.getAccountObjectId()).get("accountBalance").getAsDouble(), 0);

        // Resuming makes the detail screen reload its balance and periods.
        comeBackTo(controller);
        View root = detail.getWindow().getDecorView();
        assertEquals("800.00", text(root, R.id.tv_account_balance));
        RecyclerView list = root.findViewById(R.id.src_account_details);
        list.getChildAt(0).performClick(); // the newest period opens
        idle();
        // A balance adjustment appears as its own row among the bills, labelled 调整余额.
        View row = row(list, "调整余额");
        assertEquals("+300.00", text(row, R.id.tv_bill_consume));
        row.findViewById(R.id.tv_delete).performClick();
        // Confirms the latest dialog with its positive button.
        answer(null, DialogAction.POSITIVE);
        // Deleting the 300 adjustment brings the balance back to 800 - 300 = 500; the deletion is
        // not waited on otherwise.
        TestSupport.waitFor(() -> "500.00".equals(text(root, R.id.tv_account_balance)));
        assertNull(server.record("AccountChangeRecord", change.getAccountChangeObjectId()));
        // Only the deleted record disappears; the other record stays.
        assertEquals(1, changes().getAccountRecordsByAccountId(cash.getAccountId()).size());
    }

    @Test
    public void deletingAnAccountKeepsItsBillsDetachedOrDeletesThem() throws Exception {
        // Both accounts and both bills are uploaded, so every deletion can also be checked on the
        // server.
        AccountModel old = upload(account("旧卡", 0, "储蓄卡", 100, null));
        AccountModel other = upload(account("新卡", 0, "储蓄卡", 0, null));
        BillModel spent = upload(bill(0, 30, inMonth(0, 1), old, null));
        BillModel moved = upload(bill(2, 20, inMonth(0, 1), old, other));

        AccountDetailActivity detail = accountDetail(old).get();
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        // Confirms without choosing an option, which is the path that keeps the bills.
        answer(null, DialogAction.POSITIVE);
        TestSupport.waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(accounts().loadAccountById(old.getAccountId()));
        assertNull(server.record("Account", old.getAccountObjectId()));
        // The deleted account's change records are removed along with it.
        assertEquals(0, changes().getAccountRecordsByAccountId(old.getAccountId()).size());
        // kept, no longer on the deleted account (a bill read back from the cloud has 0 for none)
        assertNotEquals(old.getAccountId(), bills().getBillByBillId(spent.getBillId()).getAccountId());
        // On the server the link is removed as a field, not set to a value.
        assertFalse(server.record("Bill", spent.getBillObjectId()).has("accountId"));
        BillModel kept = bills().getBillByBillId(moved.getBillId());
        assertNotEquals(old.getAccountId(), kept.getTransferFromAccountId());
        assertFalse(server.record("Bill", moved.getBillObjectId()).has("transferFromAccountId"));
        // Only the link to the deleted account is cleared; the transfer still points at 新卡.
        assertEquals(other.getAccountId(), kept.getTransferToAccountId());

        detail = accountDetail(other).get();
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 chooses deleting the account together with its bills.
        dialog.setSelectedIndex(1); // 删除账户及其账单数据
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(detail::isFinishing);
        // The transfer, still linked to 新卡, is deleted both locally and on the server.
        assertNull(bills().getBillByBillId(moved.getBillId()));
        assertNull(server.record("Bill", moved.getBillObjectId()));
        // The spent bill, no longer linked to any account after the first deletion, is untouched.
        assertNotNull(server.record("Bill", spent.getBillObjectId()));
    }
}
