/*
 * Lets the user choose, order and remove the categories of the current account book, with one tab
 * per category type (tab 0 outcome, tab 1 income). getCategoryData reads the book's category id
 * list from the local database and fills two lists that the adapter shows: categories in the book,
 * sorted by stored order, and default non-private ones outside the book that can be added back.
 * The adapter's remove and add callbacks change the book's id list, save it to the cloud
 * AccountBook object and record the result in the local DAO. Removal also deletes the book's bills
 * and budgets for that category, both locally and in the cloud. Drag order lives only in memory
 * until onPause writes it back as CategoryOrder.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.tabs.TabLayout;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.adapter.EditCategoryAdapter;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditCategoryActivity extends BaseActivity {

    /**
     * These type values are compared with CategoryType in queries and also serve as the tab index.
     */
    public static final int CATEGORY_TYPE_OUTCOME = 0; //支出
    public static final int CATEGORY_TYPE_INCOME = 1;  //收入
    /**
     * Intent extra key holding one of the two type values; a missing extra reads as 0, so the
     * outcome tab opens.
     */
    public static final String CATEGORY_SELECT_TYPE = "category_select_type";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.rcv_category)
    RecyclerView mRcvCategory;

    private EditCategoryAdapter mEditCategoryAdapter;
    private AccountBookModelDao accountBookModelDao;
    /**
     * Book whose id is saved under share_pre_book_id; when no row matches it is null and
     * getCategoryData leaves both lists empty.
     */
    private AccountBookModel accountBookModel;
    private AccountBookBudgetModelDao accountBookBudgetModelDao;
    private CategoryModelDao categoryModelDao;
    private BillModelDao billModelDao;
    /**
     * Categories currently in the book for currentType, in display order. Drags reorder it in
     * place, and every change here is followed by an adapter notify call.
     */
    private List<CategoryModel> mCategories = new ArrayList<>();
    /**
     * Default categories of currentType that are neither in the book nor private, shown so the
     * user can add them back through onItemAdd.
     */
    private List<CategoryModel> mRemoveCategories = new ArrayList<>();
    /**
     * Type loaded last; onActivityResult reloads this type when AddCategoryActivity returns.
     */
    private int currentType = CATEGORY_TYPE_OUTCOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_category);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK so the caller can refresh, the same result onKeyDown gives for
                // the back key.
                setResult(RESULT_OK);
                finish();
            }
        });
        currentType = getIntent().getIntExtra(CATEGORY_SELECT_TYPE, 0);

        mRcvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRcvCategory.addItemDecoration(new DividerDecoration(this));
        // Drag-only helper: swipe flags are always 0, so onSwiped never has work to do.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Adapter position 0 is not a category row. Rows 1..mCategories.size() map to
                // mCategories index position - 1, and only they can be dragged, up or down.
                if (viewHolder.getAdapterPosition() <= mCategories.size() && viewHolder.getAdapterPosition() > 0) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
                return makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // A drop onto position 0 or past the last category is refused, which keeps moves
                // inside the category rows.
                if (target.getAdapterPosition() <= mCategories.size() && target.getAdapterPosition() != 0) {
                    int oldPos = viewHolder.getAdapterPosition();
                    int toPos = target.getAdapterPosition();
                    // Bubbles the item one step at a time so the items in between keep their
                    // relative order. Example: oldPos 2, toPos 4 swaps indexes 1-2, then 2-3,
                    // moving the item from index 1 to index 3.
                    if (oldPos < toPos) {
                        for (int i = oldPos; i < toPos; i++) {
                            Collections.swap(mCategories, i - 1, i);
                        }
                    } else {
                        // Upward case with the same -1 offset: oldPos 4, toPos 2 swaps indexes
                        // 3-2, then 2-1, moving the item from index 3 to index 1.
                        for (int i = oldPos; i > toPos; i--) {
                            Collections.swap(mCategories, i - 1, i - 2);
                        }
                    }
                    mEditCategoryAdapter.notifyItemMoved(oldPos, toPos);
                    // Rebinds every row between the two positions, inclusive, because each of them
                    // changed place; with oldPos 2 and toPos 4 that is 3 rows starting at position
                    // 2.
                    mEditCategoryAdapter.notifyItemRangeChanged(Math.min(oldPos, toPos), Math.abs(oldPos - toPos) + 1);
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        itemTouchHelper.attachToRecyclerView(mRcvCategory);

        // The adapter is built over both lists before any data is loaded; getCategoryData fills
        // them later.
        mEditCategoryAdapter = new EditCategoryAdapter(this, mCategories, mRemoveCategories);
        mRcvCategory.setAdapter(mEditCategoryAdapter);

        accountBookModelDao = DatabaseManager.getInstance(this).getDaoSession().getAccountBookModelDao();
        accountBookBudgetModelDao = DatabaseManager.getInstance(this).getDaoSession().getAccountBookBudgetModelDao();
        categoryModelDao = DatabaseManager.getInstance(this).getDaoSession().getCategoryModelDao();
        billModelDao = DatabaseManager.getInstance(this).getDaoSession().getBillModelDao();

        // The id defaults to 0L when nothing is saved; unique() then yields null if no book has
        // that id.
        long bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        accountBookModel = accountBookModelDao.queryBuilder().where(AccountBookModelDao.Properties.BookId.eq(bookId)).unique();

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 means outcome and any other tab means income; each selection reloads both
                // lists for that type.
                if (tab.getPosition() == 0)
                    getCategoryData(CATEGORY_TYPE_OUTCOME);
                else
                    getCategoryData(CATEGORY_TYPE_INCOME);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Loads the requested type first. For income, selecting tab 1 also fires the listener
        // above, which loads income again.
        getCategoryData(currentType);
        if (currentType == CATEGORY_TYPE_INCOME) {
            mTablayout.selectTab(mTablayout.getTabAt(1));
        }

        mEditCategoryAdapter.setmItemListener(new EditCategoryAdapter.OnItemListener() {
            @Override
            public void onItemEdit(int position) {
                // Opens AddCategoryActivity for this category id; request code 1001 makes
                // onActivityResult reload the lists.
                final CategoryModel model = mCategories.get(position);
                Intent intent = new Intent(EditCategoryActivity.this, AddCategoryActivity.class);
                intent.putExtra("category_id", model.getCategoryId());
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onItemRemove(int positon) {
                final CategoryModel categoryModel = mCategories.get(positon);

                // The book's last category of this type can't be removed; the toast asks the user
                // to keep at least one.
                if (mCategories.size() == 1) {
                    toast("请至少保留一个类别");
                } else {
                    new MaterialDialog.Builder(EditCategoryActivity.this)
                            .title("删除分类")
                            .content("删除该分类将会同时删除本账本关联的账单及预算哦")
                            .positiveText("确定")
                            .negativeText("取消")
                            .theme(Theme.LIGHT)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The category leaves the visible list as soon as the user
                                    // confirms. The cloud and local updates below run afterwards
                                    // and don't put it back on failure.
                                    mCategories.remove(categoryModel);
                                    // account book category update request
                                    if (accountBookModel.getBookCategory() == null) {
                                        List<Long> bookCategories = CategoryManager.getInstance(EditCategoryActivity.this).getDefaultBookCategories(accountBookModel.getBookType());
                                        accountBookModel.setBookCategory(bookCategories);
                                    }
                                    // The list is handled as List<Object> because stored ids may
                                    // not all be Long (those read from the cloud are Integer), so
                                    // ids are compared through their string form.
                                    final List<Object> bookCategories = (List<Object>) (List) accountBookModel.getBookCategory();
                                    // Walks backward so remove(i) doesn't shift entries not yet
                                    // checked; every copy of the id is removed.
                                    for (int i = bookCategories.size() - 1; i >= 0; i--) {
                                        if (Long.parseLong(bookCategories.get(i) + "") == categoryModel.getCategoryId())
                                            bookCategories.remove(i);
                                    }
                                    // The object is built from the stored object id rather than
                                    // fetched, and only bookCategory is put on it.
                                    final LCObject avObject = new LCObject("AccountBook");
                                    avObject.setObjectId(accountBookModel.getBookObjectId());
                                    // fetchWhenSave makes the saved object carry server values
                                    // back, which is where getUpdatedAt below reads the sync time.
                                    avObject.setFetchWhenSave(true);
                                    avObject.put("bookCategory", bookCategories);
                                    avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                                        @Override
                                        public void done(LCException e) {
                                            // Either way the trimmed list is stored locally:
                                            // success records status 9 with the server update
                                            // time, failure records status 1 with no sync time.
                                            if(e == null){
                                                accountBookModel.setSysStatus(9);
                                                accountBookModel.setSysTime(avObject.getUpdatedAt());
                                                accountBookModel.setBookCategory((List) bookCategories);
                                                accountBookModelDao.update(accountBookModel);
                                            }else{
                                                accountBookModel.setSysStatus(1);
                                                accountBookModel.setSysTime(null);
                                                accountBookModel.setBookCategory((List) bookCategories);
                                                accountBookModelDao.update(accountBookModel);
                                            }
                                        }
                                    }));

                                    // if category not used in other book,delete it
                                    List<BillModel> bills = billModelDao.queryBuilder().where(BillModelDao.Properties.CategoryId.eq(categoryModel.getCategoryId()),
                                            BillModelDao.Properties.BookId.notIn(accountBookModel.getBookId()), BillModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()), BillModelDao.Properties.SysStatus.notEq(-1)).list();
                                    // The query above finds the current user's bills in other
                                    // books that use this category and whose status is not -1. A
                                    // private category with no such bills is deleted; a
                                    // non-private one is kept because it stays re-addable.
                                    if (categoryModel.getIsPrivate() == 1 && (bills == null || bills.size() == 0)) {
                                        // A category with a cloud object id is deleted there
                                        // first; the local row is then deleted on success or kept
                                        // with status -1 on failure. Without an object id the
                                        // category exists only locally and is deleted at once.
                                        if (categoryModel.getCategoryObjectId() != null) {
                                            LCObject object = new LCObject("Category");
                                            object.setObjectId(categoryModel.getCategoryObjectId());
                                            object.deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                @Override
                                                public void done(LCException e) {
                                                    if(e == null){
                                                        categoryModelDao.delete(categoryModel);
                                                    }else{
                                                        categoryModel.setSysStatus(-1);
                                                        categoryModelDao.update(categoryModel);
                                                    }
                                                }
                                            }));
                                        } else {
                                            categoryModelDao.delete(categoryModel);
                                        }
                                    }

                                    //delete matched transaction
                                    final List<BillModel> delBills = billModelDao.queryBuilder().where(BillModelDao.Properties.BookId.eq(accountBookModel.getBookId()),BillModelDao.Properties.SysStatus.notEq(-1),BillModelDao.Properties.CategoryId.eq(categoryModel.getCategoryId())).list();
                                    // This book's live bills in the category split two ways: those
                                    // without an object id are deleted locally right away, and the
                                    // rest are collected for one batch cloud delete.
                                    if (delBills != null && delBills.size() > 0) {
                                        List<LCObject> bs = new ArrayList<>();
                                        final List<BillModel> ds = new ArrayList<>();
                                        for (int i = 0; i < delBills.size(); i++) {
                                            BillModel billModel = delBills.get(i);
                                            LCObject object = new LCObject("Bill");
                                            if (billModel.getBillObjectId() != null) {
                                                object.setObjectId(billModel.getBillObjectId());
                                                bs.add(object);
                                                ds.add(billModel);
                                            } else {
                                                billModelDao.delete(billModel);
                                            }
                                        }

                                        if (bs.size() > 0) {
                                            // Local rows follow the batch outcome: all are deleted
                                            // on success, or all marked -1 on failure, which the
                                            // bill queries here skip through their SysStatus not
                                            // -1 condition.
                                            LCObject.deleteAllInBackground(bs).subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                @Override
                                                public void done(LCException e) {
                                                    if(e == null){
                                                        billModelDao.deleteInTx(ds);
                                                    }else{
                                                        for (int i = 0; i < ds.size(); i++) {
                                                            BillModel billModel = ds.get(i);
                                                            billModel.setSysStatus(-1);
                                                            billModelDao.update(billModel);
                                                        }
                                                    }
                                                }
                                            }));
                                        }
                                    }
                                    //delete matched budget
                                    final List<AccountBookBudgetModel> budgets = accountBookBudgetModelDao.queryBuilder().where(AccountBookBudgetModelDao.Properties.CategoryId.eq(categoryModel.getCategoryId()), AccountBookBudgetModelDao.Properties.BookId.eq(accountBookModel.getBookId())).list();
                                    // Only budgets with an object id go to the cloud delete, but
                                    // the local outcome covers the whole list. Success deletes all
                                    // of them, failure marks all -1, and when none has an id they
                                    // are deleted locally at once.
                                    if (budgets != null && budgets.size() > 0) {
                                        List<LCObject> theBudgets = new ArrayList<>();
                                        for (AccountBookBudgetModel budgetModel : budgets) {
                                            if (budgetModel.getBcObjectId() != null) {
                                                LCObject object = LCObject.createWithoutData("CategoryBudget", budgetModel.getBcObjectId());
                                                theBudgets.add(object);
                                            }
                                        }
                                        if(theBudgets.size() > 0){
                                            LCObject.deleteAllInBackground(theBudgets).subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                @Override
                                                public void done(LCException e) {
                                                    if(e == null){
                                                        accountBookBudgetModelDao.deleteInTx(budgets);
                                                    }else{
                                                        for(AccountBookBudgetModel budgetModel: budgets){
                                                            budgetModel.setSysStatus(-1);
                                                            accountBookBudgetModelDao.update(budgetModel);
                                                        }
                                                    }
                                                }
                                            }));
                                        }else{
                                            accountBookBudgetModelDao.deleteInTx(budgets);
                                        }
                                    }

                                    // Non-private categories move to the re-addable list; private
                                    // ones simply disappear from this screen.
                                    if (categoryModel.getIsPrivate() != 1)
                                        mRemoveCategories.add(categoryModel);
                                    mEditCategoryAdapter.notifyDataSetChanged();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                }
            }

            @Override
            public void onItemAdd(int positon) {
                // The category is taken from the removed-categories list at that position.
                final CategoryModel model = mRemoveCategories.get(positon);
                // account book category update request
                if (accountBookModel != null) {
                    if (accountBookModel.getBookCategory() == null) {
                        List<Long> bookCategories = CategoryManager.getInstance(EditCategoryActivity.this).getDefaultBookCategories(accountBookModel.getBookType());
                        accountBookModel.setBookCategory(bookCategories);
                    }
                    // refuse if the book already has a category with the same name
                    final List<Object> categories = (List<Object>) (List) accountBookModel.getBookCategory();
                    // Looks up the categories for the book's whole id list so their names can be
                    // compared with the one being added.
                    List<CategoryModel> models = CategoryManager.getInstance(EditCategoryActivity.this).getCategoriesByIds((List) categories);
                    if (models != null && categories.size() > 0) {
                        boolean sameCate = false;
                        for (int i = 0; i < models.size(); i++) {
                            if (models.get(i).getCategoryName().equals(model.getCategoryName())) {
                                sameCate = true;
                                break;
                            }
                        }
                        // A name clash stops before anything changes, so the category stays in the
                        // removed list.
                        if(sameCate){
                            toast("已存在相同名称分类");
                            return;
                        }
                    }
                    // Guards against adding the same id twice.
                    if (!categories.contains(model.getCategoryId())) {
                        categories.add(model.getCategoryId());
                    }

                    final LCObject avObject = new LCObject("AccountBook");
                    avObject.setObjectId(accountBookModel.getBookObjectId());
                    avObject.setFetchWhenSave(true);
                    avObject.put("bookCategory", categories);
                    // Same save-and-record pattern as removal: status 9 with the server time on
                    // success, status 1 with no sync time on failure, and the extended list stored
                    // locally in both cases.
                    avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                        @Override
                        public void done(LCException e) {
                            if(e == null){
                                accountBookModel.setSysStatus(9);
                                accountBookModel.setBookCategory((List) categories);
                                accountBookModel.setSysTime(avObject.getUpdatedAt());
                                accountBookModelDao.update(accountBookModel);
                            }else{
                                accountBookModel.setSysStatus(1);
                                accountBookModel.setSysTime(null);
                                accountBookModel.setBookCategory((List) categories);
                                accountBookModelDao.update(accountBookModel);
                            }
                        }
                    }));
                }
                // Moves the model between the two lists. It goes to the end of the book's list,
                // and onPause later rewrites its CategoryOrder from this position.
                mCategories.add(model);
                mRemoveCategories.remove(model);
                mEditCategoryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds both lists for type and records it as currentType. The book's ids become Longs, and
     * the type's defaults missing from them become candidates. Book categories load sorted by
     * CategoryOrder; candidates must also be non-private. Both queries filter on type. Example:
     * book ids [1,2,5] and defaults [1,2,3,4] give candidates 3 and 4, shown only if they have
     * this type and are not private.
     */
    private void getCategoryData(int type) {
        currentType = type;
        mCategories.clear();
        mRemoveCategories.clear();
        if (accountBookModel != null) {
            if (accountBookModel.getBookCategory() == null) {
                List<Long> bookCategories = CategoryManager.getInstance(EditCategoryActivity.this).getDefaultBookCategories(accountBookModel.getBookType());
                accountBookModel.setBookCategory(bookCategories);
            }

            List<Long> intlists = new ArrayList<>();
            List<Object> lists = (List<Object>) (List) accountBookModel.getBookCategory();
            for (Object obj : lists) {
                intlists.add(Long.parseLong(obj + ""));
            }
            List<Long> allLists = CategoryManager.getInstance(this).getDefaultBookCategories(accountBookModel.getBookType());
            List<Long> unSelectLists = new ArrayList<>();
            for (int i = 0; i < allLists.size(); i++) {
                Long cateId = allLists.get(i);
                if (!intlists.contains(cateId)) {
                    unSelectLists.add(cateId);
                }
            }
            List<CategoryModel> models = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(intlists), CategoryModelDao.Properties.CategoryType.eq(type)).orderAsc(CategoryModelDao.Properties.CategoryOrder).list();
            List<CategoryModel> unModes = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(unSelectLists), CategoryModelDao.Properties.IsPrivate.eq(0), CategoryModelDao.Properties.CategoryType.eq(type)).list();
            if (models != null && models.size() > 0) {
                mCategories.addAll(models);
            }
            if (unModes != null && unModes.size() > 0) {
                mRemoveCategories.addAll(unModes);
            }
        }
        // Notifies even when no book was found, so the adapter shows the cleared lists.
        mEditCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * The fab opens AddCategoryActivity for the type of the selected tab, using the same request
     * code 1001 as editing, so a reload follows on return.
     */
    @OnClick(R.id.fab)
    public void addAction() {
        Intent intent = new Intent(EditCategoryActivity.this, AddCategoryActivity.class);
        if (mTablayout.getTabAt(0).isSelected()) {
            intent.putExtra("category_type", 0);
        } else {
            intent.putExtra("category_type", 1);
        }
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding and editing both use 1001, so a reload picks up a new or changed category for the
        // type last shown.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            getCategoryData(currentType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends with RESULT_OK just like the toolbar arrow, so the caller sees the
        // same result either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists drag order: list positions become CategoryOrder 1..n, which getCategoryData
        // sorts by on the next load. Example: after a drag, the list [A, B, C] gets orders 1, 2
        // and 3. Only the currently loaded type is written.
        for (int i = 0; i < mCategories.size(); i++) {
            mCategories.get(i).setCategoryOrder((i + 1));
        }
        categoryModelDao.updateInTx(mCategories);
    }
}
