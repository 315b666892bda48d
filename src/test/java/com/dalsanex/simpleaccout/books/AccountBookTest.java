/*
 * Robolectric tests of account books reached from the bill tab. They cover switching the current
 * book, editing name and start day, deleting a book with what belongs to it, and adding a book.
 * The current book is the id under the shared-preference key share_pre_book_id. Tests that start a
 * CloudServer sign up first and see their edits reach the server, with the local row's sysStatus
 * ending at 9. A logged-out edit is stored with sysStatus 1. Helper methods write bills, private
 * categories and budgets straight through the greenDAO daos, and @After logs out and stops servers
 * between tests.
 */
package com.dalsanex.simpleaccout.books;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.book;
import static com.dalsanex.simpleaccout.TestSupport.chooseInDialog;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.cloudRecordId;
import static com.dalsanex.simpleaccout.TestSupport.findRow;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.longPressRow;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.pick;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.signUpAndSync;
import static com.dalsanex.simpleaccout.TestSupport.start;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.AccountBookActivity;
import com.dalsanex.simpleaccout.ui.AddAccountBookActivity;
import com.dalsanex.simpleaccout.ui.EditAccountBookActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.utils.ButtonUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Account books from the bill tab's book title: switch, edit, delete, add. */
@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {

    @Test
    public void tappedBookBecomesCurrentAndTheBillListFollows() throws Exception {
        // Main starts before book 42 exists, so the switch is seen only after the pause and resume
        // below.
        ActivityController<MainActivity> main = TestSupport.startMain();
        // The book gets type 3 and categories 1001 and 1002. Its row shows the type label 旅行账本 and
        // its bill count.
        AccountBookModel travel = book(42L, "旅行", 3, null, Arrays.asList(1001L, 1002L));
        inBook(travel, savedBill(1L, 88.5, 0, 1001L, new Date(), "机场午饭"));

        click(main.get().findViewById(R.id.tv_account_book));
        AccountBookActivity books = openNext(main.get(), AccountBookActivity.class);
        RecyclerView list = books.findViewById(R.id.rcv_book);
        assertTrue(texts(row(list, "旅行")).containsAll(Arrays.asList("旅行账本", "共有1笔账单")));
        // Tapping a row stores its id as the current book, toasts and finishes the book list.
        tapRow(list, "旅行");

        assertEquals(42L, (long) SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L));
        assertEquals("切换账本成功", ShadowToast.getTextOfLatestToast());
        assertTrue(books.isFinishing());
        // The pause and resume make the bill tab reload, so its title, outcome total and list
        // follow book 42.
        main.pause().resume();
        assertEquals("旅行", ((TextView) main.get().findViewById(R.id.tv_account_book)).getText().toString());
        assertEquals("88.50", ((TextView) main.get().findViewById(R.id.tv_outcome)).getText().toString());
        assertNotNull(findRow(main.get().findViewById(R.id.srv_bill), "机场午饭"));
    }

    @Test
    public void editedNameAndStartDayAreSavedToTheCloudAndLocally() throws Exception {
        CloudServer server = CloudServer.start();
        signUpAndSync("editor");
        long bookId = SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L);
        // The object id of the cloud record for the signed-up user's current book. It is needed to
        // look that record up on the server.
        String objectId = AccountBookManager.getInstance(app()).getAccountBook(bookId).getBookObjectId();
        EditAccountBookActivity editor = editDaily(open(AccountBookActivity.class, null), bookId, "家用");

        // The cloud save is asynchronous, so the toast and records are checked only once the
        // editor finishes.
        TestSupport.waitFor(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = server.record("AccountBook", objectId);
        assertEquals("家用", record.get("bookName").getAsString());
        assertEquals(15, record.get("startDate").getAsInt());
        AccountBookModel saved = AccountBookManager.getInstance(app()).getAccountBook(bookId);
        assertEquals("家用", saved.getBookName());
        assertEquals(15, (int) saved.getStartDate());
        // Status 9 marks the local row as matching the cloud record after the save.
        assertEquals(9, saved.getSysStatus());
    }

    @Test
    public void loggedOutTheEditIsStoredLocally() {
        // No sign-up here, so the edit stays local. The toast differs from the cloud path's 保存成功.
        ActivityController<MainActivity> main = TestSupport.startMain();
        long bookId = SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L);
        click(main.get().findViewById(R.id.tv_account_book));
        EditAccountBookActivity editor = editDaily(openNext(main.get(), AccountBookActivity.class), bookId, "家庭开销");

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        AccountBookModel saved = AccountBookManager.getInstance(app()).getAccountBook(bookId);
        assertEquals("家庭开销", saved.getBookName());
        assertEquals(15, (int) saved.getStartDate());
        // Status 1 marks the row as changed locally only.
        assertEquals(1, saved.getSysStatus());
    }

    @Test
    public void deletingABookRemovesOnlyItsOwnBillsCategoriesAndBudgets() throws Exception {
        CloudServer server = CloudServer.start();
        String user = signUpAndSync("deleter").getObjectId();
        long current = SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L);
        // own holds the ids used for book 装修's records (book, bill, private category, budget).
        // kept holds the ids for records of the current book that must survive.
        String[] own = {cloudRecordId(server, "AccountBook"), cloudRecordId(server, "Bill"), cloudRecordId(server, "Category"),
                cloudRecordId(server, "CategoryBudget")};
        String[] kept = {cloudRecordId(server, "Bill"), cloudRecordId(server, "Category"), cloudRecordId(server, "CategoryBudget")};
        // Book 7 uses the shared category 1001 and its own private category 5001. The mutable list
        // lets its categories be changed later.
        AccountBookModel house = book(7L, "装修", 0, user, new ArrayList<>(Arrays.asList(1001L, 5001L)));
        house.setBookObjectId(own[0]);
        house.setSysStatus(9);
        AccountBookManager.getInstance(app()).insertOrReplace(house);
        AccountBookModel daily = AccountBookManager.getInstance(app()).getAccountBook(current);
        // The current book gets its own private category 5002, which must not go with book 7.
        daily.getBookCategory().add(5002L);
        AccountBookManager.getInstance(app()).insertOrReplace(daily);
        synced(inBook(house, savedBill(1L, 10, 0, 1001L, new Date(), "瓷砖")), own[1]);
        // The second bill of book 7 has no cloud id, so only its local row is removed.
        inBook(house, savedBill(2L, 20, 0, 5001L, new Date(), "油漆"));
        synced(savedBill(3L, 30, 0, 1001L, new Date(), "早饭"), kept[0]);
        category(5001L, own[2]);
        category(5002L, kept[1]);
        budget(house, own[3]);
        budget(daily, kept[2]);

        // Counted before deleting, so the category check below expects exactly one fewer (5001).
        // Shared 1001 and 5002 stay.
        long before = categoryDao().count();
        AccountBookActivity books = open(AccountBookActivity.class, null);
        RecyclerView list = books.findViewById(R.id.rcv_book);
        assertTrue(texts(row(list, "装修")).contains("共有2笔账单"));
        // Deleting the book in use is refused with a toast.
        delete(list, "日常");
        assertEquals("请勿删除当前使用中的账本", ShadowToast.getTextOfLatestToast());
        delete(list, "装修");

        // Deletion runs asynchronously. Polling waits for the cloud deletes and for the local
        // counts: bill 3 alone, the current book's budget alone, and one category fewer.
        TestSupport.waitFor(() -> server.record("Bill", own[1]) == null && server.record("Category", own[2]) == null
                && server.record("CategoryBudget", own[3]) == null && billDao().count() == 1
                && budgetDao().count() == 1 && categoryDao().count() == before - 1);
        assertNull(server.record("AccountBook", own[0]));
        assertNotNull(server.record("Bill", kept[0]));
        assertNotNull(server.record("Category", kept[1]));
        assertNotNull(server.record("CategoryBudget", kept[2]));
        assertNull(AccountBookManager.getInstance(app()).getAccountBook(7L));
        assertEquals(3L, (long) billDao().loadAll().get(0).getBillId());
        assertEquals(Arrays.asList(5002L), ids(categoryDao().queryBuilder()
                .where(CategoryModelDao.Properties.IsPrivate.eq(1)).list()));
        assertEquals(1, budgetDao().count());
        assertEquals(current, (long) budgetDao().loadAll().get(0).getBookId());
        // The row list updates without reopening the screen.
        assertNull(findRow(list, "装修"));

        // 日常 is now both the current and the last book. The message shown is the last-book one.
        delete(list, "日常");
        assertEquals("至少需保留一个账本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingABookNeedsLoginAndStartsWithTheTypesDefaultCategories() throws Exception {
        CloudServer server = CloudServer.start();
        // The server runs but nobody is signed in, so adding a book opens the login screen
        // instead.
        ActivityController<AccountBookActivity> screen = start(AccountBookActivity.class, null);
        AccountBookActivity books = screen.get();
        click(books.findViewById(R.id.tv_addbook));
        TestSupport.nextStarted(books, LoginActivity.class);

        String user = signUpAndSync("adder").getObjectId();
        click(books.findViewById(R.id.tv_addbook));
        AddAccountBookActivity add = openNext(books, AddAccountBookActivity.class);
        click(add.findViewById(R.id.rl_book_type));
        chooseInDialog("旅行账本");
        assertEquals("旅行账本", ((TextView) add.findViewById(R.id.tv_book_type)).getText().toString());
        ((EditText) add.findViewById(R.id.et_bookname)).setText("  ");
        ButtonUtils.isFastDoubleClick(0); // the last test's save tap is under a second ago
        click(add.findViewById(R.id.btn_save));
        assertEquals("账本名称不能为空", ShadowToast.getTextOfLatestToast());
        ButtonUtils.isFastDoubleClick(0); // another control touched before the second tap on save
        ((EditText) add.findViewById(R.id.et_bookname)).setText("云南");
        click(add.findViewById(R.id.btn_save));

        TestSupport.waitFor(add::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        AccountBookModel book = null;
        for (AccountBookModel b : AccountBookManager.getInstance(app()).getAccountBooks()) {
            // Found by name, since the new book's id is chosen by the app.
            if ("云南".equals(b.getBookName())) book = b;
        }
        assertEquals(3, book.getBookType());
        // A new book takes its type's default category list. The cloud record below carries 12 of
        // them.
        assertEquals(CategoryManager.getInstance(app()).getDefaultBookCategories(3), book.getBookCategory());
        assertEquals(9, book.getSysStatus());
        JsonObject record = server.record("AccountBook", book.getBookObjectId());
        assertEquals("云南", record.get("bookName").getAsString());
        assertEquals(3, record.get("bookType").getAsInt());
        // The cloud record carries the local book id and a user pointer to the signed-up user.
        assertEquals(book.getBookId().longValue(), record.get("bookId").getAsLong());
        assertEquals(12, record.getAsJsonArray("bookCategory").size());
        assertEquals(user, record.getAsJsonObject("user").get("objectId").getAsString());
        // The pause and resume reload the book list so the new row appears.
        screen.pause().resume();
        assertTrue(texts(row(books.findViewById(R.id.rcv_book), "云南")).contains("旅行账本"));
    }

    @After
    public void logOut() {
        logOutAndStopServers();
    }

    /** Long-press on 日常, 编辑, then the new name, start day 15 on the wheel and 保存. */
    private static EditAccountBookActivity editDaily(AccountBookActivity books, long bookId, String newName) {
        // Starts from the book list's long-press menu, and checks that the edit screen gets the
        // book's id and current name before changing them.
        longPressRow(books.findViewById(R.id.rcv_book), "日常");
        chooseInDialog("编辑");
        Intent edit = TestSupport.nextStarted(books, EditAccountBookActivity.class);
        assertEquals(bookId, edit.getLongExtra("account_book_id", 0L));
        EditAccountBookActivity editor = open(EditAccountBookActivity.class, edit);
        EditText name = editor.findViewById(R.id.et_bookname);
        assertEquals("日常", name.getText().toString());
        name.setText(newName);
        click(editor.findViewById(R.id.rl_start_date));
        // The wheel index starts at 0, so index 14 is day 15.
        pick(14); // the wheel turned to its 15th day
        assertEquals("15", ((TextView) editor.findViewById(R.id.tv_start_date)).getText().toString());
        ButtonUtils.isFastDoubleClick(0); // another test's save tap may be under a second ago
        click(editor.findViewById(R.id.btn_save));
        return editor;
    }

    /** Long-press on a book, 删除, then 确定 in the warning. */
    private static void delete(RecyclerView list, String book) {
        // Long-press opens the menu and the warning needs a positive answer. The book list may
        // refuse with a toast instead, as tested above.
        longPressRow(list, book);
        chooseInDialog("删除");
        answer(null, DialogAction.POSITIVE);
    }

    /** The bill moved to that book (and its user), saved. */
    private static BillModel inBook(AccountBookModel book, BillModel bill) {
        // The user id is copied too, so the bill matches the book's owner as well as its id.
        bill.setBookId(book.getBookId());
        bill.setUserId(book.getUserId());
        return saveBill(bill);
    }

    private static void synced(BillModel bill, String objectId) {
        // Marks an already saved bill as synced under a given cloud id. It uses update, so the row
        // must already exist.
        bill.setBillObjectId(objectId);
        bill.setSysStatus(9);
        billDao().update(bill);
    }

    private static void category(long id, String objectId) {
        // A private category (isPrivate 1) marked synced under the given cloud id. insert fails if
        // the id already exists.
        CategoryModel category = new CategoryModel();
        category.setCategoryId(id);
        category.setCategoryName("私有" + id);
        category.setIconName("ic_category_eat");
        category.setIsPrivate(1);
        category.setCategoryObjectId(objectId);
        category.setSysStatus(9);
        categoryDao().insert(category);
    }

    private static void budget(AccountBookModel book, String objectId) {
        // A synced category-1001 budget of 100 for the book, owned by the book's user.
        AccountBookBudgetModel budget = new AccountBookBudgetModel();
        budget.setBookId(book.getBookId());
        budget.setCategoryId(1001L);
        budget.setBudgetPrice(100.0);
        budget.setUserId(book.getUserId());
        budget.setBcObjectId(objectId);
        budget.setSysStatus(9);
        budgetDao().insert(budget);
    }

    private static List<Long> ids(List<CategoryModel> categories) {
        List<Long> ids = new ArrayList<>();
        for (CategoryModel c : categories) ids.add(c.getCategoryId());
        return ids;
    }

    /**
     * Each dao comes from the shared DatabaseManager session of the test application.
     */
    private static BillModelDao billDao() {
        return DatabaseManager.getInstance(app()).getDaoSession().getBillModelDao();
    }

    private static CategoryModelDao categoryDao() {
        return DatabaseManager.getInstance(app()).getDaoSession().getCategoryModelDao();
    }

    private static AccountBookBudgetModelDao budgetDao() {
        return DatabaseManager.getInstance(app()).getDaoSession().getAccountBookBudgetModelDao();
    }
}
