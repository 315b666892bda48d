/*
 * Exercises the data layer directly under Robolectric, with no screens involved. Each test writes
 * models through the manager singletons and reads back sums, day lists, resolved relations or
 * account balances; the last test checks the date arithmetic in DateUtils. Every bill goes into
 * the book returned by TestSupport.bookId(), so all tests work on the database that the
 * Application's start-up seeded. Bill type 0 counts as expense, 1 as income and 2 as transfer,
 * which is what the sums and balances asserted below require.
 */
package com.dalsanex.simpleaccout.data;

import static com.dalsanex.simpleaccout.TestSupport.bookId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalsanex.simpleaccout.SimpleAccountApplication;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The data layer as the app uses it, on a database seeded by the Application's start-up. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The Robolectric Application, passed to each manager's getInstance; it is the same instance
     * whose onCreate seeded the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A bill filled in the way AddBillActivity.saveBill fills one (logged out: no user id). */
    private BillModel bill(int type, double cost, Date date, Long categoryId, Long accountId) {
        // TestSupport.bill supplies the type, cost and date; the category and the account (null
        // for none) are set here before insertOrReplace stores the bill, so the returned bill
        // already carries the id that later lookups use.
        BillModel bill = TestSupport.bill(type, cost, date);
        bill.setCategoryId(categoryId);
        bill.setAccountId(accountId);
        BillManager.getInstance(context).insertOrReplace(bill);
        return bill;
    }

    private static Date date(int year, int month0, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so the result lies exactly on
        // the minute; the end-of-range checks compare against "next start minus 1 ms" and need
        // that exactness.
        c.clear();
        // month0 is zero-based, as Calendar expects: date(2024, 0, 1, 0, 0) is midnight on 1
        // January 2024.
        c.set(year, month0, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void startUpSeedsCategoriesAndDefaultBookOnce() {
        SimpleAccountApplication app = (SimpleAccountApplication) RuntimeEnvironment.getApplication();
        // A second onCreate stands for a second launch; the counts below would double if seeding
        // ran again unguarded.
        app.onCreate(); // a second start

        CategoryModelDao categories = DatabaseManager.getInstance(context).getDaoSession().getCategoryModelDao();
        assertEquals(195, categories.count());
        assertEquals("转账手续费", categories.load(1195L).getCategoryName());
        List<AccountBookModel> books = AccountBookManager.getInstance(context).getAccountBooks();
        assertEquals(1, books.size());
        assertEquals("日常", books.get(0).getBookName());
        // The default book holds 41 of the 195 categories, and its id is the one bookId() gives
        // the other tests.
        assertEquals(41, books.get(0).getBookCategory().size());
        assertEquals(books.get(0).getBookId().longValue(), bookId());
    }

    @Test
    public void savedBillShowsInMonthSumAndDayList() {
        Date now = new Date();
        BillModel lunch = bill(0, 25.5, now, 1001L, null);
        bill(1, 100, now, 1191L, null);
        BillModel deleted = bill(0, 7, now, 1002L, null);
        // Status -1 marks the third bill as deleted; it stays stored but drops out of both the sum
        // and the list, so the outcome is 25.5 rather than 32.5 and the day holds 2 bills.
        deleted.setSysStatus(-1);
        BillManager.getInstance(context).updateBill(deleted);

        // All bills are dated now, so the current month's sums contain exactly these bills.
        assertEquals(25.5, BillManager.getInstance(context).getMonthOutCome(bookId(), 1), 0.001);
        assertEquals(100, BillManager.getInstance(context).getMonthInCome(bookId(), 1), 0.001);
        List<BillModel> day = BillManager.getInstance(context).getBillOfDay(now, bookId(), false);
        assertEquals(2, day.size());
        // Loading by id also resolves the category and book relations, which are checked by name.
        BillModel shown = BillManager.getInstance(context).getBillByBillId(lunch.getBillId());
        assertEquals("餐饮", shown.getCategory().getCategoryName());
        assertEquals("日常", shown.getBook().getBookName());
    }

    @Test
    public void accountBalanceFromBillsTransfersAndChangeRecords() {
        AccountManager accounts = AccountManager.getInstance(context);
        AccountModel cash = new AccountModel();
        // Accounts get ids from UniqueIDUtils because bills and change records refer to them by
        // that id.
        cash.setAccountId(UniqueIDUtils.genUniqueNum());
        cash.setAccountName("现金");
        accounts.insertAccount(cash);
        AccountModel card = new AccountModel();
        card.setAccountId(UniqueIDUtils.genUniqueNum());
        card.setAccountName("储蓄卡");
        accounts.insertAccount(card);

        Date now = new Date();
        bill(0, 30, now, 1001L, cash.getAccountId());
        bill(1, 100, now, 1191L, cash.getAccountId());
        // The transfer is built by hand because it needs from and to account ids instead of one
        // category and account, which the bill() helper cannot set.
        BillModel transfer = new BillModel();
        transfer.setBillId(UniqueIDUtils.genUniqueNum());
        transfer.setBillType(2);
        transfer.setCost(50);
        transfer.setDate(now);
        transfer.setBookId(bookId());
        transfer.setTransferFromAccountId(cash.getAccountId());
        transfer.setTransferToAccountId(card.getAccountId());
        BillManager.getInstance(context).insertOrReplace(transfer);
        AccountChangeRecordModel initial = new AccountChangeRecordModel();
        initial.setAccountChangeId(UniqueIDUtils.genUniqueNum());
        initial.setAccountId(cash.getAccountId());
        // A type-0 change record of 200 is expected to add to the cash balance.
        initial.setType(0);
        initial.setAmount(200);
        initial.setCreateDate(now);
        AccountChangeRecordManager.getInstance(context).insertAccountRecord(initial);

        // Cash: expense -30, income +100, transfer out -50, change record +200, giving 220; the
        // card only receives the 50 transfer.
        assertEquals(-30 + 100 - 50 + 200, accounts.getAccountBalance(cash.getAccountId()), 0.001);
        assertEquals(50, accounts.getAccountBalance(card.getAccountId()), 0.001);
        assertEquals("储蓄卡", BillManager.getInstance(context).getBillByBillId(transfer.getBillId()).getTransferToAccount().getAccountName());
    }

    @Test
    public void billMonthsAndRangesAtMonthAndYearBoundaries() {
        // month starting on the 1st: New Year's Eve is December, month -1 rolls into last year
        assertEquals("2023-12", DateUtils.getBillMonthOfDate(1, date(2023, 11, 31, 23, 59)));
        // Month -1 of 2024 rolls back to December 2023, so negative months are accepted.
        assertEquals(date(2023, 11, 1, 0, 0), DateUtils.getBillMonthStartDate(1, 2024, -1));
        // A bill month ends 1 ms before the next one starts, here 1 ms before 1 January 2024.
        assertEquals(date(2024, 0, 1, 0, 0).getTime() - 1, DateUtils.getBillMonthEndDate(1, 2023, 11).getTime());
        // month starting on the 15th: 10 January still belongs to December's bill month and year
        assertEquals("2023-12", DateUtils.getBillMonthOfDate(15, date(2024, 0, 10, 12, 0)));
        assertEquals("2024-01", DateUtils.getBillMonthOfDate(15, date(2024, 0, 15, 0, 0)));
        // The bill year follows the bill month: 10 January 2024 with start day 15 falls in bill
        // year 2023, which ends 1 ms before 15 January 2024.
        assertEquals(2023, DateUtils.getBillYearOfDate(15, date(2024, 0, 10, 12, 0)));
        assertEquals(date(2024, 0, 15, 0, 0).getTime() - 1, DateUtils.getBillYearEndOfDate(15, 2023).getTime());
        // month starting on the 31st: February's starts on its last day and runs to 30 March
        assertEquals(date(2024, 1, 29, 0, 0), DateUtils.getBillMonthStartDate(31, 2024, 1));
        // The bill month holding 1 March has 29 February plus 1 to 30 March: 1 + 30 = 31 days.
        assertEquals(1 + 30, DateUtils.getBillMonthsDate(31, date(2024, 2, 1, 0, 0)).length);
        // weeks across New Year; months of a span, a part month counted whole
        assertEquals(date(2024, 0, 1, 0, 0), DateUtils.getWeekStartDate(date(2024, 0, 3, 9, 0)));
        assertEquals(date(2024, 0, 1, 0, 0).getTime() - 1, DateUtils.getWeekEndDate(date(2023, 11, 31, 9, 0)).getTime());
        // From 20 November 2023 to 2 February 2024 the calendar months go from November to
        // February, a difference of 3; the days are ignored.
        assertEquals(3, DateUtils.getMonthDiff(date(2023, 10, 20, 0, 0), date(2024, 1, 2, 0, 0)));
        // credit card with statement day 5 (included): 5 Jan closes January's period, 6 Jan opens February's
        assertEquals("2024-01", DateUtils.getCreditCardMonthOfDate(5, date(2024, 0, 5, 20, 0), true));
        assertEquals("2024-02", DateUtils.getCreditCardMonthOfDate(5, date(2024, 0, 6, 0, 0), true));
        // January's period (month index 0) starts the day after December's statement day, on 6
        // December 2023.
        assertEquals(date(2023, 11, 6, 0, 0), DateUtils.getCreditCardBillMonthStartDate(5, 2024, 0, true));
        assertTrue(DateUtils.isSameMonth(date(2024, 0, 1, 0, 0), date(2024, 0, 31, 0, 0)));
    }
}
