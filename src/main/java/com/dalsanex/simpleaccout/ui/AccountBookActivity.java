/*
 * Lists the user's account books with their bill counts and makes a tapped book the current one.
 * It offers edit and delete through both a swipe menu and a long-press dialog. The field books is
 * shared by the adapter and every listener, so each change to it is followed by
 * notifyDataSetChanged. getBookData refills it from the local AccountBookManager store on create
 * and on every resume, so changes made in the add and edit screens appear on return. Deleting a
 * book removes its bills, categories and budgets locally. When the book has a backend object id,
 * the LeanCloud AccountBook object is deleted first.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookBudgetManager;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.ui.adapter.AccountBookAdapter;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.DividerDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AccountBookActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rcv_book)
    SwipeRecyclerView mRcvBook;

    private AccountBookAdapter mAccountBookAdapter;
    /**
     * The adapter receives this list by reference, so it is cleared and refilled in place rather
     * than replaced. Positions passed to the click, menu and long-press listeners index into it.
     */
    private List<AccountBookModel> books = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_book);
        // Binding must come before any use of mToolbar or mRcvBook, which are null until then; it
        // also wires addBookAction to the add button.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("账本管理");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // The adapter starts on the still-empty list, which getBookData fills at the end of
        // onCreate.
        mAccountBookAdapter = new AccountBookAdapter(this,books);
        mRcvBook.setLayoutManager(new LinearLayoutManager(this));
        mRcvBook.addItemDecoration(new DividerDecoration(this));
        mRcvBook.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Stores the tapped book's id as the current book under share_pre_book_id; both
                // delete paths read the same key to refuse deleting the book in use.
                SharedPreferencesUtils.setParam(AccountBookActivity.this,"share_pre_book_id",books.get(position).getBookId().longValue());
                toast("切换账本成功");
                finish();
            }
        });
        mRcvBook.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int adapterPosition) {

            }
        });

        mRcvBook.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                SwipeMenuItem deleteItem =new SwipeMenuItem(AccountBookActivity.this);
                // dip2px converts the dp sizes to pixels, so both items are 60dp tall and 80dp
                // wide whatever the screen density.
                deleteItem.setHeight(ScreenUtils.dip2px(60));
                deleteItem.setWidth(ScreenUtils.dip2px(80));
                deleteItem.setTextColor(Color.parseColor("#ffffff"));
                deleteItem.setBackgroundColor(Color.parseColor("#f65356"));
                deleteItem.setText("删除");
                SwipeMenuItem editItem =new SwipeMenuItem(AccountBookActivity.this);
                editItem.setHeight(ScreenUtils.dip2px(60));
                editItem.setWidth(ScreenUtils.dip2px(80));
                editItem.setTextColor(Color.parseColor("#ffffff"));
                editItem.setBackgroundColor(Color.parseColor("#f79c45"));
                editItem.setText("编辑");
                // Edit is added before delete, so menuBridge.getPosition() later reports 0 for
                // edit and 1 for delete.
                swipeRightMenu.addMenuItem(editItem);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });

        mRcvBook.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int adapterPosition) {
                // Offers the swipe menu's actions through a list dialog; adapterPosition is final
                // so the nested dialog and delete callbacks can capture it.
                new MaterialDialog.Builder(AccountBookActivity.this)
                        .title("选择操作")
                        .theme(Theme.LIGHT)
                        .items("编辑","删除")
                        .negativeText("取消")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Index 0 is 编辑 and anything else is 删除, following the order
                                // passed to items().
                                if(position==0){
                                    Intent intent = new Intent(AccountBookActivity.this,EditAccountBookActivity.class);
                                    // Only the book id is passed to the editor; this list is
                                    // reloaded from the store in onResume when the editor closes.
                                    intent.putExtra("account_book_id",books.get(adapterPosition).getBookId());
                                    startActivity(intent);
                                }else {
                                    new MaterialDialog.Builder(AccountBookActivity.this)
                                            .title("确认删除")
                                            .content("删除该账本将会删除其所有账单及其自定义分类")
                                            .theme(Theme.LIGHT)
                                            .positiveText("确定")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    // Two guards run in this order: the last remaining
                                                    // book can never be deleted, and the book whose id
                                                    // equals the stored current id is refused. Example:
                                                    // with books 3 and 7 and current id 3, deleting 3
                                                    // stops at the second check while deleting 7
                                                    // proceeds. If no id is stored, the default 0L is
                                                    // compared.
                                                    if(books.size()==1){
                                                        toast("至少需保留一个账本");
                                                        return;
                                                    }
                                                    if (SharedPreferencesUtils.getParam(AccountBookActivity.this, "share_pre_book_id", Long.valueOf(0L)).longValue() == books.get(adapterPosition).getBookId().longValue()) {
                                                        toast("请勿删除当前使用中的账本");
                                                        return;
                                                    }
                                                    // A non-null object id means the book has a backend
                                                    // record, so the remote AccountBook object is
                                                    // deleted first and all local cleanup waits for the
                                                    // callback.
                                                    if(books.get(adapterPosition).getBookObjectId()!=null){
                                                        final AccountBookModel book = books.get(adapterPosition);
                                                        LCObject object = new LCObject("AccountBook");
                                                        object.setObjectId(books.get(adapterPosition).getBookObjectId());
                                                        object.deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                            @Override
                                                            public void done(LCException e) {
                                                                // On success the local book row is deleted. On
                                                                // failure the row is kept but written back with
                                                                // status -1 and a null sys time. Bills, categories,
                                                                // budgets and the list entry are removed in both
                                                                // cases.
                                                                if(e==null){
                                                                    AccountBookManager.getInstance(AccountBookActivity.this).delete(book);
                                                                }else {
                                                                    AccountBookModel accountBook = book;
                                                                    accountBook.setSysStatus(-1);
                                                                    accountBook.setSysTime(null);
                                                                    AccountBookManager.getInstance(AccountBookActivity.this).insertOrReplace(accountBook);
                                                                }
                                                                // The book captured before the request is used here,
                                                                // since the list may have changed in the meantime.
                                                                BillManager.getInstance(AccountBookActivity.this).deleteBookBills(book.getBookId());
                                                                CategoryManager.getInstance(AccountBookActivity.this).deleteBookCategories(book);
                                                                AccountBookBudgetManager.getInstance(AccountBookActivity.this).deleteCategoryBudget(book.getBookId());
                                                                removeBookFromList(book);
                                                            }
                                                        }));

                                                    }else {
                                                        // A book without an object id exists only locally,
                                                        // so the same cleanup runs at once and
                                                        // synchronously.
                                                        AccountBookManager.getInstance(AccountBookActivity.this).delete(books.get(adapterPosition));
                                                        BillManager.getInstance(AccountBookActivity.this).deleteBookBills(books.get(adapterPosition).getBookId());
                                                        CategoryManager.getInstance(AccountBookActivity.this).deleteBookCategories(books.get(adapterPosition));
                                                        AccountBookBudgetManager.getInstance(AccountBookActivity.this).deleteCategoryBudget(books.get(adapterPosition).getBookId());

                                                        books.remove(adapterPosition);
                                                        mAccountBookAdapter.notifyDataSetChanged();
                                                    }



                                                }
                                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).build().show();
                                }


                            }
                        }).build().show();

            }
        });

        mRcvBook.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge menuBridge, final int bookPosition) {
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position；
                // Position 0 is edit and 1 is delete, matching the order the menu creator added
                // them.
                if (menuPosition == 0) {
                    Intent intent = new Intent(AccountBookActivity.this, EditAccountBookActivity.class);
                    intent.putExtra("account_book_id", books.get(bookPosition).getBookId());
                    startActivity(intent);
                    // The menu is closed only after the editor is started, so the row slides back
                    // while the new screen opens.
                    menuBridge.closeMenu();
                }else if(menuPosition==1){
                    new MaterialDialog.Builder(AccountBookActivity.this)
                            .title("确认删除")
                            .content("删除该账本将会删除其所有账单及其自定义分类")
                            .theme(Theme.LIGHT)
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Closing the menu before the guards means it closes even when
                                    // the deletion is refused.
                                    menuBridge.closeMenu();
                                    if(books.size()==1){
                                        toast("至少需保留一个账本");
                                        return;
                                    }
                                    if (SharedPreferencesUtils.getParam(AccountBookActivity.this, "share_pre_book_id", Long.valueOf(0L)).longValue() == books.get(bookPosition).getBookId().longValue()) {
                                        toast("请勿删除当前使用中的账本");
                                        return;
                                    }
                                    // This is the same remote-then-local deletion as the
                                    // long-press path, keyed on bookPosition instead.
                                    if(books.get(bookPosition).getBookObjectId()!=null){
                                        final AccountBookModel book = books.get(bookPosition);
                                        LCObject object = new LCObject("AccountBook");
                                        object.setObjectId(books.get(bookPosition).getBookObjectId());
                                        object.deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                            @Override
                                            public void done(LCException e) {
                                                if(e==null){
                                                    AccountBookManager.getInstance(AccountBookActivity.this).delete(book);
                                                }else {
                                                    // The failure branch keeps the record with status -1
                                                    // and a null sys time instead of deleting it, as in
                                                    // the long-press path.
                                                    AccountBookModel model = book;
                                                    model.setSysStatus(-1);
                                                    model.setSysTime(null);
                                                    AccountBookManager.getInstance(AccountBookActivity.this).insertOrReplace(model);
                                                }
                                                BillManager.getInstance(AccountBookActivity.this).deleteBookBills(book.getBookId());
                                                CategoryManager.getInstance(AccountBookActivity.this).deleteBookCategories(book);
                                                AccountBookBudgetManager.getInstance(AccountBookActivity.this).deleteCategoryBudget(book.getBookId());
                                                // The list entry is found by book id, since
                                                // bookPosition may be stale by now.
                                                removeBookFromList(book);
                                            }
                                        }));

                                    }else {
                                        AccountBookManager.getInstance(AccountBookActivity.this).delete(books.get(bookPosition));
                                        BillManager.getInstance(AccountBookActivity.this).deleteBookBills(books.get(bookPosition).getBookId());
                                        CategoryManager.getInstance(AccountBookActivity.this).deleteBookCategories(books.get(bookPosition));
                                        AccountBookBudgetManager.getInstance(AccountBookActivity.this).deleteCategoryBudget(books.get(bookPosition).getBookId());
                                        books.remove(bookPosition);
                                        mAccountBookAdapter.notifyDataSetChanged();
                                    }

                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                }
            }
        });

        // The adapter is attached only after the layout manager, decoration, listeners and menu
        // creator are in place.
        mRcvBook.setAdapter(mAccountBookAdapter);

        // This is the initial load; onResume runs right after onCreate and loads again, so the
        // store is read twice on first start.
        getBookData();

    }



    /**
     * Adding a book needs a logged-in LeanCloud user; without one the login screen opens instead.
     */
    @OnClick(R.id.tv_addbook)
    public void addBookAction(){
        if(LCUser.getCurrentUser()!=null){
            startActivity(new Intent(AccountBookActivity.this,AddAccountBookActivity.class));
        }else {
            startActivity(new Intent(AccountBookActivity.this,LoginActivity.class));
        }

    }

    /**
     * The local variable books shadows the field. Records are read from AccountBookManager into
     * the local list, get their bill counts from BillManager, and are copied into this.books. A
     * null or empty result leaves the field empty, and the adapter is notified either way.
     */
    private void getBookData(){
        books.clear();
        List<AccountBookModel> books = AccountBookManager.getInstance(this).getAccountBooks();
        if (books != null && books.size() > 0) {
            for (int i = 0; i < books.size(); i++) {
                AccountBookModel accountBook = books.get(i);
                accountBook.setBillCount(BillManager.getInstance(this).getBillOfBookCounts(accountBook.getBookId()));
                this.books.add(accountBook);
            }
        }
        mAccountBookAdapter.notifyDataSetChanged();
    }

    private void removeBookFromList(AccountBookModel book){
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBookId().longValue() == book.getBookId().longValue()) {
                books.remove(i);
                break;
            }
        }
        mAccountBookAdapter.notifyDataSetChanged();
    }

    /**
     * Reloading on each return makes books added or edited elsewhere, and their updated bill
     * counts, visible without restarting the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBookData();
    }
}
