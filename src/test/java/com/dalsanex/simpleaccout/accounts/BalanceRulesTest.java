/*
 * Checks how account balances follow from bills and change records, using the cloud test server
 * and a signed-up user. One test makes a transfer with a fee from the account detail screen and
 * checks both balances and the two bills it creates. It then deletes the transfer from the detail
 * list and checks that the fee bill goes with it, locally and on the server. The other test sums
 * the change records returned up to a cut-off date, pinning down which records that query counts.
 */
package com.dalsanex.simpleaccout.accounts;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.accountDetail;
import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.balance;
import static com.dalsanex.simpleaccout.TestSupport.bills;
import static com.dalsanex.simpleaccout.TestSupport.changes;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.comeBackTo;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.keys;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.pickAccount;
import static com.dalsanex.simpleaccout.TestSupport.record;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.viewShowing;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

/** How balances are made up: transfers out and in (with a fee), change records up to a date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BalanceRulesTest extends WithCloudServer {
    @Before
    public void logIn() throws Exception {
        signUp("xiaohong", "secret-9");
    }

    @Test
    public void transferWithAFeeTakesBothFromTheSourceAndDeletingItTakesBothAway() {
        AccountModel cash = account("钱包", 0, "现金", 500, null);
        AccountModel card = account("招行卡", 1, "招商银行信用卡", -1000, "{\"credit\":5000}");
        // The preference is set before the detail screen is built, so the screen finds it on
        // start.
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        ActivityController<AccountDetailActivity> screen = accountDetail(cash);
        AccountDetailActivity detail = screen.get();
        click(detail.findViewById(R.id.btn_transfer));
        AddBillActivity transfer = openNext(detail, AddBillActivity.class);
        pickAccount(transfer.findViewById(R.id.rl_transfer_to), "招行卡");
        click(transfer.findViewById(R.id.tv_transfer_fee));
        answer("2", DialogAction.POSITIVE);
        // The keypad amount is the total leaving the source; with a fee of 2 already entered, 100
        // splits into 98 moved and 2 charged.
        keys(transfer, "1", "0", "0", "完成");
        TestSupport.waitFor(transfer::isFinishing);

        // Worked: cash 500 - 98 - 2 = 400, and the card's debt of -1000 gains the 98 that arrived,
        // giving -902.
        assertEquals(400, balance(cash), 0);
        assertEquals(-902, balance(card), 0);
        // The transfer bill holds the net 98, and its fee is a separate bill found by the
        // transfer's id and charged to the source account.
        BillModel moved = bills().getBillTransferByAccountId(card.getAccountId()).get(0);
        assertEquals(98, moved.getCost(), 0);
        BillModel charge = bills().getBillFeeModelByBillId(moved.getBillId());
        assertEquals(2, charge.getCost(), 0);
        assertEquals(cash.getAccountId(), charge.getAccountId());

        // the source's period: 98 out by transfer, 2 by the fee
        comeBackTo(screen);
        RecyclerView list = detail.findViewById(R.id.src_account_details);
        View period = list.getChildAt(0);
        // The period row's outflow counts both bills: 98 + 2 = 100.
        assertEquals("流出:100.00", text(period, R.id.tv_outcome));
        // Tapping the period row shows its bill rows, both the transfer and the fee.
        period.performClick();
        idle();
        assertEquals("-98.00", text(row(list, "钱包→招行卡"), R.id.tv_bill_consume));
        viewShowing(list, "-2.00");
        row(list, "钱包→招行卡").findViewById(R.id.tv_delete).performClick();
        // Deleting the transfer first asks for confirmation, warning that its fee bill will be
        // deleted too.
        assertEquals("删除该记录，与其相关联的手续费账单也会被删除?",
                ((MaterialDialog) dialog()).getContentView().getText().toString());
        answer(null, DialogAction.POSITIVE);
        // After the confirmed delete, the fee row, the local fee bill and its server record are
        // all gone, and both balances return to their starting values.
        TestSupport.waitFor(() -> findText(list, "钱包→招行卡") == null);
        assertNull(findText(list, "-2.00"));
        assertNull(bills().getBillByBillId(charge.getBillId()));
        assertNull(server.record("Bill", charge.getBillObjectId()));
        assertEquals(500, balance(cash), 0);
        assertEquals(-1000, balance(card), 0);
    }

    @Test
    public void changeRecordsUpToADateCountThatMomentButNotLaterDeletedOrOthers() {
        AccountModel cash = account("钱包", 0, "现金", 100, null); // recorded on inMonth(-3, 1)
        // The cut-off is the 15th of last month: a record exactly at it counts, and the one a
        // millisecond later does not.
        Date cut = inMonth(-1, 15);
        record(cash, 20, 1, cut);
        record(cash, 5, 1, new Date(cut.getTime() + 1));
        // One record is marked with status -1 and another belongs to a different user; both fall
        // before the cut, yet neither is counted.
        AccountChangeRecordModel deleted = record(cash, 7, 1, inMonth(-2, 1));
        deleted.setSysStatus(-1);
        changes().updateAccountRecord(deleted);
        AccountChangeRecordModel others = record(cash, 9, 1, inMonth(-2, 1));
        others.setUserId("someone-else");
        changes().updateAccountRecord(others);

        double sum = 0;
        for (AccountChangeRecordModel r : changes()
                .getAccountRecordsBeforeDateByAccountId(cash.getAccountId(), cut)) sum += r.getAmount();
        // Worked: opening 100 + 20 at the cut = 120, with the 5, 7 and 9 all left out.
        assertEquals(120, sum, 0);
    }
}
