/*
 * Runs the screen that adds or edits one category in the account book whose id is stored under
 * share_pre_book_id. onCreate picks the mode from the category_id extra, loads the category or
 * reads the type extra, and fills a five-column icon grid. The save button runs saveAction, which
 * checks the name and then calls addCategory or editCategory. When a user is logged in, each of
 * these saves to the cloud first and writes the local row in the save callback; when logged out,
 * it writes locally at once. addCategory also appends the new id to the book through
 * addToAccountBook, and every path ends in finishWithResult.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.adapter.CategoryIconAdapter;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates one of the user's own categories (extra category_type 0 expense / 1 income) in the
 * current account book, or edits one (extra category_id): a name, unique among the book's
 * categories of that type, and an icon. A new category is saved to the cloud Category class and
 * locally (isPrivate 1), and its id is added to the book's bookCategory, locally and in the cloud.
 * Returns RESULT_OK after a save so EditCategoryActivity reloads.
 */
public class AddCategoryActivity extends BaseActivity {

    /**
     * Read only when adding; 0 gives the expense title and any other value the income title, and
     * the value is kept as the new category's type.
     */
    public static final String CATEGORY_TYPE = "category_type";
    /**
     * A nonzero long switches the screen to edit mode; when absent, getLongExtra yields 0, which
     * means add.
     */
    public static final String CATEGORY_ID = "category_id";

    /**
     * The icons offered, those of the default categories.
     */
    private static final String[] ICONS = {"ic_category_eat", "ic_category_traffic", "ic_category_shopping",
            "ic_category_cloth", "ic_category_fun", "ic_category_lucky_money", "ic_category_water_electricity",
            "ic_category_wine", "ic_category_fruit", "ic_category_commodity", "ic_category_beauty",
            "ic_category_house", "ic_category_communicate", "ic_category_vegetable", "ic_category_learn",
            "ic_category_travel", "ic_category_sport", "ic_category_child", "ic_category_pet", "ic_category_home",
            "ic_category_book", "ic_category_repair", "ic_category_medical", "ic_category_digital",
            "ic_category_donate", "ic_category_money", "ic_category_gift", "ic_category_office",
            "ic_category_social", "ic_category_elder", "ic_category_lottery", "ic_category_snacks",
            "ic_category_express", "ic_category_other_pay", "ic_category_salary", "ic_category_part_time",
            "ic_category_finance", "ic_category_reimburse", "ic_category_bonus", "ic_category_other_get"};

    private EditText mEtCategoryName;
    private CategoryIconAdapter mIconAdapter;
    /**
     * A mutable copy of ICONS, so an edited category's icon that is not in ICONS can be put first;
     * the adapter's selected position indexes this list.
     */
    private List<String> mIcons = new ArrayList<>(Arrays.asList(ICONS));

    /**
     * The category being edited, or null when adding.
     */
    private CategoryModel mCategory;
    /**
     * Set once in onCreate, from the edited category or from the extra; both the duplicate-name
     * check and a new category's order are limited to this type.
     */
    private int categoryType;
    /**
     * May be null when no book matches the stored id; addToAccountBook then does nothing, and
     * getBookCategoryIds returns an empty list.
     */
    private AccountBookModel mAccountBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtCategoryName = findViewById(R.id.et_category_name);
        RecyclerView rcvIcon = findViewById(R.id.rcv_category_icon);

        // Returns 0 when no book id has been stored.
        long bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        mAccountBook = AccountBookManager.getInstance(this).getAccountBook(bookId);

        long categoryId = getIntent().getLongExtra(CATEGORY_ID, 0L);
        int selectedIcon = 0;
        // A nonzero id means edit mode.
        if (categoryId != 0) {
            mCategory = CategoryManager.getInstance(this).getCategoryByCategoryId(categoryId);
            // No local row matches the id, so the activity closes instead of showing an empty
            // form.
            if (mCategory == null) {
                toast("该分类不存在");
                finish();
                return;
            }
            setTitle("编辑分类");
            categoryType = mCategory.getCategoryType();
            mEtCategoryName.setText(mCategory.getCategoryName());
            // indexOf returns -1 for an icon outside ICONS; that icon is inserted at position 0
            // and selected, so saving without a new pick keeps it.
            selectedIcon = mIcons.indexOf(mCategory.getIconName());
            if (selectedIcon < 0) {
                mIcons.add(0, mCategory.getIconName());
                selectedIcon = 0;
            }
        } else {
            // Defaults to 0 when the extra is missing.
            categoryType = getIntent().getIntExtra(CATEGORY_TYPE, 0);
            setTitle(categoryType == 0 ? "添加支出分类" : "添加收入分类");
        }

