/*
 * Runs the current book's category screens under Robolectric against a local cloud stub, and
 * checks the results in the local database and in the stub's records. Each test calls logIn before
 * it touches server or book. logIn starts the stub, signs up and syncs, then loads the book whose
 * id is kept in preferences. Rows are found by their text in the category RecyclerView, and cloud
 * changes arrive asynchronously, so checks on the stub poll through TestSupport.waitFor. The
 * @After hook logs out and stops the servers after every test.
 */
package com.dalsanex.simpleaccout.books;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.bills;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.cloudRecordId;
import static com.dalsanex.simpleaccout.TestSupport.findRow;
import static com.dalsanex.simpleaccout.TestSupport.layOut;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.row;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.signUpAndSync;
import static com.dalsanex.simpleaccout.TestSupport.start;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.AddCategoryActivity;
import com.dalsanex.simpleaccout.ui.EditCategoryActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.google.android.material.tabs.TabLayout;
import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The current book's categories (我的 → 分类管理, and 设置 in the add-bill grid): remove, reorder, re-add, own ones. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Set only by logIn, so it stays null until a test calls logIn; the add-bill test does so
     * midway.
     */
    private CloudServer server;
    private AccountBookModel book;

    /**
     * Must run before cloudCategories or any use of book; the book is looked up through the
     * share_pre_book_id preference, which falls back to 0L when unset.
     */
    private void logIn(String name) throws Exception {
        server = CloudServer.start();
        signUpAndSync(name);
        book = AccountBookManager.getInstance(app()).getAccountBook(
                SharedPreferencesUtils.getParam(app(), "share_pre_book_id", 0L));
    }

    @After
    public void logOut() {
        // Runs after every test, including the one that opens a screen before any server is
        // started.
        logOutAndStopServers();
    }

    @Test
    public void removingACategoryTakesItsBillsAndBudgetsFromTheBookThenDragAndReAdd() throws Exception {
        logIn("sorter");
        // These record ids are attached to the local bill and budget below, so the later wait can
        // check that the removal deleted exactly those server records.
        String billId = cloudRecordId(server, "Bill");
        String budgetId = cloudRecordId(server, "CategoryBudget");
        // Bill 1 (4, category 1002) is expected to go with the category, bill 2 (category 1001) to
        // stay, and bill 3 (category 1002) to stay only because it is moved to book 9.
        BillModel bus = savedBill(1L, 4, 0, 1002L, new Date(), "公交");
        bus.setBillObjectId(billId);
        bus.setSysStatus(9);
        bills().updateBill(bus);
        savedBill(2L, 20, 0, 1001L, new Date(), "午饭");
        BillModel train = savedBill(3L, 300, 0, 1002L, new Date(), "火车"); // in another book of hers
        train.setBookId(9L);
        saveBill(train);
        // A budget for category 1002 in the current book, carrying the cloud id, so the wait can
        // expect both the local budget table and the server record to be empty.
        AccountBookBudgetModel budget = new AccountBookBudgetModel();
        budget.setBookId(book.getBookId());
        budget.setCategoryId(1002L);
        budget.setBudgetPrice(200.0);
        budget.setBcObjectId(budgetId);
        budgets().insert(budget);

        ActivityController<EditCategoryActivity> screen = start(EditCategoryActivity.class, null);
        RecyclerView list = screen.get().findViewById(R.id.rcv_category);
        // Before any removal only this list's type is shown, so the income category 工资 is absent,
        // and the 更多分类 section appears only once some category is outside the book.
        assertNull(findRow(list, "工资"));
        assertNull(findRow(list, "更多分类"));
        click(row(list, "交通").findViewById(R.id.tv_remove));
        // Confirms the removal dialog with its positive action.
        answer(null, DialogAction.POSITIVE);

        // Polls until every side effect of the removal has landed: the cloud bill and budget are
        // deleted, 1002 is gone from the cloud book's bookCategory, and the local budget and bus
        // bill are gone.
        TestSupport.waitFor(() -> server.record("Bill", billId) == null && server.record("CategoryBudget", budgetId) == null
                && !cloudCategories().contains(new JsonPrimitive(1002L)) && budgets().count() == 0
                && bills().getBillByBillId(1L) == null);
        // Only bills of the removed category in this book go: lunch has another category and the
        // train is in book 9.
        assertNotNull(bills().getBillByBillId(2L));
        assertNotNull(bills().getBillByBillId(3L));
        // longs is needed because the list can mix Integer and Long, and contains(1002L) would be
        // false for an Integer 1002.
        assertFalse(longs(book.getBookCategory()).contains(1002L));
        // The removed category moves under the 更多分类 section, where its row shows an add control
        // instead of remove.
        assertTrue(findRow(list, "更多分类") != null && row(list, "交通").findViewById(R.id.tv_add).isShown());

        // 购物 (now second) dragged above 餐饮; the order is kept when the screen pauses
        ItemTouchHelper.Callback drag = dragCallback(list);
        // onMove must return true for the move from adapter position 2 to position 1 to be
        // accepted.
        assertTrue(drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1)));
        screen.pause();
        // After the pause, 1003 (购物) has order 1 and 1001 (餐饮) has order 2, so the dragged order
        // was written to the database.
        assertEquals(1, CategoryManager.getInstance(app()).getCategoryByCategoryId(1003L).getCategoryOrder());
        assertEquals(2, CategoryManager.getInstance(app()).getCategoryByCategoryId(1001L).getCategoryOrder());
        screen.resume();

        // Re-adding the only removed category brings back its remove control, empties the section
        // so its header disappears, and puts 1002 back in the cloud list.
        click(row(list, "交通").findViewById(R.id.tv_add));
        assertTrue(row(list, "交通").findViewById(R.id.tv_remove).isShown());
        assertNull(findRow(list, "更多分类"));
        TestSupport.waitFor(() -> cloudCategories().contains(new JsonPrimitive(1002L)));
    }

    @Test
    public void ownCategoryIsAddedWithItsIconThenRenamedAndDuplicateOrEmptyNamesAreRefused() throws Exception {
        logIn("owner");
        // 餐饮 is removed first, so the new category may reuse that name while 交通, still in the
        // book, may not.
        EditCategoryActivity edit = open(EditCategoryActivity.class, null);
        RecyclerView list = edit.findViewById(R.id.rcv_category);
        click(row(list, "餐饮").findViewById(R.id.tv_remove));
        answer(null, DialogAction.POSITIVE);

        // The add screen opens for result with request code 1001 and category_type 0, the same
        // type the saved category must end up with.
        click(edit.findViewById(R.id.fab));
        ShadowActivity.IntentForResult adding = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1001, adding.requestCode);
        assertEquals(0, adding.intent.getIntExtra("category_type", -1));
        AddCategoryActivity add = open(AddCategoryActivity.class, adding.intent);
        // An empty name and a name already in the book are refused, each with a toast and without
        // finishing.
        save(add, "");
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        save(add, "交通");
        assertEquals("已存在相同名称分类", ShadowToast.getTextOfLatestToast());
        // Icon row 8 is the one expected to save as ic_category_fruit.
        tapRow(add.findViewById(R.id.rcv_category_icon), 8);
        save(add, "餐饮");

        // Saving finishes the screen asynchronously, so the test waits before reading the result
        // code.
        TestSupport.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // unique() relies on this category being the only one with IsPrivate 1.
        CategoryModel own = DatabaseManager.getInstance(app()).getDaoSession().getCategoryModelDao().queryBuilder()
                .where(CategoryModelDao.Properties.IsPrivate.eq(1)).unique();
        assertEquals("餐饮", own.getCategoryName());
        assertEquals("ic_category_fruit", own.getIconName());
        assertEquals(0, own.getCategoryType());
        assertEquals(9, own.getSysStatus());
        // The server record is looked up by the object id kept on the local category, which ties
        // the two copies together.
        JsonObject record = server.record("Category", own.getCategoryObjectId());
        assertEquals("餐饮", record.get("categoryName").getAsString());
        assertEquals("ic_category_fruit", record.get("iconName").getAsString());
        TestSupport.waitFor(() -> cloudCategories().contains(new JsonPrimitive(own.getCategoryId())));
        assertTrue(longs(book.getBookCategory()).contains(own.getCategoryId()));

        // Delivering the result lets the edit screen reload its list with the new category.
        shadowOf(edit).receiveResult(adding.intent, Activity.RESULT_OK, null);
        // Two rows now read 餐饮: the removed system one with an add control and the own one.
        // Re-adding the system one is refused because of the own one, and the row stays in the
        // removed section.
        click(shown(list, "餐饮", R.id.tv_add));
        assertEquals("已存在相同名称分类", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(list, "餐饮", R.id.tv_add));

        // The edit intent carries the own category's id and reuses AddCategoryActivity for
        // renaming.
        click(shown(list, "餐饮", R.id.tv_edit));
        ShadowActivity.IntentForResult editing = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals((long) own.getCategoryId(), editing.intent.getLongExtra("category_id", 0L));
        add = open(AddCategoryActivity.class, editing.intent);
        save(add, "咖啡");
        TestSupport.waitFor(add::isFinishing);
        assertEquals("咖啡", server.record("Category", own.getCategoryObjectId()).get("categoryName").getAsString());
        shadowOf(edit).receiveResult(editing.intent, Activity.RESULT_OK, null);
        assertNotNull(shown(list, "咖啡", R.id.tv_edit));
        // Once the own category is renamed, 餐饮 is free again, so re-adding the system category now
        // succeeds.
        click(shown(list, "餐饮", R.id.tv_add));
        assertNotNull(shown(list, "餐饮", R.id.tv_remove));
    }

    @Test
    public void settingsTileOfTheAddBillGridOpensCategoryEditingOnItsTab() throws Exception {
        // Opened before logIn, so the settings tile sends the user to LoginActivity instead.
        AddBillActivity bill = open(AddBillActivity.class, null);
        RecyclerView grid = bill.findViewById(R.id.rcv_category);
        tapRow(grid, "设置");
        TestSupport.nextStarted(bill, LoginActivity.class);

        // The same add-bill screen is reused after logging in.
        logIn("payee");
        TabLayout tabs = bill.findViewById(R.id.tablayout);
        // Selecting the second tab makes the tile pass category_select_type 1, and the edit screen
        // opens on that tab.
        tabs.selectTab(tabs.getTabAt(1));
        tapRow(grid, "设置");
        ShadowActivity.IntentForResult editing = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(1119, editing.requestCode);
        assertEquals(1, editing.intent.getIntExtra("category_select_type", -1));
        EditCategoryActivity edit = open(EditCategoryActivity.class, editing.intent);
        assertEquals(1, ((TabLayout) edit.findViewById(R.id.tablayout)).getSelectedTabPosition());
        RecyclerView list = edit.findViewById(R.id.rcv_category);
        // Tab 1 lists 工资 but not the expense category 餐饮.
        assertNotNull(findRow(list, "工资"));
        assertNull(findRow(list, "餐饮"));
        // Leaving with the back key still sets RESULT_OK.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /**
     * Only fills the name and taps save; callers check the outcome through the toast or by waiting
     * for the screen to finish.
     */
    private static void save(AddCategoryActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_category_name)).setText(name);
        click(add.findViewById(R.id.btn_save));
    }

    /** The control with the given id, shown in a row of the given category. */
    private static View shown(RecyclerView list, String name, int id) {
        // Lays out first so the rows are bound. Only attached children are scanned, and the first
        // matching row wins, so null means no visible row has both the name and the shown control.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View control = list.getChildAt(i).findViewById(id);
            if (texts(list.getChildAt(i)).contains(name) && control != null && control.isShown()) return control;
        }
        return null;
    }

    /** Ids of a book as numbers: those read from the cloud are Integer, those added here Long. */
    private static List<Long> longs(List<?> ids) {
        // Keeps the input order; any entry that is not a Number throws ClassCastException.
        List<Long> longs = new ArrayList<>();
        for (Object id : ids) longs.add(((Number) id).longValue());
        return longs;
    }

    private static AccountBookBudgetModelDao budgets() {
        // Each call asks the DatabaseManager singleton for the current session's DAO.
        return DatabaseManager.getInstance(app()).getDaoSession().getAccountBookBudgetModelDao();
    }

    private JsonArray cloudCategories() {
        // Reads the record again on every call, so waitFor sees updates from the app.
        return server.record("AccountBook", book.getBookObjectId()).getAsJsonArray("bookCategory");
    }

    /**
     * ItemTouchHelper registers itself as an item decoration, so the helper is found there and its
     * private mCallback is read by reflection. An AssertionError is thrown when no drag helper is
     * attached.
     */
    private static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no drag helper");
    }
}
