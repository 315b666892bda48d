/*
 * Drives an export form whose state is the fields mAccountBook, mStartDate, mEndDate, mCategory
 * and mExportWay. onCreate takes the current book from share_pre_book_id, sets the range to the
 * current month, and lists the files already exported. The export button validates the form and
 * hands off to ExportBillActivityPermissionsDispatcher; its permission flow leads to
 * writePermissionRequest, showRationaleForWrite or onWriteDenied. writePermissionRequest runs
 * queryBills, writeExcel and loadFiles in that order, then sendMail when the e-mail way is chosen.
 * Mail is sent on a worker thread, and the result comes back through mHandler.
 */
package com.dalsanex.simpleaccout.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.model.FileModel;
import com.dalsanex.simpleaccout.ui.adapter.ExportFileAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.MailSender;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.DividerDecoration;
import com.dalsanex.simpleaccout.widget.SelectAccountBookSheetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.greenrobot.greendao.query.QueryBuilder;

import permissions.dispatcher.PermissionRequest;

/**
 * Exports one account book's bills of a date range, optionally of one category, to an .xls file
 * in the columns the app's own import reads (日期, 收支类型, 类别, 金额, 备注). The files are kept in
 * the app's external files folder "export" and listed below the form, where each can be viewed,
 * shared or deleted. With the e-mail way the new file is also mailed to the address entered.
 */
public class ExportBillActivity extends BaseActivity {