        mIconAdapter = new CategoryIconAdapter(this, mIcons);
        // 0 when adding, so the first icon starts selected.
        mIconAdapter.setmSelectedPos(selectedIcon);
        // The adapter handles a tap only when a listener is set; it keeps the selection itself.
        mIconAdapter.setmOnItemClickListener(new CategoryIconAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        // Five icons per row.
        rcvIcon.setLayoutManager(new GridLayoutManager(this, 5));
        rcvIcon.setAdapter(mIconAdapter);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
    }

    /**
     * The ids of the current book's categories (its defaults when it has no list yet).
     */
    private List<Long> getBookCategoryIds() {
        if (mAccountBook == null) {
            return new ArrayList<>();
        }
        List<Long> ids = mAccountBook.getBookCategory();
        // A book whose bookCategory was never set falls back to the default category ids for its
        // book type.
        if (ids == null) {
            ids = CategoryManager.getInstance(this).getDefaultBookCategories(mAccountBook.getBookType());
        }
        // Returns a new list so callers such as addToAccountBook can append to it without changing
        // the book's list or the default list in place.
        return new ArrayList<>(ids);
    }

    /**
     * Trims the name, rejects an empty or duplicate name, then dispatches by mode.
     */
    private void saveAction() {
        String name = mEtCategoryName.getText().toString().trim();
        if (name.isEmpty()) {
            toast("请输入分类名称");
            return;
        }
        // An edit that keeps the same name skips the duplicate check, because the category would
        // match itself; e.g. saving Food as Food with only a new icon goes through.
        boolean renamed = mCategory == null || !name.equals(mCategory.getCategoryName());
        if (renamed && CategoryManager.getInstance(this).getCountByCategoryName(name, getBookCategoryIds(), categoryType) > 0) {
            toast("已存在相同名称分类");
            return;
        }
        // The adapter position indexes mIcons, which may begin with an inserted icon in edit mode.
        String iconName = mIcons.get(mIconAdapter.getmSelectedPos());
        if (mCategory == null) {
            addCategory(name, iconName);
        } else {
            editCategory(name, iconName);
        }
    }

    /**
     * An indeterminate, light-themed dialog shown while a cloud save runs; each caller dismisses
     * it in its save callback.
     */
    private MaterialDialog showProgress() {
        MaterialDialog processDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .content("正在保存")
                .build();
        processDialog.show();
        return processDialog;
    }

