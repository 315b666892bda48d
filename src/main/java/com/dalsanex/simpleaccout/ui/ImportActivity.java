/*
 * Lets the user choose a CSV or XLS bill file, a source format, an account book and, optionally,
 * an account, then parses the file and passes the bills to a result screen. A file can arrive in
 * three ways: a VIEW intent, the stream of a SEND intent, or the system file picker. All three
 * pass the same name check before the file is stored in selectImportFile and its path is shown.
 * importAction checks the selections, the login state and whether this path was imported before,
 * and then importJump picks a parser by importSourceTag. The parsed bills reach the next screen as
 * a sticky event. When that screen returns OK, this one closes too.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.event.ImportResultSuccessEvent;
import com.dalsanex.simpleaccout.manager.ExcelFileParseManager;
import com.dalsanex.simpleaccout.manager.ImportRecordManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.ImportResultBillModel;
import com.dalsanex.simpleaccout.model.ImportSourceModel;
import com.dalsanex.simpleaccout.utils.FileUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.SelectAccountBookSheetDialog;
import com.dalsanex.simpleaccout.widget.SelectAccountBottomSheetDialog;
import com.dalsanex.simpleaccout.widget.SelectImportSourceBottomSheetDialog;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImportActivity extends BaseActivity {

    /**
     * Request code for the file picker; onActivityResult compares against it to recognise the
     * picker's result.
     */
    public static final int REQUEST_CODE_FILE = 1334;

    @BindView(R.id.et_import_account)
    EditText mEtImportAccount;
    @BindView(R.id.rl_import_account)
    RelativeLayout mRlImportAccount;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_import_source)
    TextView mTvImportSource;
    @BindView(R.id.rl_import_sources)
    RelativeLayout mRlImportSources;
    @BindView(R.id.tv_import_account_book)
    TextView mTvImportAccountBook;
    @BindView(R.id.rl_import_account_book)
    RelativeLayout mRlImportAccountBook;
    @BindView(R.id.tv_file_path_desc)
    TextView mTvFilePathDesc;
    @BindView(R.id.tv_file_path)
    TextView mTvFilePath;
    @BindView(R.id.rl_import_file)
    RelativeLayout mRlImportFile;
    @BindView(R.id.btn_import)
    Button mBtnImport;
    @BindView(R.id.rl_import_path)
    RelativeLayout mRlImportPath;
    @BindView(R.id.rl_import_teach)
    RelativeLayout mRlImportTeach;
    @BindView(R.id.ll_import_bottom)
    QMUILinearLayout mLlImportBottom;
    @BindView(R.id.rl_import_record)
    RelativeLayout mRlImportRecord;
    @BindView(R.id.rl_import_from_template)
    RelativeLayout mRlImportFromTemplate;

    //选择导入的账户
    private Long importAccountId;
    //选择导入的账本
    private Long importAccountBookId;
    //选择的导入来源
    private String importSourceTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("导入数据");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The account row is shown only when the is_open_property preference is true (default
        // false). When it is hidden, importAccountId stays null and no account extra is sent on
        // import.
        if (SharedPreferencesUtils.getParam(ImportActivity.this, "is_open_property", false)) {
            mRlImportAccount.setVisibility(View.VISIBLE);
        } else {
            mRlImportAccount.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        // The app was opened on a file from another app. Its URI is turned into a file-system path
        // through FileUtils.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                // A file is accepted only if it exists and its name ends in "csv" or "xls". For
                // example, "bill.csv" passes, while "bill.xlsx" ends in "lsx" and is rejected.
                File file = new File(FileUtils.getPath(this, data));
                //判断文件类型是否正确
                if (!file.exists() || (!file.getName().endsWith("csv") && !file.getName().endsWith("xls"))) {
                    toast("选择文件格式错误");
                } else {
                    // Only a file that passed the check is stored, so importAction can treat a
                    // non-null value as a valid choice.
                    selectImportFile = file;
                    //展示视图
                    mLlImportBottom.setVisibility(View.VISIBLE);
                    // This text is more than display: importJump later reads the path back from
                    // this view and sends it as import_file_path.
                    mTvFilePathDesc.setText(file.getAbsolutePath());
                }
            }
        } else if (Intent.ACTION_SEND.equals(action) && intent.getType() != null) {
            Uri data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (data != null) {
                File file = new File(FileUtils.getPath(this, data));
                //判断文件类型是否正确
                if (!file.exists() || (!file.getName().endsWith("csv") && !file.getName().endsWith("xls"))) {
                    toast("选择文件格式错误");
                } else {
                    selectImportFile = file;
                    //展示视图
                    mLlImportBottom.setVisibility(View.VISIBLE);
                    mTvFilePathDesc.setText(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 选择文件
     */
    @OnClick(R.id.rl_import_file)
    public void chooseFileAction() {
        // 根据需要添加其它的MimeType
        String[] mimeTypes = {
                "application/vnd.ms-excel",
                "application/csv",
                "text/csv",
                "text/x-csv",
                "text/comma-separated-values",
                "text/x-comma-separated-values",
                "text/tab-separated-values"
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    /**
     * Null until a valid file has been chosen from any of the three sources; each new valid choice
     * replaces the last one.
     */
    private File selectImportFile;

    //选择账户
    @OnClick(R.id.rl_import_account)
    public void importAccountAction() {
        // Choosing an account sets the id and name but leaves the dialog open. Reset clears both
        // and closes the dialog.
        SelectAccountBottomSheetDialog dialog = new SelectAccountBottomSheetDialog(this, false);
        dialog.setmOnAccountItemClickListener(new SelectAccountBottomSheetDialog.OnAccountItemClickListener() {
            @Override
            public void onItemClick(AccountModel accountModel) {
                //选择了哪个账户
                importAccountId = accountModel.getAccountId();
                mEtImportAccount.setText(accountModel.getAccountName());
            }

            @Override
            public void onItemResetClick() {
                // With the id back at null, importJump leaves out the account extra.
                importAccountId = null;
                mEtImportAccount.setText("");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //选择导入数据来源
    @OnClick(R.id.rl_import_sources)
    public void importSources() {
        // The chosen source's tag decides which parser importJump calls. A tag that matches none
        // of its branches gives no bills and ends in the empty-bill toast.
        SelectImportSourceBottomSheetDialog dialog = new SelectImportSourceBottomSheetDialog(this);
        dialog.setmOnSourceItemClickListener(new SelectImportSourceBottomSheetDialog.OnSourceItemClickListener() {
            @Override
            public void onItemClick(ImportSourceModel sourceModel) {
                //选择了哪种来源
                mTvImportSource.setText(sourceModel.getImportName());
                importSourceTag = sourceModel.getTag();
            }
        });
        dialog.show();
    }

    //选择导入的账本
    @OnClick(R.id.rl_import_account_book)
    public void importAccountBook() {
        // Only this dialog sets importAccountBookId, which importAction requires before it starts
        // an import.
        SelectAccountBookSheetDialog dialog = new SelectAccountBookSheetDialog(this);
        dialog.setmOnAccountBookItemClickListener(new SelectAccountBookSheetDialog.OnAccountBookItemClickListener() {
            @Override
            public void onItemClick(AccountBookModel accountBookModel) {
                //选择了哪个账本
                mTvImportAccountBook.setText(accountBookModel.getBookName());
                importAccountBookId = accountBookModel.getBookId();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, the result code is not RESULT_OK and nothing changes.
        if (requestCode == REQUEST_CODE_FILE && resultCode == RESULT_OK) {
            // A RESULT_OK with no data intent has no URI to read, so the method stops here.
            if (data == null) {
                toast("未选择文件");
                return;
            }
            Uri uri = data.getData();
            File file = new File(FileUtils.getPath(this, uri));
            //判断文件类型是否正确
            if (!file.exists() || (!file.getName().endsWith("csv") && !file.getName().endsWith("xls"))) {
                toast("选择文件格式错误");
            } else {
                selectImportFile = file;
                //展示视图
                mLlImportBottom.setVisibility(View.VISIBLE);
                mTvFilePathDesc.setText(file.getAbsolutePath());
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @OnClick(R.id.rl_import_teach)
    public void importTeachAction() {
        // Opens the in-app web view on a help page, passing its address as the URL_LINK extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL_LINK", "https://docs.ledger-app.example/ji-jian-ji-zhang/ji-chu-gong-neng/zhang-dan-dao-ru");
        startActivity(intent);
    }

    @OnClick(R.id.btn_import)
    public void importAction() {
        // The checks run in this order: file, source, book, login. The first one that fails stops
        // the import, and the account is never required.
        if (selectImportFile == null) {
            toast("请选择要导入的文件");
            return;
        }
        if (importSourceTag == null) {
            toast("请选择导入文件来源");
            return;
        }
        if (importAccountBookId == null) {
            toast("请选择导入的账本");
            return;
        }
        // A user who is not logged in is sent to the login screen, and the import does not start;
        // the user must tap import again afterwards.
        if (!isUserLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        //如果文件已经导入过判断没有导入重复文件
        boolean exist = ImportRecordManager.getInstance(this).isFileAlreadyImport(selectImportFile.getAbsolutePath());
        if (exist) {
            // The button roles are swapped: the positive button cancels, and the grey negative
            // button imports anyway by calling importJump.
            new MaterialDialog.Builder(this)
                    .title("重复导入")
                    .content("该文件您已导入过，重复导入将会导致账单数据重复，确定仍导入该文件吗？")
                    .positiveText("取消")
                    .negativeText("仍然导入")
                    .negativeColor(Color.parseColor("#999999"))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            importJump();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            importJump();
        }
    }

    /**
     * Runs the parser that matches importSourceTag and opens the result screen when the parser
     * returns at least one bill. If a parser throws, its message is shown and the list stays null.
     * That case then also shows the empty-bill toast, so a failed parse produces two toasts.
     */
    private void importJump() {
        List<ImportResultBillModel> resultBillModels = null;
        // The constant is on the left of equals, so a null tag simply matches no branch. Every
        // parser receives the file, this context and the chosen book id.
        if ("alipay".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseAlipayBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("wechat".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseWeChatBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("simpleaccount".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseTemplateBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("yimu".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseYiMuBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("suishouji".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseSuishoujiBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("shayu".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseShayuBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("miaomiao".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseMiaoMiaoBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("qianji".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseQianJiBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else if ("weijizhang".equals(importSourceTag)) {
            try {
                resultBillModels = ExcelFileParseManager.parseWeiJiZhangBills(selectImportFile, this, importAccountBookId);
            } catch (Exception e) {
                toast(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        //进入页面 => 携带数据
        if (resultBillModels != null && resultBillModels.size() > 0) {
            Intent intent = new Intent(this, ImportResultActivity.class);
            intent.putExtra("import_book_id", importAccountBookId);
            intent.putExtra("import_source", importSourceTag);
            // The account extra is added only when an account was chosen, so the result screen has
            // to handle its absence.
            if (importAccountId != null) {
                intent.putExtra("import_import_account_id", importAccountId);
            }
            intent.putExtra("import_file_path", mTvFilePathDesc.getText().toString());
            // The request code 1002 is checked in onActivityResult; an OK result there closes this
            // screen.
            startActivityForResult(intent, 1002);
            // The event is posted after the result screen has been started. Because it is sticky,
            // EventBus keeps it and still delivers it when that screen registers later.
            EventBus.getDefault().postSticky(new ImportResultSuccessEvent(resultBillModels));
        } else {
            toast("导入的账单为空");
        }
    }

    @OnClick(R.id.rl_import_record)
    public void importRecordAction() {
        // Opens the list of past imports.
        startActivity(new Intent(this, ImportRecordActivity.class));
    }

    @OnClick(R.id.rl_import_from_template)
    public void importFromTemplate() {
        //打开浏览器
        Intent intent = new Intent();
        // The template file is opened through an external app that handles ACTION_VIEW, offered in
        // a chooser.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://files.ledger-app.example/tCov0iXqEIBvpad8pe8JjyyrS05f6gzf/%E6%9E%81%E7%AE%80%E8%AE%B0%E8%B4%A6%E6%A8%A1%E6%9D%BF_2022-06-13.xls"));
        // Checking resolveActivity first avoids starting an intent that no installed app can
        // handle, which would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.resolveActivity(getPackageManager());
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            // The application context is used for this toast because nothing is shown afterwards
            // that depends on this activity.
            Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
