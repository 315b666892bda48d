/*
 * Records a new bill or edits an existing one. A bill is an expense, an income, or a transfer
 * between two accounts, and the three tabs choose which. onCreate reads the intent extras and
 * preferences. When a bill id is given it loads that bill, then fills the tab, category grid,
 * accounts, fee, date, remark, amount and attachments. Listeners keep the views and the fields in
 * step from then on. A save goes through saveBillAndImage, which checks the input and uploads
 * local images on a worker thread, and then through saveBill, which fills the BillModel and, for
 * transfers, a separate fee bill. saveBill sends them to LeanCloud when a user is logged in and
 * always writes them to local storage, with isSaving guarding against a second save while one is
 * running.
 */
package com.dalsanex.simpleaccout.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.adapter.CategoryAdapter;
import com.dalsanex.simpleaccout.utils.CustomKeyboardUtil;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.GlideEngine;
import com.dalsanex.simpleaccout.utils.Etag;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.SoundUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.dalsanex.simpleaccout.widget.CustomKeyboard;
import com.dalsanex.simpleaccout.widget.SelectAccountBookSheetDialog;
import com.dalsanex.simpleaccout.widget.SelectAccountBottomSheetDialog;
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class AddBillActivity extends BaseActivity {

    /**
     * Intent extra holding a time in milliseconds, used as the starting bill date. When it is
     * absent or 0 the current time is used, and an edited bill's own date overrides both.
     */
    public static final String INIT_DATA = "init_data";
    /**
     * A nonzero value here puts the screen in edit mode. The bill is loaded by this id, and the
     * activity finishes at once if it cannot be found or has no date.
     */
    public static final String BILL_ID = "bill_id";
    /**
     * The from and to extras preselect one side of a transfer for a new bill. Each id is looked up
     * with loadAccountById and ignored when it is 0.
     */
    public static final String TRANSFER_FROM_ID = "transfer_from_id";
    public static final String TRANSFER_TO_ID = "transfer_to_id";
    /**
     * These two values double as the tab positions 0 and 1 and as the bill types stored on
     * BillModel. Transfers use the literal type 2 and tab 2 throughout the class.
     */
    private static final int CATEGORY_TYPE_OUTCOME = 0;//支出分类
    private static final int CATEGORY_TYPE_INCOME = 1;//收入分类
    /**
     * Preselects the account of a new expense or income bill. When present it wins over the
     * default_account preference.
     */
    public static final String ACCOUNT_ID = "account_id";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.rcv_category)
    RecyclerView mRcvCategory;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    /**
     * In-app number pad for the price field. Its two action keys reach saveBillAndImage through
     * keyboardUtil, one keeping the screen open and one finishing it.
     */
    @BindView(R.id.main_keyview)
    CustomKeyboard mKeyboard;
    @BindView(R.id.et_mark)
    EditText mEtMark;
    @BindView(R.id.et_price)
    EditText mEtPrice;
    /**
     * Holds the remark and price row. It is made visible whenever price entry is active, and the
     * tab listener anchors it just above the number pad.
     */
    @BindView(R.id.ll_keyboard)
    LinearLayout mLlKeyboard;
    @BindView(R.id.tv_attachment)
    TextView mTvAttachment;
    @BindView(R.id.tv_choose_transfer_from)
    TextView mTvChooseTransferFrom;
    @BindView(R.id.tv_transfer_from_account_name)
    TextView mTvTransferFromAccountName;
    @BindView(R.id.tv_transfer_from_account_remark)
    TextView mTvTransferFromAccountRemark;
    @BindView(R.id.iv_transfer_from_account_icon)
    ImageView mIvTransferFromAccountIcon;
    @BindView(R.id.ll_transfer_from)
    LinearLayout mLlTransferFrom;
    @BindView(R.id.rl_transfer_from)
    QMUIRelativeLayout mRlTransferFrom;
    @BindView(R.id.tv_choose_transfer_to)
    TextView mTvChooseTransferTo;
    @BindView(R.id.tv_transfer_to_account_name)
    TextView mTvTransferToAccountName;
    @BindView(R.id.tv_transfer_to_account_remark)
    TextView mTvTransferToAccountRemark;
    @BindView(R.id.iv_transfer_to_account_icon)
    ImageView mIvTransferToAccountIcon;
    @BindView(R.id.ll_transfer_to)
    LinearLayout mLlTransferTo;
    @BindView(R.id.rl_transfer_to)
    QMUIRelativeLayout mRlTransferTo;
    @BindView(R.id.sv_transfer)
    ScrollView mSvTransfer;
    /**
     * Tapping this opens the fee dialog. Its text shows either the prompt or the formatted fee.
     */
    @BindView(R.id.tv_transfer_fee)
    TextView mTvTransferFee;
    @BindView(R.id.tv_transfer_from_account_balance)
    TextView mTvTransferFromAccountBalance;
    /**
     * The two actual-amount labels are shown only while feeBill has a positive cost. The from
     * label shows the full amount and the to label shows the amount less the fee.
     */
    @BindView(R.id.tv_transfer_from_actual_balance)
    TextView mTvTransferFromActualBalance;
    @BindView(R.id.tv_transfer_to_account_balance)
    TextView mTvTransferToAccountBalance;
    @BindView(R.id.tv_account_book)
    TextView mTvAccountBook;
    @BindView(R.id.tv_transfer_to_actual_balance)
    TextView mTvTransferToActualBalance;
    @BindView(R.id.tv_account)
    TextView mTvSelectAccount;


    /**
     * Date and time stored on the bill. It starts from INIT_DATA, the edited bill or now, and is
     * replaced when the date picker confirms.
     */
    private Date currentData;
    private CategoryAdapter mAdapter;
    /**
     * Filled in place by getCategoryData and shown by mAdapter. saveBill indexes it with the
     * adapter's selected position, so the list and the selection must always describe the same
     * ordering.
     */
    private List<CategoryModel> mCategories = new ArrayList<>();
    /**
     * Calendar fields copied onto the bill as they are. The month is zero-based like
     * Calendar.MONTH, so the twelfth month is stored as 11. They are set in onCreate from
     * currentData and again by the date picker.
     */
    private int selectYear = 0;
    private int selectMonth = 0;
    private int selectDay = 0;
    /**
     * A nonzero value means an existing bill is being edited. It is also read by
     * getBillFeeModelByBillId to find that bill's fee record.
     */
    private long billId = 0;
    /**
     * The bill being edited, or null until saveBill creates one. It is set back to null after a
     * save-and-add-again, so the next save makes a new record with a fresh id.
     */
    private BillModel bill;
    private AccountModel transferFromAccount;
    private AccountModel transferToAccount;
    /**
     * Set at the start of saveBillAndImage and cleared on every exit path. While it is true,
     * further keypad save presses are ignored, so a save cannot start twice.
     */
    private boolean isSaving = false;
    /**
     * Holds at most three entries, each either a local file path or an http or https URL. Local
     * paths are swapped for URLs after upload, and any left over are dropped in saveBill.
     */
    private ArrayList<String> attchments = new ArrayList<>();
    /**
     * The attachment sheet opened most recently. It is dismissed when the picker returns, before a
     * new sheet is built.
     */
    private QMUIBottomSheet bottomSheet;
    /**
     * Transfer fee kept as its own expense bill, tied to the transfer through its local parent id.
     * It is loaded when editing or created by the fee dialog, and a cost of 0 means no fee is
     * wanted.
     */
    private BillModel feeBill;
    /**
     * The account charged by an expense or income bill. It may stay null, and saveBill only sets
     * it on the bill when it is non-null.
     */
    private AccountModel billAccount;
    /**
     * Read from the is_open_property preference. When it is false the account selector and the
     * transfer tab are hidden.
     */
    private boolean isOpenProperty;
    private CustomKeyboardUtil keyboardUtil;

    /**
     * The book the bill belongs to. It starts from the share_pre_book_id preference and can be
     * replaced by the edited bill's book or by the book picker. getCategoryData loads categories
     * for this book, and saveBill stores it on the bill and the fee bill.
     */
    long bookId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every id extra defaults to 0L, and 0 is treated as "not given" throughout.
        billId = getIntent().getLongExtra(BILL_ID, 0L);
        bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        long transferFromId = getIntent().getLongExtra(TRANSFER_FROM_ID, 0L);
        if (transferFromId != 0L) {
            transferFromAccount = AccountManager.getInstance(this).loadAccountById(transferFromId);
        }
        long transferToId = getIntent().getLongExtra(TRANSFER_TO_ID, 0L);
        if (transferToId != 0L) {
            transferToAccount = AccountManager.getInstance(this).loadAccountById(transferToId);
        }
        long accountId = getIntent().getLongExtra(ACCOUNT_ID, 0L);
        if (accountId != 0L) {
            billAccount = AccountManager.getInstance(this).loadAccountById(accountId);
        }
        long initTime = getIntent().getLongExtra(INIT_DATA, 0L);
        if (initTime != 0) {
            currentData = new Date(initTime);
        } else {
            currentData = new Date(System.currentTimeMillis());
        }
        isOpenProperty = SharedPreferencesUtils.getParam(this, "is_open_property", false);
        // This check must come before anything below, which dereferences bill. The return stops
        // onCreate straight after finish(), so no view is filled from a bill that could not be
        // loaded.
        if (billId != 0) {
            bill = BillManager.getInstance(this).getBillByBillId(billId);
            if (bill == null || bill.getDate() == null) {
                toast("该笔账单存在错误");
                finish();
                return;
            }
            long transferTime = bill.getDate().getTime();
            currentData = new Date(transferTime);
        }
        // Created before setUpUI and before any tab is selected, because those listeners call
        // attachTo and hideKeyboard on it.
        keyboardUtil = new CustomKeyboardUtil(this, mKeyboard);
        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        // The re-add key saves and then clears the form for another entry. The result key saves
        // and finishes the activity.
        keyboardUtil.setmKeyBoardListener(new CustomKeyboardUtil.OnKeyBoardListener() {
            @Override
            public void onReAddClick() {
                saveBillAndImage(true);
            }

            @Override
            public void onResult() {
                saveBillAndImage(false);
            }
        });
        // Must run before any getCategoryData call, since it creates mAdapter. It also registers
        // the tab listener, which fires for the tab selections made further down.
        setUpUI();
        // Seeds the stored year, month and day from the starting date, so a save without opening
        // the picker still gets fields that match currentData.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentData);
        selectYear = calendar.get(Calendar.YEAR);
        selectMonth = calendar.get(Calendar.MONTH);
        selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        AccountBookModel book = AccountBookManager.getInstance(this).getAccountBook(bookId);
        if (book != null) {
            mTvAccountBook.setText(book.getBookName());
        }
        // Tab index 2 is the transfer tab. It can only be seen when isOpenProperty is on.
        TabLayout.Tab transferTab = mTablayout.getTabAt(2);
        if (isOpenProperty) {
            if (transferTab != null) {
                transferTab.view.setVisibility(View.VISIBLE);
            }
        } else {
            mTvSelectAccount.setVisibility(View.GONE);
            if (transferTab != null) {
                transferTab.view.setVisibility(View.GONE);
            }
        }
        if (bill != null) {
            // When the edited bill belongs to another book, bookId switches to that book. Its
            // categories are then the ones searched below, and saving keeps the bill in that book.
            if (bill.getBookId() != null && bill.getBookId() != bookId) {
                bookId = bill.getBookId();
                AccountBookModel mBook = AccountBookManager.getInstance(this)
                        .getAccountBook(bill.getBookId());
                if (mBook != null) {
                    mTvAccountBook.setText(mBook.getBookName());
                }
            }
            // If tab 0 is already selected, select() counts as a reselection, which the listener
            // ignores. That is why the expense categories are loaded here explicitly before the
            // bill's category is looked up.
            if (bill.getBillType() == CATEGORY_TYPE_OUTCOME) {
                mTablayout.getTabAt(0).select();
                mTvTransferFee.setVisibility(View.GONE);
                getCategoryData(CATEGORY_TYPE_OUTCOME);
                long categoryId = bill.getCategoryId();
                // Looks up the bill's category by id. With no match, the selection stays at -1 as
                // set by getCategoryData, the keypad is not shown, and a save asks the user to
                // choose a category.
                for (int i = 0; i < mCategories.size(); i++) {
                    if (categoryId == mCategories.get(i).getCategoryId()) {
                        mAdapter.setmSelectedPos(i);
                        mAdapter.notifyDataSetChanged();
                        keyboardUtil.attachTo(mEtPrice);
                        keyboardUtil.showSoftKeyboard();
                        mLlKeyboard.setVisibility(View.VISIBLE);
                        mRcvCategory.scrollToPosition(i);
                    }
                }
            } else if (bill.getBillType() == CATEGORY_TYPE_INCOME) {
                // Selecting tab 1 fires the listener, which loads income categories and selects
                // the first one. This reload then resets the selection so the loop can move it to
                // the bill's own category.
                mTablayout.getTabAt(1).select();
                mTvTransferFee.setVisibility(View.GONE);
                getCategoryData(CATEGORY_TYPE_INCOME);
                long categoryId = bill.getCategoryId();
                for (int i = 0; i < mCategories.size(); i++) {
                    if (categoryId == mCategories.get(i).getCategoryId()) {
                        mAdapter.setmSelectedPos(i);
                        mAdapter.notifyDataSetChanged();
                        keyboardUtil.attachTo(mEtPrice);
                        keyboardUtil.showSoftKeyboard();
                        mLlKeyboard.setVisibility(View.VISIBLE);
                        mRcvCategory.scrollToPosition(i);
                    }
                }
            } else if (bill.getBillType() == 2) {
                mTablayout.getTabAt(2).select();
                mTvSelectAccount.setVisibility(View.GONE);
                feeBill = BillManager.getInstance(this).getBillFeeModelByBillId(billId);
                if (feeBill != null) {
                    mTvTransferFee.setText(new DecimalFormat("#0.00").format(feeBill.getCost()));
                }
                if (bill.getTransferFromAccount() != null) {
                    transferFromAccount = bill.getTransferFromAccount();
                    mTvChooseTransferFrom.setVisibility(View.GONE);
                    mIvTransferFromAccountIcon.setVisibility(View.VISIBLE);
                    mLlTransferFrom.setVisibility(View.VISIBLE);
                    if (feeBill != null && feeBill.getCost() > 0) {
                        mTvTransferFromActualBalance.setVisibility(View.VISIBLE);
                        // On edit the stored cost already has the fee taken off, so the from label
                        // shows cost plus fee and the to label below shows the cost. For example, a
                        // stored cost of 98 with a fee of 2 shows 100.00 out and 98.00 received.
                        mTvTransferFromActualBalance.setText("实际转出:" + new DecimalFormat("#0.00").format(bill.getCost() + feeBill.getCost()));
                    }
                    mTvTransferFromAccountName.setVisibility(View.VISIBLE);
                    mTvTransferFromAccountRemark.setVisibility(View.VISIBLE);
                    if (transferFromAccount.getAccountIcon() != null) {
                        Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, transferFromAccount.getAccountIcon())).into(mIvTransferFromAccountIcon);
                    }
                    if (transferFromAccount.getAccountName() != null) {
                        mTvTransferFromAccountName.setText(transferFromAccount.getAccountName());
                    }
                    if (transferFromAccount.getAccountCategory() != null) {
                        mTvTransferFromAccountRemark.setText(transferFromAccount.getAccountCategory());
                    }
                    double transferFromBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferFromAccount.getAccountId());
                    mTvTransferFromAccountBalance.setText(new DecimalFormat("#0.00").format(transferFromBalance));
                }
                if (bill.getTransferToAccount() != null) {
                    transferToAccount = bill.getTransferToAccount();
                    mTvChooseTransferTo.setVisibility(View.GONE);
                    mIvTransferToAccountIcon.setVisibility(View.VISIBLE);
                    mLlTransferTo.setVisibility(View.VISIBLE);
                    if (feeBill != null && feeBill.getCost() > 0) {
                        mTvTransferToActualBalance.setVisibility(View.VISIBLE);
                        mTvTransferToActualBalance.setText("实际到账:" + new DecimalFormat("#0.00").format(bill.getCost()));
                    }
                    mTvTransferToAccountName.setVisibility(View.VISIBLE);
                    mTvTransferToAccountRemark.setVisibility(View.VISIBLE);
                    if (transferToAccount.getAccountIcon() != null) {
                        Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, transferToAccount.getAccountIcon())).into(mIvTransferToAccountIcon);
                    }
                    if (transferToAccount.getAccountName() != null) {
                        mTvTransferToAccountName.setText(transferToAccount.getAccountName());
                    }
                    if (transferToAccount.getAccountCategory() != null) {
                        mTvTransferToAccountRemark.setText(transferToAccount.getAccountCategory());
                    }
                    double transferToBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferToAccount.getAccountId());
                    mTvTransferToAccountBalance.setText(new DecimalFormat("#0.00").format(transferToBalance));
                    // The keypad opens here only when the to account is present.
                    keyboardUtil.attachTo(mEtPrice);
                    keyboardUtil.showSoftKeyboard();
                    mLlKeyboard.setVisibility(View.VISIBLE);
                }
            }
            currentData = bill.getDate();
            mTvDate.setText(DateUtils.getBillFormatDate(bill.getDate()));
            if (bill.getRemark() != null) {
                mEtMark.setText(bill.getRemark());
            }
            // String concatenation uses Double.toString, so a cost of 100 appears as "100.0" and
            // 12.5 as "12.5".
            mEtPrice.setText("" + bill.getCost());
            if (bill.getBillId() != null) {
                billId = bill.getBillId();
            }
            // The bill's stored image entries are copied into the attachment list, and the counter
            // shows how many of the three slots are used.
            if (bill.getImages() != null && bill.getImages().size() > 0) {
                attchments.addAll(bill.getImages());
                mTvAttachment.setText("附件(" + attchments.size() + "/3)");
            }
            if (bill.getAccount() != null) {
                billAccount = bill.getAccount();
                mTvSelectAccount.setText(billAccount.getAccountName());
            }
        } else {
            // New bill: the account comes from the ACCOUNT_ID extra, or otherwise from the
            // default_account preference when property mode is on. A stored id of 0 or less is
            // ignored.
            if (this.billAccount != null) {
                mTvSelectAccount.setText(billAccount.getAccountName());
            } else if (isOpenProperty) {
                Long defaultAccountId = SharedPreferencesUtils.getParam(this, "default_account", null);
                if (defaultAccountId != null && defaultAccountId > 0) {
                    AccountModel defaultAccount = AccountManager.getInstance(this).loadAccountById(defaultAccountId);
                    if (defaultAccount != null) {
                        billAccount = defaultAccount;
                        mTvSelectAccount.setText(defaultAccount.getAccountName());
                    }
                }
            }
            // A preselected transfer account makes the transfer tab visible and selects it, and
            // the tab listener then shows the transfer panel. The from account is checked first.
            if (transferFromAccount != null) {
                transferTab.view.setVisibility(View.VISIBLE);
                mTablayout.selectTab(transferTab);
                mTvChooseTransferFrom.setVisibility(View.GONE);
                mIvTransferFromAccountIcon.setVisibility(View.VISIBLE);
                mLlTransferFrom.setVisibility(View.VISIBLE);
                mTvTransferFromAccountName.setVisibility(View.VISIBLE);
                mTvTransferFromAccountRemark.setVisibility(View.VISIBLE);
                if (transferFromAccount.getAccountIcon() != null) {
                    Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, transferFromAccount.getAccountIcon())).into(mIvTransferFromAccountIcon);
                }
                if (transferFromAccount.getAccountName() != null) {
                    mTvTransferFromAccountName.setText(transferFromAccount.getAccountName());
                }
                if (transferFromAccount.getAccountCategory() != null) {
                    mTvTransferFromAccountRemark.setText(transferFromAccount.getAccountCategory());
                }
                double transferFromBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferFromAccount.getAccountId());
                mTvTransferFromAccountBalance.setText(new DecimalFormat("#0.00").format(transferFromBalance));
            } else if (transferToAccount != null) {
                transferTab.view.setVisibility(View.VISIBLE);
                mTablayout.selectTab(transferTab);
                mTvChooseTransferTo.setVisibility(View.GONE);
                mIvTransferToAccountIcon.setVisibility(View.VISIBLE);
                mLlTransferTo.setVisibility(View.VISIBLE);
                mTvTransferToAccountName.setVisibility(View.VISIBLE);
                mTvTransferToAccountRemark.setVisibility(View.VISIBLE);
                if (transferToAccount.getAccountIcon() != null) {
                    Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, transferToAccount.getAccountIcon())).into(mIvTransferToAccountIcon);
                }
                if (transferToAccount.getAccountName() != null) {
                    mTvTransferToAccountName.setText(transferToAccount.getAccountName());
                }
                if (transferToAccount.getAccountCategory() != null) {
                    mTvTransferToAccountRemark.setText(transferToAccount.getAccountCategory());
                }
                double transferToBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferToAccount.getAccountId());
                mTvTransferToAccountBalance.setText(new DecimalFormat("#0.00").format(transferToBalance));
            } else {
                // Plain new bill: starts on the expense categories with the first one selected.
                // The keypad opens only when the book actually has categories.
                getCategoryData(CATEGORY_TYPE_OUTCOME);
                if (mCategories.size() > 0) {
                    mAdapter.setmSelectedPos(0);
                    mAdapter.notifyDataSetChanged();
                    keyboardUtil.attachTo(mEtPrice);
                    keyboardUtil.showSoftKeyboard();
                    mLlKeyboard.setVisibility(View.VISIBLE);
                }
            }
        }
        if (currentData != null) {
            mTvDate.setText(DateUtils.getBillFormatDate(currentData));
        }
        // Opens the account picker for the from side. Choosing the account already set on the to
        // side shows a toast and returns before dismiss, so the dialog stays open for another
        // choice.
        mRlTransferFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAccountBottomSheetDialog dialog = new SelectAccountBottomSheetDialog(AddBillActivity.this, true);
                dialog.setmOnAccountItemClickListener(new SelectAccountBottomSheetDialog.OnAccountItemClickListener() {
                    @Override
                    public void onItemClick(AccountModel accountModel) {
                        if (accountModel != null) {
                            if (transferToAccount != null && transferToAccount.getAccountId().longValue() == accountModel.getAccountId().longValue()) {
                                toast("转出账户不能与转入账户相同");
                                return;
                            }
                            mTvChooseTransferFrom.setVisibility(View.GONE);
                            mIvTransferFromAccountIcon.setVisibility(View.VISIBLE);
                            mLlTransferFrom.setVisibility(View.VISIBLE);
                            if (feeBill != null && feeBill.getCost() > 0) {
                                mTvTransferFromActualBalance.setVisibility(View.VISIBLE);
                            }
                            mTvTransferFromAccountName.setVisibility(View.VISIBLE);
                            mTvTransferFromAccountRemark.setVisibility(View.VISIBLE);
                            if (accountModel.getAccountIcon() != null) {
                                Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, accountModel.getAccountIcon())).into(mIvTransferFromAccountIcon);
                            }
                            if (accountModel.getAccountName() != null) {
                                mTvTransferFromAccountName.setText(accountModel.getAccountName());
                            }
                            if (accountModel.getAccountCategory() != null) {
                                mTvTransferFromAccountRemark.setText(accountModel.getAccountCategory());
                            }
                            // The balance shown is looked up fresh each time. transferFromAccount
                            // is only assigned after the views are filled.
                            double transferFromBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(accountModel.getAccountId());
                            mTvTransferFromAccountBalance.setText(new DecimalFormat("#0.00").format(transferFromBalance));
                            transferFromAccount = accountModel;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemResetClick() {

                    }
                });
                dialog.show();
            }
        });
        // Mirror of the from-side picker. It refuses the account chosen as the from account and
        // stores the result in transferToAccount.
        mRlTransferTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAccountBottomSheetDialog dialog = new SelectAccountBottomSheetDialog(AddBillActivity.this, true);
                dialog.setmOnAccountItemClickListener(new SelectAccountBottomSheetDialog.OnAccountItemClickListener() {
                    @Override
                    public void onItemClick(AccountModel accountModel) {
                        if (accountModel != null) {
                            if (transferFromAccount != null && transferFromAccount.getAccountId().longValue() == accountModel.getAccountId().longValue()) {
                                toast("转出账户不能与转入账户相同");
                                return;
                            }
                            mTvChooseTransferTo.setVisibility(View.GONE);
                            mIvTransferToAccountIcon.setVisibility(View.VISIBLE);
                            mLlTransferTo.setVisibility(View.VISIBLE);
                            if (feeBill != null && feeBill.getCost() > 0) {
                                mTvTransferToActualBalance.setVisibility(View.VISIBLE);
                            }
                            mTvTransferToAccountName.setVisibility(View.VISIBLE);
                            mTvTransferToAccountRemark.setVisibility(View.VISIBLE);
                            if (accountModel.getAccountIcon() != null) {
                                Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, accountModel.getAccountIcon())).into(mIvTransferToAccountIcon);
                            }
                            if (accountModel.getAccountName() != null) {
                                mTvTransferToAccountName.setText(accountModel.getAccountName());
                            }
                            if (accountModel.getAccountCategory() != null) {
                                mTvTransferToAccountRemark.setText(accountModel.getAccountCategory());
                            }
                            double transferToBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(accountModel.getAccountId());
                            mTvTransferToAccountBalance.setText(new DecimalFormat("#0.00").format(transferToBalance));
                            transferToAccount = accountModel;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemResetClick() {

                    }
                });
                dialog.show();
            }
        });
        // Recomputes both actual amounts on every edit of the price while a positive fee exists.
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (feeBill != null && feeBill.getCost() > 0) {
                        mTvTransferToActualBalance.setVisibility(View.VISIBLE);
                        mTvTransferFromActualBalance.setVisibility(View.VISIBLE);
                        // Text that does not parse, such as an empty field, throws
                        // NumberFormatException. It is caught, and the labels keep their previous
                        // values.
                        double money = Double.parseDouble(s.toString());
                        mTvTransferFromActualBalance.setText("实际转出:" + new DecimalFormat("#0.00").format(money));
                        mTvTransferToActualBalance.setText("实际到账:" + new DecimalFormat("#0.00").format(money - feeBill.getCost()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.tv_transfer_fee)
    public void transferFeeAction() {
        new MaterialDialog.Builder(this)
                .title("添加手续费")
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("请输入手续费", feeBill != null ? new DecimalFormat("#0.00").format(feeBill.getCost()) : null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // A fee bill is created on first use and only gets its id, type and links
                        // in saveBill. Until then it carries nothing but a cost.
                        if (feeBill == null) {
                            feeBill = new BillModel();
                        }
                        try {
                            // When parsing fails, the toast appears and the cost stays as it was:
                            // 0 for a newly created fee bill, so the branch below clears the fee
                            // labels.
                            feeBill.setCost(Double.parseDouble(input.toString()));
                        } catch (NumberFormatException e) {
                            toast("金额格式错误");
                            e.printStackTrace();
                        }
                        if (feeBill.getCost() == 0) {
                            mTvTransferFee.setText("添加手续费");
                            mTvTransferFromActualBalance.setVisibility(View.GONE);
                            mTvTransferToActualBalance.setVisibility(View.GONE);
                        } else {
                            // Example: entering 2.5 with a price of 100 shows 手续费:2.50,
                            // 实际转出:100.00 and 实际到账:97.50.
                            mTvTransferFee.setText(String.format("手续费:%.2f", Math.abs(feeBill.getCost())));
                            try {
                                // The actual amounts are not shown while the price is still the
                                // literal "0", which is the value the form is reset to after
                                // save-and-add-again.
                                if (!"0".equals(mEtPrice.getText().toString())) {
                                    double money = Double.parseDouble(mEtPrice.getText().toString());
                                    mTvTransferFromActualBalance.setText("实际转出:" + new DecimalFormat("#0.00").format(money));
                                    mTvTransferToActualBalance.setText("实际到账:" + new DecimalFormat("#0.00").format(money - feeBill.getCost()));
                                    mTvTransferFromActualBalance.setVisibility(View.VISIBLE);
                                    mTvTransferToActualBalance.setVisibility(View.VISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } finally {
                                dialog.dismiss();
                            }
                        }
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                keyboardUtil.hideKeyboard();
            }
        }).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardUtil.attachTo(mEtPrice);
                    }
                }, 200);
            }
        }).negativeText("取消").build().show();
    }

    @OnClick(R.id.tv_account)
    public void selectAccountAction() {
        SelectAccountBottomSheetDialog dialog = new SelectAccountBottomSheetDialog(this, false);
        dialog.setmOnAccountItemClickListener(new SelectAccountBottomSheetDialog.OnAccountItemClickListener() {
            @Override
            public void onItemClick(AccountModel accountModel) {
                billAccount = accountModel;
                mTvSelectAccount.setText(accountModel.getAccountName());
                dialog.dismiss();
            }

            @Override
            public void onItemResetClick() {
                billAccount = null;
                mTvSelectAccount.setText("选择账户");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.tv_account_book)
    public void selectAccountBookAction() {
        SelectAccountBookSheetDialog dialog = new SelectAccountBookSheetDialog(this);
        dialog.setmOnAccountBookItemClickListener(new SelectAccountBookSheetDialog.OnAccountBookItemClickListener() {
            @Override
            public void onItemClick(AccountBookModel accountBookModel) {
                if (accountBookModel != null) {
                    bookId = accountBookModel.getBookId();
                    if (mTablayout.getSelectedTabPosition() == 0) {
                        getCategoryData(CATEGORY_TYPE_OUTCOME);
                        if (mCategories.size() > 0) {
                            mAdapter.setmSelectedPos(0);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (mTablayout.getSelectedTabPosition() == 1) {
                        getCategoryData(CATEGORY_TYPE_INCOME);
                        if (mCategories.size() > 0) {
                            mAdapter.setmSelectedPos(0);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    mTvAccountBook.setText(accountBookModel.getBookName());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.iv_transfer_reverse)
    public void transferReverseAction() {
        AccountModel temp;
        temp = transferToAccount;
        transferToAccount = transferFromAccount;
        transferFromAccount = temp;
        if (transferFromAccount != null) {
            mTvChooseTransferFrom.setVisibility(View.GONE);
            mIvTransferFromAccountIcon.setVisibility(View.VISIBLE);
            mLlTransferFrom.setVisibility(View.VISIBLE);
            if (feeBill != null && feeBill.getCost() > 0) {
                mTvTransferFromActualBalance.setVisibility(View.VISIBLE);
            }
            mTvTransferFromAccountName.setVisibility(View.VISIBLE);
            mTvTransferFromAccountRemark.setVisibility(View.VISIBLE);
            if (transferFromAccount.getAccountIcon() != null) {
                Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, transferFromAccount.getAccountIcon())).into(mIvTransferFromAccountIcon);
            }
            if (transferFromAccount.getAccountName() != null) {
                mTvTransferFromAccountName.setText(transferFromAccount.getAccountName());
            }
            if (transferFromAccount.getAccountCategory() != null) {
                mTvTransferFromAccountRemark.setText(transferFromAccount.getAccountCategory());
            }
            double transferFromBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferFromAccount.getAccountId());
            mTvTransferFromAccountBalance.setText(new DecimalFormat("#0.00").format(transferFromBalance));
        } else {
            mTvChooseTransferFrom.setVisibility(View.VISIBLE);
            mIvTransferFromAccountIcon.setVisibility(View.GONE);
            mLlTransferFrom.setVisibility(View.GONE);
            mTvTransferFromAccountName.setVisibility(View.GONE);
            mTvTransferFromAccountRemark.setVisibility(View.GONE);
        }
        if (transferToAccount != null) {
            mTvChooseTransferTo.setVisibility(View.GONE);
            mIvTransferToAccountIcon.setVisibility(View.VISIBLE);
            mLlTransferTo.setVisibility(View.VISIBLE);
            if (feeBill != null && feeBill.getCost() > 0) {
                mTvTransferToActualBalance.setVisibility(View.VISIBLE);
            }
            mTvTransferToAccountName.setVisibility(View.VISIBLE);
            mTvTransferToAccountRemark.setVisibility(View.VISIBLE);
            if (transferToAccount.getAccountIcon() != null) {
                Glide.with(AddBillActivity.this).load(ResourcesUtils.getMipmapId(AddBillActivity.this, transferToAccount.getAccountIcon())).into(mIvTransferToAccountIcon);
            }
            if (transferToAccount.getAccountName() != null) {
                mTvTransferToAccountName.setText(transferToAccount.getAccountName());
            }
            if (transferToAccount.getAccountCategory() != null) {
                mTvTransferToAccountRemark.setText(transferToAccount.getAccountCategory());
            }
            double transferToBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferToAccount.getAccountId());
            mTvTransferToAccountBalance.setText(new DecimalFormat("#0.00").format(transferToBalance));
        } else {
            mTvChooseTransferTo.setVisibility(View.VISIBLE);
            mIvTransferToAccountIcon.setVisibility(View.GONE);
            mLlTransferTo.setVisibility(View.GONE);
            mTvTransferToAccountName.setVisibility(View.GONE);
            mTvTransferToAccountRemark.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the category grid, the remark and price inputs, the attachment entry, the system
     * keyboard watcher and the tab switcher. The adapter starts with category type 0, and the grid
     * has four columns.
     */
    private void setUpUI() {
        mAdapter = new CategoryAdapter(AddBillActivity.this, mCategories, 0);
        mRcvCategory.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            // A category tap plays a sound and brings up the price keypad, and the grid scrolls so
            // the tapped item stays in view.
            @Override
            public void onClick(int position) {
                SoundUtils.playCategorySelect(AddBillActivity.this);
                keyboardUtil.attachTo(mEtPrice);
                mLlKeyboard.setVisibility(View.VISIBLE);
                mRcvCategory.scrollToPosition(position);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // Any focus change on the remark field hides the custom keypad, so it does not sit
        // alongside the system keyboard used for the remark.
        mEtMark.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                keyboardUtil.hideKeyboard();
            }
        });
        mEtPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtMark.clearFocus();
                mLlKeyboard.setVisibility(View.VISIBLE);
                keyboardUtil.attachTo(mEtPrice);
            }
        });
        // Non-VIP users are sent to VipActivity. With no attachments yet, the picker opens
        // directly for up to three images. Otherwise the sheet with the current thumbnails is
        // shown.
        mTvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip()) {
                    if (attchments.size() == 0) {
                        PictureSelector.create(AddBillActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(new GlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)
                                .maxSelectNum(3 - attchments.size())
                                .isCamera(true)
                                .compress(true)
                                .imageFormat(".png")
                                .isGif(false)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    } else {
                        showAttachmentDialog();
                    }
                } else {
                    startActivity(new Intent(AddBillActivity.this, VipActivity.class));
                }
            }
        });
        // When the system keyboard closes, the remark loses focus and price entry through the
        // custom keypad resumes.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    mEtMark.clearFocus();
                    mLlKeyboard.setVisibility(View.VISIBLE);
                    keyboardUtil.attachTo(mEtPrice);
                }
            }
        });
        mRcvCategory.setLayoutManager(new GridLayoutManager(this, 4));
        // Every tab change first hides all tab-specific views. It then removes the
        // bottom-of-parent rule and anchors the input row above the number pad, and finally shows
        // only what the chosen tab needs.
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                keyboardUtil.hideKeyboard();
                mLlKeyboard.setVisibility(View.GONE);
                mSvTransfer.setVisibility(View.GONE);
                mTvTransferFee.setVisibility(View.GONE);
                mTvSelectAccount.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = mLlKeyboard.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_keyview);
                mLlKeyboard.setLayoutParams(layoutParams);
                // Expense and income reload their own categories and select the first one when any
                // exist. The account selector appears only in property mode.
                if (tab.getPosition() == 0) {
                    mRcvCategory.setVisibility(View.VISIBLE);
                    getCategoryData(CATEGORY_TYPE_OUTCOME);
                    if (isOpenProperty) {
                        mTvSelectAccount.setVisibility(View.VISIBLE);
                    }
                    if (mCategories.size() > 0) {
                        mAdapter.setmSelectedPos(0);
                        mAdapter.notifyDataSetChanged();
                    }
                    keyboardUtil.attachTo(mEtPrice);
                    mLlKeyboard.setVisibility(View.VISIBLE);
                } else if (tab.getPosition() == 1) {
                    mRcvCategory.setVisibility(View.VISIBLE);
                    getCategoryData(CATEGORY_TYPE_INCOME);
                    if (isOpenProperty) {
                        mTvSelectAccount.setVisibility(View.VISIBLE);
                    }
                    if (mCategories.size() > 0) {
                        mAdapter.setmSelectedPos(0);
                        mAdapter.notifyDataSetChanged();
                    }
                    keyboardUtil.attachTo(mEtPrice);
                    mLlKeyboard.setVisibility(View.VISIBLE);
                } else if (tab.getPosition() == 2) {
                    mRcvCategory.setVisibility(View.GONE);
                    mSvTransfer.setVisibility(View.VISIBLE);
                    mTvTransferFee.setVisibility(View.VISIBLE);
                    mTvSelectAccount.setVisibility(View.GONE);
                    mLlKeyboard.setVisibility(View.VISIBLE);
                    keyboardUtil.attachTo(mEtPrice);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Opens a date picker seeded from currentData. Choosing a value rebuilds currentData with the
     * seconds set to 0 and updates the three select fields and the date label. The time part can
     * only be chosen when the is_show_bill_time preference is on.
     */
    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentData);
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog mDialog, int year, int month, int day, int hour, int minute) {
                selectYear = year;
                selectMonth = month;
                selectDay = day;
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectYear, selectMonth, selectDay);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                currentData = calendar.getTime();
                mTvDate.setText(DateUtils.getBillFormatDate(currentData));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        boolean isShow = SharedPreferencesUtils.getParam(this, "is_show_bill_time", false);
        dpd.setIsSupportTime(isShow);
        dpd.show(getSupportFragmentManager(), "选择时间");
    }

    /**
     * 获取分类数据
     *
     * @param categoryType 支出0还是收入1
     */
    private void getCategoryData(int categoryType) {
        // The list is cleared and the selection reset to -1 before anything is loaded. Callers
        // must therefore set the selection afterwards, and when no book is found the grid is left
        // empty with nothing selected.
        mCategories.clear();
        mAdapter.setmSelectedPos(-1);
        mAdapter.setCurrentCategoryType(categoryType);
        AccountBookModel currentBook = AccountBookManager.getInstance(this).getAccountBook(bookId);
        if (currentBook != null) {
            // A logged-in user gets the categories attached to the book. A logged-out user gets
            // the default categories for the book's type. Either way only those of the requested
            // type, 0 or 1, are kept.
            if (LCUser.getCurrentUser() != null) {
                if (currentBook.getBookCategory() != null) {
                    List<CategoryModel> customCategories = CategoryManager.getInstance(this).getBookCategories(currentBook.getBookCategory(), categoryType);
                    if (customCategories != null && customCategories.size() > 0) {
                        mCategories.addAll(customCategories);
                    }
                }
            } else {
                ArrayList<Long> categoryIds = CategoryManager.getInstance(this).getDefaultBookCategories(currentBook.getBookType());
                List<CategoryModel> categoryModels = CategoryManager.getInstance(this).getBookCategories(categoryIds, categoryType);
                if (categoryModels != null && categoryModels.size() > 0) {
                    mCategories.addAll(categoryModels);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the input, uploads local attachments when needed, and then hands over to saveBill.
     * Each failed check clears isSaving before returning; without that, every later save would be
     * ignored.
     */
    private void saveBillAndImage(boolean isReAdd) {
        if (isSaving) {
            return;
        }
        isSaving = true;
        String etPrice = mEtPrice.getText().toString();
        // The zero check compares text, so empty, "0", "0.0" and "0.00" are rejected with a toast
        // before any parsing.
        if (StringUtils.isEmpty(etPrice) || "0".equals(etPrice) || "0.0".equals(etPrice) || "0.00".equals(etPrice)) {
            toast("金额不能为0哦");
            isSaving = false;
            return;
        }
        double price;
        try {
            price = Double.parseDouble(etPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toast("金额格式错误");
            isSaving = false;
            return;
        }
        // Tab 2 needs both accounts, two different accounts, and a fee no larger than the amount.
        // Tabs 0 and 1 only need a selected category.
        if (mTablayout.getSelectedTabPosition() != 0 && mTablayout.getSelectedTabPosition() != 1) {
            if (mTablayout.getSelectedTabPosition() == 2) {
                if (transferFromAccount == null) {
                    toast("请选择转出账户");
                    isSaving = false;
                    return;
                }
                if (transferToAccount == null) {
                    toast("请选择转入账户");
                    isSaving = false;
                    return;
                }
                if (transferFromAccount.getAccountId().longValue() == transferToAccount.getAccountId().longValue()) {
                    toast("转出账户不能与转入账户相同");
                    isSaving = false;
                    return;
                }
                // Example: an amount of 5 with a fee of 8 gives -3 and is rejected. A fee equal to
                // the amount gives 0 and passes.
                if (feeBill != null && feeBill.getCost() > 0 && (price - feeBill.getCost()) < 0) {
                    toast("手续费用不能大于转账费用");
                    isSaving = false;
                    return;
                }
            }
        } else {
            if (mAdapter.getmSelectedPos() < 0) {
                toast("请选择一个分类");
                isSaving = false;
                return;
            }
        }
        // Only VIP users upload. Otherwise saveBill runs at once and drops any local paths.
        if (isVip()) {
            if (attchments != null && attchments.size() > 0) {
                final MaterialDialog dialog = new MaterialDialog.Builder(AddBillActivity.this).content("正在上传附件").progress(true, 0).build();
                dialog.show();
                // LCFile.save blocks, so uploads run off the main thread while a progress dialog
                // shows. Each local file that exists is uploaded and its list entry replaced with
                // the returned URL, and entries that are already URLs are skipped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < attchments.size(); i++) {
                                String path = attchments.get(i);
                                if (!path.startsWith("http://") && !path.startsWith("https://")) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        LCFile lcFile = LCFile.withFile(Etag.file(file), file);
                                        lcFile.save();
                                        attchments.set(i, lcFile.getUrl());
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveBill(isReAdd);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                saveBill(isReAdd);
            }
        } else {
            saveBill(isReAdd);
        }
    }

    /**
     * Parses the price again, fills the BillModel, and then saves it. The cost is stored as an
     * absolute value. A new bill gets a fresh id from UniqueIDUtils, while an edited bill keeps
     * its id.
     */
    private void saveBill(boolean isReAdd) {
        String etMark = mEtMark.getText().toString();
        String etPrice = mEtPrice.getText().toString();
        double price;
        try {
            price = Double.parseDouble(etPrice);
            if (bill == null) {
                long billId = UniqueIDUtils.genUniqueNum();
                bill = new BillModel();
                bill.setBillId(billId);
            }
            bill.setCost(Math.abs(price));
            bill.setRemark(etMark);
            bill.setDate(currentData);
            bill.setYear(selectYear);
            bill.setMonth(selectMonth);
            bill.setDay(selectDay);
            bill.setSysStatus(1);
            bill.setWeek(DateUtils.getYearAndWeekOfDate(currentData));
            if (mTablayout.getSelectedTabPosition() != 0 && mTablayout.getSelectedTabPosition() != 1) {
                if (mTablayout.getSelectedTabPosition() == 2) {
                    // A fee bill without an id is set up here as an expense (type 0) belonging to
                    // the transfer, dated like it, charged to the from account, and given category
                    // id 1195. The transfer's stored cost is then reduced by the fee; for example,
                    // 100 with a fee of 2 is saved as 98 plus a fee bill of 2.
                    if (feeBill != null && feeBill.getCost() > 0) {
                        if (feeBill.getBillId() == null) {
                            long feeBillId = UniqueIDUtils.genUniqueNum();
                            feeBill.setBillId(feeBillId);
                            feeBill.setBillType(0);
                            feeBill.setLocalParentId(bill.getBillId());
                            feeBill.setBookId(bookId);
                            feeBill.setCategoryId(1195L);
                            feeBill.setDate(currentData);
                            feeBill.setYear(selectYear);
                            feeBill.setAccountId(transferFromAccount.getAccountId());
                            feeBill.setMonth(selectMonth);
                            feeBill.setDay(selectDay);
                            feeBill.setSysStatus(1);
                            bill.setCost(bill.getCost() - feeBill.getCost());
                            feeBill.setWeek(DateUtils.getYearAndWeekOfDate(currentData));
                        }
                    } else {
                        // An existing fee set to 0 is removed. With a remote object the remote
                        // delete is attempted first: success deletes the local row, and failure
                        // marks it -1 with a null sysTime and updates it locally. Without a remote
                        // object only the local row is deleted.
                        if (feeBill != null && feeBill.getBillId() != null && feeBill.getCost() == 0) {
                            if (feeBill.getBillObjectId() != null) {
                                LCObject billObject = new LCObject("Bill");
                                billObject.setObjectId(feeBill.getBillObjectId());
                                billObject.deleteInBackground().subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                    @Override
                                    public void done(LCException e) {
                                        if (e == null) {
                                            BillManager.getInstance(AddBillActivity.this).delete(feeBill);
                                        } else {
                                            feeBill.setSysStatus(-1);
                                            feeBill.setSysTime(null);
                                            BillManager.getInstance(AddBillActivity.this).updateBill(feeBill);
                                        }
                                    }
                                }));
                            } else {
                                BillManager.getInstance(AddBillActivity.this).delete(feeBill);
                            }
                        }
                    }
                    // Transfers store only the two account ids. billAccount is not applied to
                    // them.
                    bill.setBillType(2);
                    bill.setTransferFromAccountId(transferFromAccount.getAccountId());
                    bill.setTransferToAccountId(transferToAccount.getAccountId());
                }
            } else {
                // Expense and income bills take both the category id and the bill type from the
                // selected category, not from the tab. The account is set only when one was
                // chosen.
                if (billAccount != null) {
                    bill.setAccount(billAccount);
                }
                bill.setCategoryId(mCategories.get(mAdapter.getmSelectedPos()).getCategoryId());
                bill.setBillType(mCategories.get(mAdapter.getmSelectedPos()).getCategoryType());
            }
            bill.setBookId(bookId);
            // Local paths still in the list are dropped, so only http or https URLs are stored.
            // For example, a URL, a local path and another URL leave the two URLs. A list emptied
            // this way is still set rather than null.
            if (attchments != null && attchments.size() > 0) {
                for (int i = 0; i < attchments.size(); i++) {
                    String path = attchments.get(i);
                    if (!path.startsWith("http://") && !path.startsWith("https://")) {
                        attchments.remove(path);
                        // stay on this index, the next entry has moved into it
                        i--;
                    }
                }
                bill.setImages(attchments);
            } else {
                bill.setImages(null);
            }
            // Logged-in save: both bills are sent to LeanCloud on a worker thread, and the UI work
            // and local writes then happen back on the UI thread.
            if (isUserLogin()) {
                bill.setUserId(LCUser.getCurrentUser().getObjectId());
                if (feeBill != null && feeBill.getCost() != 0) {
                    feeBill.setUserId(LCUser.getCurrentUser().getObjectId());
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The fee bill is saved before the transfer. If its save throws, the
                            // transfer's save is skipped and the catch block sets the status for
                            // both.
                            if (bill.getBillType() == 2 && feeBill != null && feeBill.getCost() != 0) {
                                LCObject feeBillObject = BillManager.billModelToAvObject(feeBill);
                                feeBillObject.save();
                                feeBill.setSysStatus(9);
                                feeBill.setSysTime(feeBillObject.getUpdatedAt());
                                feeBill.setBillObjectId(feeBillObject.getObjectId());
                            }
                            LCObject billObject = BillManager.billModelToAvObject(bill);
                            billObject.save();
                            // After a successful remote save the status becomes 9, and the
                            // server's update time and object id are copied onto the model.
                            bill.setSysStatus(9);
                            bill.setSysTime(billObject.getUpdatedAt());
                            bill.setBillObjectId(billObject.getObjectId());
                        } catch (Exception e) {
                            // On failure the status becomes 0 for a bill that has never had a
                            // remote object and 1 for one that has.
                            if (bill.getBillType() == 2 && feeBill != null && feeBill.getCost() != 0) {
                                if (feeBill.getBillObjectId() == null) {
                                    feeBill.setSysStatus(0);
                                } else {
                                    feeBill.setSysStatus(1);
                                }
                            }
                            if (bill.getBillObjectId() == null) {
                                bill.setSysStatus(0);
                            } else {
                                bill.setSysStatus(1);
                            }
                            e.printStackTrace();
                        } finally {
                            // Runs whether the remote save succeeded or not, so the local copy is
                            // always written with the status set above. isSaving is cleared here
                            // rather than in saveBill's caller because the save only finishes on
                            // this thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BillManager.getInstance(AddBillActivity.this).insertOrReplace(bill);
                                    isSaving = false;
                                    if (bill.getBillType() == 2 && feeBill != null && feeBill.getCost() != 0) {
                                        BillManager.getInstance(AddBillActivity.this).insertOrReplace(feeBill);
                                    }
                                    SoundUtils.playBillFinish(AddBillActivity.this);
                                    // Save-and-add-again clears the remark, price and attachments
                                    // and nulls bill so the next save creates a new record. The
                                    // tab, category and accounts are kept. On a transfer, balances
                                    // are refreshed and the fee is dropped.
                                    if (isReAdd) {
                                        toast("添加成功");
                                        mEtMark.setText("");
                                        mEtPrice.setText("0");
                                        if (attchments != null) {
                                            attchments.clear();
                                        }
                                        mTvAttachment.setText("附件(0/3)");
                                        bill = null;
                                        if (mTablayout.getSelectedTabPosition() == 2) {
                                            mTvTransferFromActualBalance.setVisibility(View.GONE);
                                            mTvTransferToActualBalance.setVisibility(View.GONE);
                                            if (transferFromAccount != null) {
                                                double transferFromBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferFromAccount.getAccountId());
                                                mTvTransferFromAccountBalance.setText(new DecimalFormat("#0.00").format(transferFromBalance));
                                            }
                                            if (transferToAccount != null) {
                                                double transferToBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferToAccount.getAccountId());
                                                mTvTransferToAccountBalance.setText(new DecimalFormat("#0.00").format(transferToBalance));
                                            }
                                            feeBill = null;
                                            mTvTransferFee.setText("手续费");
                                        }
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // Without a login nothing is sent. The same 0 or 1 status rule is applied from
                // whether a remote object id exists, and both bills are written locally at once.
                if (bill.getBillType() == 2 && feeBill != null && feeBill.getCost() != 0) {
                    if (feeBill.getBillObjectId() == null) {
                        feeBill.setSysStatus(0);
                    } else {
                        feeBill.setSysStatus(1);
                    }
                    BillManager.getInstance(AddBillActivity.this).insertOrReplace(feeBill);
                }
                if (bill.getBillObjectId() == null) {
                    bill.setSysStatus(0);
                } else {
                    bill.setSysStatus(1);
                }
                BillManager.getInstance(AddBillActivity.this).insertOrReplace(bill);
                isSaving = false;
                SoundUtils.playBillFinish(AddBillActivity.this);
                if (isReAdd) {
                    toast("添加成功");
                    mEtMark.setText("");
                    mEtPrice.setText("0");
                    if (attchments != null && attchments.size() > 0) {
                        attchments.clear();
                        mTvAttachment.setText("附件(0/3)");
                    }
                    bill = null;
                    if (mTablayout.getSelectedTabPosition() == 2) {
                        mTvTransferFromActualBalance.setVisibility(View.GONE);
                        mTvTransferToActualBalance.setVisibility(View.GONE);
                        if (transferFromAccount != null) {
                            double transferFromBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferFromAccount.getAccountId());
                            mTvTransferFromAccountBalance.setText(new DecimalFormat("#0.00").format(transferFromBalance));
                        }
                        if (transferToAccount != null) {
                            double transferToBalance = AccountManager.getInstance(AddBillActivity.this).getAccountBalance(transferToAccount.getAccountId());
                            mTvTransferToAccountBalance.setText(new DecimalFormat("#0.00").format(transferToBalance));
                        }
                        feeBill = null;
                        mTvTransferFee.setText("手续费");
                    }
                } else {
                    finish();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toast("金额格式异常");
            isSaving = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // A selection that would take the total past three is rejected whole with a
                    // toast, and nothing is added.
                    if (attchments.size() + selectList.size() > 3) {
                        toast("选择数量超出限制");
                        return;
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        // The compressed copy's path is stored, which saveBillAndImage later
                        // uploads.
                        String path = selectList.get(i).getCompressPath();
                        attchments.add(path);
                    }
                    // The old sheet is closed and a fresh one is built, so the thumbnails always
                    // match the updated list.
                    if (bottomSheet != null) {
                        bottomSheet.dismiss();
                    }
                    mTvAttachment.setText("附件(" + attchments.size() + "/3)");
                    showAttachmentDialog();
                    break;
                case 1119:
                    // getCategoryData resets the selection to -1, so after this reload the user
                    // has to pick a category again before saving.
                    if (mTablayout.getSelectedTabPosition() == 0) {
                        getCategoryData(CATEGORY_TYPE_OUTCOME);
                    } else if (mTablayout.getSelectedTabPosition() == 1) {
                        getCategoryData(CATEGORY_TYPE_INCOME);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a bottom sheet with a thumbnail and delete button for each attachment, plus an add
     * tile while fewer than three are held. Glide loads each entry whether it is a local path or a
     * URL. The sheet is stored in bottomSheet, so a later picker result can close it.
     */
    private void showAttachmentDialog() {
        View view = View.inflate(this, R.layout.layout_bill_add_attachment, null);
        LinearLayout mLlAttachment = view.findViewById(R.id.ll_bill_content);
        Button mBtnFinish = view.findViewById(R.id.btn_finish);
        mLlAttachment.removeAllViews();
        for (int i = 0; i < attchments.size(); i++) {
            String attachment = attchments.get(i);
            View image = View.inflate(AddBillActivity.this, R.layout.item_bill_attachment, null);
            ImageView ivDelete = image.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the thumbnail and the first list entry equal to this path,
                    // then updates the counter.
                    mLlAttachment.removeView(image);
                    attchments.remove(attachment);
                    mTvAttachment.setText("附件(" + attchments.size() + "/3)");
                    boolean isExistAdd = false;
                    // The add tile is recognised by its tag. A new one is appended only when the
                    // last child is not already an add tile, so repeated deletes never stack
                    // several add tiles.
                    if (mLlAttachment.getChildCount() >= 1) {
                        View lastChild = mLlAttachment.getChildAt(mLlAttachment.getChildCount() - 1);
                        if (lastChild.getTag() != null && lastChild.getTag().toString().equals("add_attachment")) {
                            isExistAdd = true;
                        }
                    }
                    if (!isExistAdd) {
                        View add = View.inflate(AddBillActivity.this, R.layout.item_bill_attachment_add, null);
                        add.setTag("add_attachment");
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PictureSelector.create(AddBillActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(new GlideEngine())
                                        .selectionMode(PictureConfig.MULTIPLE)
                                        .maxSelectNum(3 - attchments.size())
                                        .isCamera(true)
                                        .compress(true)
                                        .imageFormat(".png")
                                        .isGif(false)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }
                        });
                        mLlAttachment.addView(add);
                    }
                }
            });
            QMUIRadiusImageView imageView = image.findViewById(R.id.iv_bill_attachment);
            Glide.with(AddBillActivity.this).load(attachment).into(imageView);
            mLlAttachment.addView(image);
        }
        // With three attachments no add tile is shown, which keeps the total at three because the
        // picker's limit is also 3 minus the current count.
        if (attchments.size() < 3) {
            View add = View.inflate(AddBillActivity.this, R.layout.item_bill_attachment_add, null);
            add.setTag("add_attachment");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSelector.create(AddBillActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(new GlideEngine())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(3 - attchments.size())
                            .isCamera(true)
                            .compress(true)
                            .imageFormat(".png")
                            .isGif(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            });
            mLlAttachment.addView(add);
        }
        bottomSheet = new QMUIBottomSheet(AddBillActivity.this);
        bottomSheet.addContentView(view);
        bottomSheet.setRadius(ScreenUtils.dip2px(4));
        bottomSheet.show();
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
    }
}