    /**
     * Builds the local model first; the upload, if any, only adds the cloud object id and time to
     * it.
     */
    private void addCategory(String name, String iconName) {
        final CategoryModel model = new CategoryModel();
        // The local id is generated here and also sent to the cloud as categoryId, which links the
        // two rows.
        model.setCategoryId(UniqueIDUtils.genUniqueNum());
        model.setCategoryName(name);
        model.setIconName(iconName);
        model.setCategoryType(categoryType);
        // Placed after the book's categories of the same type.
        model.setCategoryOrder(CategoryManager.getInstance(this).getBookCategories(getBookCategoryIds(), categoryType).size() + 1);
        // Flags the category as the user's own rather than a default one.
        model.setIsPrivate(1);
        model.setSysStatus(0);

        LCUser user = LCUser.getCurrentUser();
        // Logged out: saved with no user id or object id, and the book is updated, with no
        // progress dialog.
        if (user == null) {
            CategoryManager.getInstance(this).insertOrReplace(model);
            addToAccountBook(model.getCategoryId());
            finishWithResult();
            return;
        }
        model.setUserId(user.getObjectId());
        final MaterialDialog processDialog = showProgress();
        // The cloud row carries the same fields as the model, with the user stored as a pointer.
        final LCObject avObject = new LCObject("Category");
        avObject.put("categoryOrder", model.getCategoryOrder());
        avObject.put("iconName", model.getIconName());
        avObject.put("categoryId", model.getCategoryId());
        avObject.put("categoryType", model.getCategoryType());
        avObject.put("user", user);
        avObject.put("categoryName", model.getCategoryName());
        avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
            @Override
            public void done(LCException e) {
                // A failed upload keeps status 0, so the next sync uploads it.
                if (e == null) {
                    // The object id and the server's update time link the local row to the cloud
                    // row, and status 9 marks it as in sync.
                    model.setCategoryObjectId(avObject.getObjectId());
                    model.setSysTime(avObject.getUpdatedAt());
                    model.setSysStatus(9);
                }
                // Saved locally and added to the book whether or not the upload succeeded, so the
                // category is usable right away.
                CategoryManager.getInstance(AddCategoryActivity.this).insertOrReplace(model);
                addToAccountBook(model.getCategoryId());
                processDialog.dismiss();
                finishWithResult();
            }
        }));
    }

    /**
     * Adds the new id to the current book's categories: locally at once, and in the cloud when the
     * book is there (status 9 when that save succeeds, 1 to be synced later when it fails).
     */
    private void addToAccountBook(Long categoryId) {
        // Does nothing when no current book was found.
        if (mAccountBook == null) {
            return;
        }
        final List<Long> ids = getBookCategoryIds();
        // Keeps the id from being listed twice if it is already in the book.
        if (!ids.contains(categoryId)) {
            ids.add(categoryId);
        }
        // Updates the in-memory book, so later calls to getBookCategoryIds in this activity
        // include the new id.
        mAccountBook.setBookCategory(ids);
        final AccountBookManager accountBookManager = AccountBookManager.getInstance(this);
        if (mAccountBook.getBookObjectId() == null || LCUser.getCurrentUser() == null) {
            // A book not yet in the cloud is uploaded whole by the next sync; one that is there is
            // marked changed.
            if (mAccountBook.getBookObjectId() != null) {
                mAccountBook.setSysStatus(1);
            }
            accountBookManager.insertOrReplace(mAccountBook);
            return;
        }
        // The book is marked changed and stored before the upload starts, so if the upload fails
        // or never finishes it still waits for the sync at status 1.
        mAccountBook.setSysStatus(1);
        accountBookManager.insertOrReplace(mAccountBook);
        // A final local, so the callback updates this exact object.
        final AccountBookModel book = mAccountBook;
        final LCObject avObject = new LCObject("AccountBook");
        // Setting the object id turns the save into an update of the existing cloud book instead
        // of a new row.
        avObject.setObjectId(book.getBookObjectId());
        // Asks the server to return the saved values, including the updatedAt read in the
        // callback.
        avObject.setFetchWhenSave(true);
        // Sends only bookCategory, as the whole list including the new id.
        avObject.put("bookCategory", ids);
        avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
            @Override
            public void done(LCException e) {
                // On failure the book keeps the status 1 it was stored with above.
                if (e == null) {
                    book.setSysStatus(9);
                    book.setSysTime(avObject.getUpdatedAt());
                    accountBookManager.insertOrReplace(book);
                }
            }
        }));
    }

    /**
     * Changes mCategory itself, because model is the same object, so the name and icon change in
     * memory even if the upload fails.
     */
    private void editCategory(String name, String iconName) {
        final CategoryModel model = mCategory;
        model.setCategoryName(name);
        model.setIconName(iconName);
        if (model.getCategoryObjectId() == null || LCUser.getCurrentUser() == null) {
            // Not in the cloud yet (status 0), or there and marked changed: the next sync uploads
            // the new values.
            if (model.getCategoryObjectId() != null) {
                model.setSysStatus(1);
            }
            CategoryManager.getInstance(this).insertOrReplace(model);
            finishWithResult();
            return;
        }
        final MaterialDialog processDialog = showProgress();
        final LCObject avObject = new LCObject("Category");
        // The object id makes this an update, and only the name and icon are sent.
        avObject.setObjectId(model.getCategoryObjectId());
        avObject.put("categoryName", name);
        avObject.put("iconName", iconName);
        avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
            @Override
            public void done(LCException e) {
                if (e == null) {
                    model.setSysStatus(9);
                    model.setSysTime(avObject.getUpdatedAt());
                } else {
                    model.setSysStatus(1);
                }
                // Stored locally in either case before the screen closes.
                CategoryManager.getInstance(AddCategoryActivity.this).insertOrReplace(model);
                processDialog.dismiss();
                finishWithResult();
            }
        }));
    }

    /**
     * The shared end of every save path; the success toast shows even after a failed upload,
     * because the local save went through.
     */
    private void finishWithResult() {
        toast("保存成功");
        setResult(RESULT_OK);
        finish();
    }
}