    /**
     * EXPORT_WAY_* values are indexes into EXPORT_WAYS, and exportWayAction stores the dialog
     * position directly in mExportWay, so the two orders must match.
     */
    private static final int EXPORT_WAY_LOCAL = 0;
    private static final int EXPORT_WAY_EMAIL = 1;
    private static final String[] EXPORT_WAYS = {"保存到本机", "发送到邮箱"};

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_book_name)
    TextView mTvBookName;
    @BindView(R.id.et_start_time)
    EditText mTvStartTime;
    @BindView(R.id.et_end_time)
    EditText mTvEndTime;
    @BindView(R.id.tv_book_category)
    TextView mTvBookCategory;
    @BindView(R.id.rl_category)
    RelativeLayout mRlCategory;
    @BindView(R.id.rcv_export)
    RecyclerView mRcvExport;
    @BindView(R.id.rl_email)
    RelativeLayout mRlEmail;
    @BindView(R.id.tv_export_way)
    TextView mTvExportWay;
    @BindView(R.id.et_email)
    EditText mEtEmail;

    /**
     * Null when no stored book matches; categoryAction and exportAction refuse to run until a book
     * is chosen.
     */
    private AccountBookModel mAccountBook;
    /**
     * Held at 00:00:00.000 of its day, and mEndDate at 23:59:59.999 of its day, so the inclusive
     * range in queryBills covers both whole days.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * null exports every category.
     */
    private CategoryModel mCategory;
    private int mExportWay = EXPORT_WAY_LOCAL;

    /**
     * The adapter is given this same list object, so loadFiles refills it in place instead of
     * replacing it.
     */
    private List<FileModel> mFiles = new ArrayList<>();
    private ExportFileAdapter mExportFileAdapter;
    /**
     * Bound to the main looper so sendMail's worker thread can hand the result back to the UI.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_bill);
        // Must follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("导出账单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        long bookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        // May pass null; setAccountBook then shows the select-book prompt.
        setAccountBook(AccountBookManager.getInstance(this).getAccountBook(bookId));

        // The range starts as the current month up to the end of today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        mEndDate = calendar.getTime();
        // Reuses the same calendar after reading the end, so the start falls in the same month;
        // e.g. the 15th at 10:30 gives a start of 00:00:00.000 on the 1st and an end of
        // 23:59:59.999 on the 15th.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mStartDate = calendar.getTime();
        mTvStartTime.setText(DateUtils.formatDateForExcelDate(mStartDate));
        mTvEndTime.setText(DateUtils.formatDateForExcelDate(mEndDate));

        mTvExportWay.setText(EXPORT_WAYS[mExportWay]);
        // The e-mail row stays hidden until the e-mail way is picked.
        mRlEmail.setVisibility(View.GONE);

        mExportFileAdapter = new ExportFileAdapter(this, mFiles);
        // Deleting a file from the list rereads the folder, so the list matches what is on disk.
        mExportFileAdapter.setOnDeleteFileCallBack(new ExportFileAdapter.OnDeleteFileCallBack() {
            @Override
            public void onFileDelete() {
                loadFiles();
            }
        });
        mRcvExport.setLayoutManager(new LinearLayoutManager(this));
        mRcvExport.addItemDecoration(new DividerDecoration(this));
        mRcvExport.setAdapter(mExportFileAdapter);
        loadFiles();
    }

    private void setAccountBook(AccountBookModel book) {
        mAccountBook = book;
        // A category belongs to the book it was picked from.
        mCategory = null;
        mTvBookCategory.setText("全部分类");
        // Shows a prompt instead of a name when book is null.
        mTvBookName.setText(book != null ? book.getBookName() : "请选择账本");
    }

    /**
     * Keeps the current book when the sheet reports null; the sheet is dismissed in both cases.
     */
    @OnClick(R.id.rl_account_book)
    public void accountBookAction() {
        final SelectAccountBookSheetDialog dialog = new SelectAccountBookSheetDialog(this);
        dialog.setmOnAccountBookItemClickListener(new SelectAccountBookSheetDialog.OnAccountBookItemClickListener() {
            @Override
            public void onItemClick(AccountBookModel accountBookModel) {
                if (accountBookModel != null) {
                    setAccountBook(accountBookModel);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both the field and its row open the same picker.
     */
    @OnClick({R.id.et_start_time, R.id.rl_startTime})
    public void startTimeAction() {
        pickDate(mStartDate, "开始日期", true);
    }

    @OnClick({R.id.et_end_time, R.id.rl_endTime})
    public void endTimeAction() {
        pickDate(mEndDate, "结束日期", false);
    }

    /**
     * A start date is taken from 00:00:00.000 and an end date to 23:59:59.999 of the chosen day, so
     * both days are included.
     */
    private void pickDate(Date current, String title, final boolean isStart) {
        Calendar instance = Calendar.getInstance();
        // The picker opens on the current value of the field.
        instance.setTime(current);
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (isStart) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    mStartDate = calendar.getTime();
                    mTvStartTime.setText(DateUtils.formatDateForExcelDate(mStartDate));
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);
                    mEndDate = calendar.getTime();
                    mTvEndTime.setText(DateUtils.formatDateForExcelDate(mEndDate));
                }
            }
        }).setDate(instance)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText(title)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(Color.parseColor("#999999"))
                .build()
                .show();
    }

    @OnClick(R.id.rl_category)
    public void categoryAction() {
        // Categories come from the chosen book, so there is nothing to list without one.
        if (mAccountBook == null) {
            toast("请先选择账本");
            return;
        }
        List<Long> ids = mAccountBook.getBookCategory();
        if (ids == null) {
            // A book with no bookCategory list falls back to the default ids for its book type, as
            // when categories are added.
            ids = CategoryManager.getInstance(this).getDefaultBookCategories(mAccountBook.getBookType());
        }
        final List<CategoryModel> categories = new ArrayList<>();
        for (CategoryModel model : CategoryManager.getInstance(this).getCategoriesByIds(ids)) {
            // Leaves out categories with status -1, the same status queryBills uses to leave out
            // bills deleted locally.
            if (model.getSysStatus() != -1) {
                categories.add(model);
            }
        }
        // Item 0 is the all-categories entry, so dialog position p maps to categories.get(p - 1);
        // e.g. position 3 picks the third category.
        List<String> items = new ArrayList<>();
        items.add("全部分类");
        for (CategoryModel model : categories) {
            // Expense and income categories share one list, so each name gets a suffix: the first
            // for type 0, the second for any other type.
            items.add(model.getCategoryName() + (model.getCategoryType() == 0 ? "（支出）" : "（收入）"));
        }
        new MaterialDialog.Builder(this)
                .title("选择分类")
                .theme(Theme.LIGHT)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        mCategory = position == 0 ? null : categories.get(position - 1);
                        mTvBookCategory.setText(position == 0 ? "全部分类" : mCategory.getCategoryName());
                    }
                }).build().show();
    }

    @OnClick(R.id.rl_export_way)
    public void exportWayAction() {
        new MaterialDialog.Builder(this)
                .title("导出方式")
                .theme(Theme.LIGHT)
                .items(Arrays.asList(EXPORT_WAYS))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        mExportWay = position;
                        mTvExportWay.setText(EXPORT_WAYS[position]);
                        // Shows the e-mail row only for the e-mail way and hides it again
                        // otherwise.
                        mRlEmail.setVisibility(position == EXPORT_WAY_EMAIL ? View.VISIBLE : View.GONE);
                    }
                }).build().show();
    }

    @OnClick({R.id.rl_email, R.id.et_email})
    public void emailAction() {
        mEtEmail.requestFocus();
        showInput(mEtEmail);
    }

    @OnClick(R.id.btn_export)
    public void exportAction() {
        if (mAccountBook == null) {
            toast("请先选择账本");
            return;
        }
        // The two dates are picked separately, so a start later than the end can occur and is
        // rejected here.
        if (mStartDate.after(mEndDate)) {
            toast("开始日期不能晚于结束日期");
            return;
        }
        // The address is checked only for the e-mail way; the local way ignores the field.
        if (mExportWay == EXPORT_WAY_EMAIL && !RegexUtils.checkEmaile(mEtEmail.getText().toString().trim())) {
            toast("请输入正确的邮箱地址");
            return;
        }
        // Checks or requests storage permission before any file is written.
        ExportBillActivityPermissionsDispatcher.writePermissionRequestWithPermissionCheck(this);
    }

    /**
     * Runs once the storage permissions are granted: writes the file, lists it, and mails it when
     * that way is chosen.
     */
    void writePermissionRequest() {
        List<BillModel> bills = queryBills();
        // Checked before writing, so no file is created for an empty range.
        if (bills.isEmpty()) {
            toast("所选范围内没有账单");
            return;
        }
        File file;
        try {
            // Any exception while building or writing the workbook ends the export with a failure
            // toast and nothing is mailed.
            file = writeExcel(bills);
        } catch (Exception e) {
            e.printStackTrace();
            toast("导出失败");
            return;
        }
        // The folder is listed again before mailing, so the new file appears even if the mail
        // fails.
        loadFiles();
        if (mExportWay == EXPORT_WAY_EMAIL) {
            sendMail(file, mEtEmail.getText().toString().trim());
        } else {
            toast("导出成功");
        }
    }

    /**
     * Explains why storage is needed; proceed asks the system again, and cancel drops the request.
     */
    void showRationaleForWrite(final PermissionRequest request) {
        new MaterialDialog.Builder(this)
                .title("需要存储权限")
                .content("导出账单需要读写存储空间的权限")
                .theme(Theme.LIGHT)
                .positiveText("允许")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                }).build().show();
    }

    void onWriteDenied() {
        toast("没有存储权限，无法导出账单");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to the dispatcher so the export can continue after the
        // permission dialog.
        ExportBillActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The chosen book's bills in the range (and category), oldest first, of the current user (or
     * with no user when logged out), without the ones deleted locally.
     */
    private List<BillModel> queryBills() {
        BillModelDao billModelDao = DatabaseManager.getInstance(this).getDaoSession().getBillModelDao();
        // greenDAO's between is inclusive at both ends, which matches the day bounds set in
        // pickDate and onCreate.
        QueryBuilder<BillModel> builder = billModelDao.queryBuilder().where(
                BillModelDao.Properties.BookId.eq(mAccountBook.getBookId()),
                BillModelDao.Properties.Date.between(mStartDate, mEndDate),
                BillModelDao.Properties.SysStatus.notEq(-1));
        LCUser user = LCUser.getCurrentUser();
        if (user != null) {
            // Bills are kept per user, so a logged-in export never includes rows saved while
            // logged out, and the reverse.
            builder.where(BillModelDao.Properties.UserId.eq(user.getObjectId()));
        } else {
            builder.where(BillModelDao.Properties.UserId.isNull());
        }
        if (mCategory != null) {
            builder.where(BillModelDao.Properties.CategoryId.eq(mCategory.getCategoryId()));
        }
        return builder.orderAsc(BillModelDao.Properties.Date).list();
    }

    private File getExportDir() {
        // An app-specific folder on external storage; the folder is created on first use.
        File dir = new File(getExternalFilesDir(null), "export");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes one sheet with a header in row 0 and then one row per bill, in the order given.
     */
    private File writeExcel(List<BillModel> bills) throws Exception {
        // A book name may hold characters a file name cannot.
        String fileName = "账单_" + mAccountBook.getBookName().replaceAll("[\\\\/:*?\"<>|]", "_") + "_"
                + DateUtils.formatDateToString(new Date(), "yyyyMMddHHmmss") + ".xls";
        // The file name joins the cleaned book name with the current time to the second; e.g. a
        // book named Home/Work puts Home_Work in the name, followed by a 14-digit stamp.
        File file = new File(getExportDir(), fileName);
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        try {
            WritableSheet sheet = workbook.createSheet("账单", 0);
            String[] headers = {"日期", "收支类型", "类别", "金额", "备注"};
            // Header cells go in columns 0 to 4 of row 0, in the column order the import reads.
            for (int i = 0; i < headers.length; i++) {
                sheet.addCell(new Label(i, 0, headers[i]));
            }
            // Data rows start right below the header.
            int row = 1;
            for (BillModel bill : bills) {
                String type;
                String category;
                // Types 0 and 1 map to the two labels, and any other value is written as a
                // transfer.
                if (bill.getBillType() == 0) {
                    type = "支出";
                } else if (bill.getBillType() == 1) {
                    type = "收入";
                } else {
                    type = "转账";
                }
                // A transfer gets the transfer label as its category; another bill takes its
                // category's name, or an empty cell when it has none.
                if (bill.getBillType() == 2) {
                    category = "转账";
                } else if (bill.getCategory() != null) {
                    category = bill.getCategory().getCategoryName();
                } else {
                    category = "";
                }
                // The date is written as text with seconds, not as a spreadsheet date cell.
                sheet.addCell(new Label(0, row, DateUtils.formatDateToString(bill.getDate(), "yyyy-MM-dd HH:mm:ss")));
                sheet.addCell(new Label(1, row, type));
                sheet.addCell(new Label(2, row, category));
                // A numeric cell, so the amounts can be summed in a spreadsheet.
                sheet.addCell(new jxl.write.Number(3, row, bill.getCost()));
                sheet.addCell(new Label(4, row, bill.getRemark() == null ? "" : bill.getRemark()));
                row++;
            }
            // The cells reach the file only when write is called, which must come before close.
            workbook.write();
        } finally {
            // Runs even if a cell or the write throws, so the workbook's file is released.
            workbook.close();
        }
        return file;
    }

    /**
     * Lists the exported files, newest first.
     */
    private void loadFiles() {
        // Cleared first so the refill replaces the old entries; a folder that cannot be listed
        // leaves the list empty.
        mFiles.clear();
        File[] files = getExportDir().listFiles();
        if (files != null) {
            List<File> xlsFiles = new ArrayList<>();
            for (File f : files) {
                // Only .xls files are shown; subfolders and other files in the folder are skipped.
                if (f.isFile() && f.getName().endsWith(".xls")) {
                    xlsFiles.add(f);
                }
            }
            Collections.sort(xlsFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // o2 is compared with o1, so later modification times come first.
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
            for (File f : xlsFiles) {
                mFiles.add(new FileModel(f.getName(), f.getAbsolutePath(), formatSize(f.length())));
            }
        }
        // The adapter holds mFiles itself, so a notify is enough to redraw the list.
        mExportFileAdapter.notifyDataSetChanged();
    }

    /**
     * Under 1024 bytes, bytes are shown whole; otherwise KB or MB to one decimal place, e.g. 500
     * gives 500B, 1536 gives 1.5KB and 3145728 gives 3.0MB.
     */
    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        DecimalFormat format = new DecimalFormat("#0.0");
        if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024.0) + "KB";
        }
        return format.format(bytes / 1024.0 / 1024.0) + "MB";
    }

    /**
     * Mails the file as an attachment off the main thread and reports the result by a toast.
     */
    private void sendMail(final File file, final String email) {
        final MaterialDialog processDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .content("正在发送")
                .build();
        processDialog.show();
        final MailSender sender = new MailSender("sender@mail.example", "YOUR_PASSWORD_PREFIX" + getResources().getString(R.string.email_password_last));
        sender.set_from("sender@mail.example");
        sender.set_to(new String[]{email});
        sender.set_subject("极简记账账单导出");
        sender.setBody("附件是您从极简记账导出的账单：" + file.getName());
        sender.addAttachment(file.getAbsolutePath());
        // send blocks on the network, so it runs on a new thread, and the dialog and toast are
        // touched only from the handler on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent;
                try {
                    sent = sender.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from send counts as a failed send.
                    sent = false;
                }
                final boolean success = sent;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only if the activity still exists, since the
                        // user may leave while the mail is being sent.
                        if (!isDestroy(ExportBillActivity.this)) {
                            processDialog.dismiss();
                        }
                        // Both messages report the export as done, because the file was written
                        // before the mail was sent.
                        toast(success ? "导出成功，已发送到邮箱" : "导出成功，但邮件发送失败");
                    }
                });
            }
        }).start();
    }
}
