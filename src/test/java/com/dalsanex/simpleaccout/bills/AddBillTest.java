/*
 * Checks AddBillActivity on its own, with no cloud server and no login, so saved bills carry no
 * user id. The first test covers the book sheet, the date picker, the remark and the keypad's
 * editing rules on an expense. The second covers the zero-amount refusal and the save-and-stay key
 * on income. The third, with assets on, covers the account picker, the transfer tab's checks and
 * fee, and editing a transfer's fee down to zero. Saved bills are read back through storedBills
 * and storedBill, and the tab and fee helpers switch tabs and answer the fee dialog.
 */
package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.book;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.find;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.keys;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.storedBill;
import static com.dalsanex.simpleaccout.TestSupport.storedBills;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.CustomKeyboard;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** AddBillActivity, started as the bill list's add button starts it (no extras); amounts typed on its keypad. */
@RunWith(RobolectricTestRunner.class)
public class AddBillTest {

    @Test
    public void expenseWithBookDateRemarkAndKeypadAmountIsSaved() {
        // Seeds book 77 named 旅行; choosing it swaps the category grid for that book's own
        // categories, which include 门票.
        book(77L, "旅行", 3, null, null);
        AddBillActivity add = open(AddBillActivity.class, null);
        CustomKeyboard pad = add.findViewById(R.id.main_keyview);
        assertEquals(View.VISIBLE, pad.getVisibility());

        // The book sheet: 旅行 brings its own categories.
        click(add.findViewById(R.id.tv_account_book));
        tapRow(dialog().findViewById(R.id.rcv_account_books), "旅行");
        assertEquals("旅行", text(add, R.id.tv_account_book));
        tapRow(add.findViewById(R.id.rcv_category), "门票");

        // The date picker: two days back.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        click(add.findViewById(R.id.tv_date));
        // The date picker is a dialog fragment tagged 选择时间; its DatePicker is set directly and
        // then confirmed with the positive button.
        AlertDialog picker = (AlertDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("选择时间")).getDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));

        ((EditText) add.findViewById(R.id.et_mark)).setText("故宫");
        // The keypad: a leading "." becomes "0.", at most two decimals, delete takes the last one.
        keys(add, ".", "5", "5", "5", "删除");
        assertEquals("0.5", text(add, R.id.et_price));
        // Three deletes bring 0.5 back to the zero start, so 6 then 0 give 60 rather than 060.
        keys(add, "删除", "删除", "删除", "6", "0");
        assertEquals("60", text(add, R.id.et_price));
        keys(add, "完成");

        // The screen is already finishing when 完成 returns, with nothing to wait for.
        assertTrue(add.isFinishing());
        BillModel bill = storedBills().get(0);
        assertEquals(60, bill.getCost(), 0);
        // The bill is an expense (type 0) with 门票's category 1088 and book 77.
        assertEquals(0, bill.getBillType());
        assertEquals(1088L, (long) bill.getCategoryId());
        assertEquals(77L, (long) bill.getBookId());
        assertEquals("故宫", bill.getRemark());
        // The month is compared with Calendar.MONTH, so the stored month is zero-based like
        // Calendar's.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), bill.getDay());
        assertEquals(day.get(Calendar.MONTH), bill.getMonth());
        assertNull(bill.getUserId());
        assertEquals(0, bill.getSysStatus());
    }

    @Test
    public void emptyAmountIsRefusedAndSaveAndAddAgainKeepsTheScreen() {
        AddBillActivity add = open(AddBillActivity.class, null);
        // With nothing typed the amount is 0, which is refused with a toast while the screen stays
        // open.
        keys(add, "完成");
        assertEquals("金额不能为0哦", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Income: its first category, 工资, is chosen.
        tab(add, 1);
        keys(add, "8");
        ((EditText) add.findViewById(R.id.et_mark)).setText("奖金");
        // 再记 saves and keeps the screen open, resetting the amount to 0 and clearing the remark
        // for the next bill.
        keys(add, "再记");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("0", text(add, R.id.et_price));
        assertEquals("", text(add, R.id.et_mark));
        keys(add, "完成");
        // The reset 0 is refused again until a new amount is typed.
        assertEquals("金额不能为0哦", ShadowToast.getTextOfLatestToast());
        keys(add, "3");
        keys(add, "完成");
        assertTrue(add.isFinishing());

        List<BillModel> saved = storedBills();
        assertEquals(2, saved.size());
        for (BillModel b : saved) assertEquals(1035L, (long) b.getCategoryId());
        // Both bills are income in category 1035, costing 8 and 3; checking their sum of 11 avoids
        // depending on the order they are read back in.
        assertEquals(11, saved.get(0).getCost() + saved.get(1).getCost(), 0);
    }

    @Test
    public void withAssetsOnBillsTakeAnAccountAndATransferKeepsItsFeeAsABill() {
        // The asset setting is switched on before the screen opens, so the account field and the
        // transfer pickers are in use.
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        AccountModel cash = account("现金", 0, null, 0, null);
        AccountModel card = account("银行卡", 0, null, 0, null);
        AddBillActivity add = open(AddBillActivity.class, null);
        click(add.findViewById(R.id.tv_account));
        tapRow(dialog().findViewById(R.id.rcv_accounts), "现金");
        assertEquals("现金", text(add, R.id.tv_account));
        keys(add, "9");
        keys(add, "再记");
        // The first bill, 9 saved with 再记, is stored against the picked cash account.
        assertEquals(cash.getAccountId(), storedBills().get(0).getAccountId());

        // Transfer 100 from 现金 to 银行卡 with a fee of 2; refused while an account is missing or the fee is too big.
        tab(add, 2);
        keys(add, "1", "0", "0");
        keys(add, "完成");
        // The checks run in order: source account, then destination account, then fee against
        // amount.
        assertEquals("请选择转出账户", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.rl_transfer_from));
        tapRow(dialog().findViewById(R.id.rcv_accounts), "现金");
        keys(add, "完成");
        assertEquals("请选择转入账户", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.rl_transfer_to));
        tapRow(dialog().findViewById(R.id.rcv_accounts), "银行卡");
        // A fee of 120 on a transfer of 100 is refused.
        fee(add, "120");
        keys(add, "完成");
        assertEquals("手续费用不能大于转账费用", ShadowToast.getTextOfLatestToast());
        fee(add, "2");
        assertEquals("手续费:2.00", text(add, R.id.tv_transfer_fee));
        // Worked: 100 - 2 = 98 arrives in the destination account.
        assertEquals("实际到账:98.00", text(add, R.id.tv_transfer_to_actual_balance));
        keys(add, "完成");
        assertTrue(add.isFinishing());

        BillModel transfer = null, fee = null;
        for (BillModel b : storedBills()) {
            // The transfer is the type-2 bill; the fee is told apart from the earlier expense of 9
            // by its category 1195.
            if (b.getBillType() == 2) transfer = b;
            else if (b.getCategoryId() == 1195L) fee = b;
        }
        assertEquals(98, transfer.getCost(), 0);
        assertEquals(cash.getAccountId(), transfer.getTransferFromAccountId());
        assertEquals(card.getAccountId(), transfer.getTransferToAccountId());
        assertEquals(2, fee.getCost(), 0);
        assertEquals(0, fee.getBillType());
        // The fee is an expense linked to the transfer through its local parent id and charged to
        // the source account.
        assertEquals(transfer.getBillId(), fee.getLocalParentId());
        assertEquals(cash.getAccountId(), fee.getAccountId());

        // Edited with the fee set to 0, the transfer loses its fee bill.
        AddBillActivity edit = open(AddBillActivity.class,
                new Intent(app(), AddBillActivity.class).putExtra("bill_id", transfer.getBillId()));
        assertEquals("2.00", text(edit, R.id.tv_transfer_fee));
        assertEquals("实际转出:100.00", text(edit, R.id.tv_transfer_from_actual_balance));
        assertEquals("实际到账:98.00", text(edit, R.id.tv_transfer_to_actual_balance));
        fee(edit, "0");
        keys(edit, "完成");
        assertEquals(2, storedBills().size());
        // Setting the fee to 0 deletes the fee bill, leaving only the expense of 9 and the
        // transfer.
        assertNull(storedBill(fee.getBillId()));
    }


    /**
     * Selects a tab by position (1 for income and 2 for transfer in these tests) and idles so the
     * switch takes effect before keys are typed.
     */
    private static void tab(AddBillActivity add, int position) {
        ((TabLayout) add.findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
    }

    /** The fee dialog of the transfer tab, answered with that amount. */
    private static void fee(AddBillActivity add, String amount) {
        click(add.findViewById(R.id.tv_transfer_fee));
        answer(amount, DialogAction.POSITIVE);
    }
}
