/*
 * Collects a name and a type index, builds an AccountBookModel with a generated id, the type's
 * default categories, budget 0, startDate 1 and status 0, and stores it through
 * AccountBookManager. Without a logged-in user it saves at once; otherwise the save waits for the
 * LeanCloud upload callback, which copies the cloud id and time and sets status 9 only on success.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
import com.dalsanex.simpleaccout.utils.ButtonUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import java.util.Arrays;

/**
 * Creates an account book (AccountBookActivity's add button, logged-in users): a name and one of
 * the ten book types, whose default categories the book starts with. It is saved to the cloud
 * AccountBook class and locally; a failed upload leaves it as new (status 0) for the next sync.
 */
public class AddAccountBookActivity extends BaseActivity {

    /**
     * Book types 0..9, named as AccountBookAdapter shows them.
     */
    private static final String[] BOOK_TYPES = {"日常账本", "生意账本", "家庭账本", "旅行账本", "装修账本",
            "校园账本", "结婚账本", "人情账本", "宝宝账本", "班费账本"};

    private EditText mEtBookName;
    private TextView mTvBookType;
    /**
     * Index into BOOK_TYPES, 0 until the user picks; the same number is shown, stored as the book
     * type and used to choose default categories.
     */
    private int bookType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_book);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("新建账本");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtBookName = findViewById(R.id.et_bookname);
        mTvBookType = findViewById(R.id.tv_book_type);
        mTvBookType.setText(BOOK_TYPES[bookType]);
        findViewById(R.id.rl_book_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookTypeAction();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
    }

    /**
     * The list is built from BOOK_TYPES in order, so the tapped position is the array index:
     * tapping the third row sets bookType 2 and shows 家庭账本.
     */
    private void bookTypeAction() {
        new MaterialDialog.Builder(this)
                .title("账本类型")
                .theme(Theme.LIGHT)
                .items(Arrays.asList(BOOK_TYPES))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        bookType = position;
                        mTvBookType.setText(BOOK_TYPES[position]);
                    }
                }).build().show();
    }

    private void saveAction() {
        // Returns early when ButtonUtils.isFastDoubleClick reports true for the save button's id,
        // so one double tap does not create two books.
        if (ButtonUtils.isFastDoubleClick(R.id.btn_save)) {
            return;
        }
        // Trimmed first, so a name of only spaces counts as empty and is rejected.
        String bookName = mEtBookName.getText().toString().trim();
        if (bookName.isEmpty()) {
            toast("账本名称不能为空");
            return;
        }
        final AccountBookModel book = new AccountBookModel();
        // The id is generated here rather than by the database, so it exists before either save
        // and is the same value uploaded as bookId.
        book.setBookId(UniqueIDUtils.genUniqueNum());
        book.setBookName(bookName);
        book.setBookType(bookType);
        book.setBookCategory(CategoryManager.getInstance(this).getDefaultBookCategories(bookType));
        book.setBookBudget(0);
        book.setStartDate(1);
        // Status 0 stays if the upload below fails or never runs; only the success branch sets 9.
        book.setSysStatus(0);

        LCUser user = LCUser.getCurrentUser();
        // Without a current user the book is saved locally only, setUserId is skipped and nothing
        // is uploaded.
        if (user == null) {
            AccountBookManager.getInstance(this).insertOrReplace(book);
            toast("创建成功");
            finish();
            return;
        }
        book.setUserId(user.getObjectId());

        // Indeterminate, and dismissed only in the save callback, so it stays up for the whole
        // upload.
        final MaterialDialog processDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .content("正在保存")
                .build();
        processDialog.show();

        // Fields are copied one by one, so a new AccountBookModel field is not uploaded unless a
        // put is added here.
        final LCObject avObject = new LCObject("AccountBook");
        avObject.put("bookType", book.getBookType());
        avObject.put("bookId", book.getBookId());
        avObject.put("bookCategory", book.getBookCategory());
        avObject.put("bookBudget", book.getBookBudget());
        avObject.put("startDate", book.getStartDate());
        avObject.put("bookName", book.getBookName());
        avObject.put("user", user);
        // ObserverBuilder adapts the returned Observable to a SaveCallback, so done receives null
        // on success or the exception on failure.
        avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
            @Override
            public void done(LCException e) {
                // On success the cloud objectId and updatedAt are copied into the book before the
                // local save, so they are stored with it.
                if (e == null) {
                    book.setBookObjectId(avObject.getObjectId());
                    book.setSysTime(avObject.getUpdatedAt());
                    book.setSysStatus(9);
                }
                // Runs on both paths, and the same success toast is shown even when the upload
                // failed.
                AccountBookManager.getInstance(AddAccountBookActivity.this).insertOrReplace(book);
                processDialog.dismiss();
                toast("创建成功");
                finish();
            }
        }));
    }
}
