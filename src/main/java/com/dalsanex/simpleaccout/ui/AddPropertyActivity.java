/*
 * Screen for creating a new account or editing an existing one. onCreate fills and adapts the form
 * from intent extras or from the stored account when an id is given. addAction validates the
 * input, fills an AccountModel, and builds a change record whose amount is the whole starting
 * balance for a new account, or the difference from the current balance for an edit. A background
 * thread then saves the account and the record to the cloud through LCObject and writes each one
 * to the local database, whether or not the cloud save worked.
 */
package com.dalsanex.simpleaccout.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：添加账户界面
 */
public class AddPropertyActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; callers must use these same strings for the values to
     * arrive.
     */
    public static final String ACCOUNT_CATEGORY = "account_category";
    public static final String ACCOUNT_ICON = "account_icon";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String BANK_NAME = "bank_name";
    /**
     * A long extra; when it is missing, getLongExtra returns 0, which the code treats as "create a
     * new account".
     */
    public static final String ACCOUNT_ID = "account_id";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_balance)
    EditText mEtBalance;
    @BindView(R.id.btn_add)
    Button mBtnAdd;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_account_category)
    TextView mTvAccountCategory;
    @BindView(R.id.et_pay_date)
    EditText mEtPayDate;
    @BindView(R.id.rl_pay_date)
    RelativeLayout mRlPayDate;
    @BindView(R.id.et_account_name)
    EditText mEtAccountName;
    @BindView(R.id.et_bill_date)
    EditText mEtBillDate;
    @BindView(R.id.rl_bill_date)
    RelativeLayout mRlBillDate;
    @BindView(R.id.rl_include_bill_date)
    RelativeLayout mRlIncludeBillDate;
    @BindView(R.id.et_remark)
    EditText mEtRemark;
    @BindView(R.id.switch_remind)
    SwitchCompat mSwitchRemind;
    @BindView(R.id.tv_include_bill_date_desc)
    TextView mTvIncludeBillDateDesc;
    @BindView(R.id.tv_pay_date_desc)
    TextView mTvPayDateDesc;
    @BindView(R.id.tv_bill_date_desc)
    TextView mTvBillDateDesc;
    @BindView(R.id.tv_account_name_desc)
    TextView mTvAccountNameDesc;
    @BindView(R.id.tv_account_balance_desc)
    TextView mTvAccountBalanceDesc;
    @BindView(R.id.rl_available_credit)
    RelativeLayout mRlAvailableCredit;
    @BindView(R.id.et_available_credit)
    EditText mEtAvailableCredit;
    @BindView(R.id.switch_include_bill_date)
    SwitchCompat mSwitchIncludeBillDate;
    @BindView(R.id.tv_available_credit_desc)
    TextView mTvAvailableCreditDesc;
    private String accountIcon; // 账户图标名称
    private String accountCategory; // 账户类型名称
    private String bankName; // 银行名称
    private AccountModel mAccountModel;
    /**
     * Zero means a new account; any other value switches the screen into edit mode and is also
     * used to look up the current balance when saving.
     */
    private long accountId; // 需要修改的账户id
    /**
     * Chooses the form layout and the balance sign rules; 1 gets the credit fields, 4 and 5 the
     * lending labels, and 0 or any other value the plain form.
     */
    private int accountType = 0; // 账户分类
    /**
     * Choices for the bill and pay day pickers; only days 1 to 28 are offered, so each one exists
     * in every month.
     */
    private String[] dates = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};
    /**
     * Zero means not chosen; addAction only writes the bill and pay days into the credit JSON when
     * they are non-zero.
     */
    private int billDate;
    /**
     * Filled from the credit limit field in addAction, only for type 1, and written into the
     * credit JSON as "credit".
     */
    private double accountCredit;
    private int payDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_property);
        ButterKnife.bind(this);
        // Intent extras come first; when editing, the stored account's icon, category and type
        // replace them in the block below.
        accountType = getIntent().getIntExtra(ACCOUNT_TYPE, 0);
        accountCategory = getIntent().getStringExtra(ACCOUNT_CATEGORY);
        accountIcon = getIntent().getStringExtra(ACCOUNT_ICON);
        bankName = getIntent().getStringExtra(BANK_NAME);
        accountId = getIntent().getLongExtra(ACCOUNT_ID, 0);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        if (accountId != 0)
            setTitle("修改账户");
        else
            setTitle("新增账户");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If no account is found for the id, mAccountModel stays null, the form stays empty and a
        // later save goes down the new-account path.
        if (accountId != 0) {
            mAccountModel = AccountManager.getInstance(AddPropertyActivity.this).loadAccountById(accountId);
            if (mAccountModel != null) {
                accountIcon = mAccountModel.getAccountIcon();
                accountCategory = mAccountModel.getAccountCategory();
                accountType = mAccountModel.getAccountType();
            }

        }
        //对图标进行展示
        if (accountIcon != null) {
            // Glide loads an int as a resource id, so the icon name is turned into a mipmap id
            // first.
            Glide.with(this).load(ResourcesUtils.getMipmapId(this, accountIcon)).into(mIvIcon);
        }
        //账户类型进行展示
        if (accountCategory != null) {
            mTvAccountCategory.setText(accountCategory);
        }
        // The type decides labels, hints and which rows are shown; bankName is added in front of
        // the category only for types 0 and 1.
        switch (accountType) {
            case 1: { // 信用账户
                mTvAccountBalanceDesc.setText("欠款金额");
                mEtBalance.setHint("请输入当前欠款");
                mEtAccountName.setHint("账号名称(如卡号)");
                // Signed decimal input is allowed here because a debt may be typed as either a
                // positive or a negative number.
                mEtBalance.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                mRlAvailableCredit.setVisibility(View.VISIBLE);
                mRlBillDate.setVisibility(View.VISIBLE);
                mRlIncludeBillDate.setVisibility(View.VISIBLE);
                mRlPayDate.setVisibility(View.VISIBLE);
                Calendar c = Calendar.getInstance();
                c.set(Calendar.MONTH, 0);
                if (bankName != null) {
                    accountCategory = bankName + accountCategory;
                    mTvAccountCategory.setText(accountCategory);
                }
                break;
            }
            case 0: {
                if (bankName != null) {
                    accountCategory = bankName + accountCategory;
                    mTvAccountCategory.setText(accountCategory);
                    mEtAccountName.setHint("账号名称(如卡号)");
                }
                break;
            }
            case 4: { // 借出
                mTvAccountNameDesc.setText("借款给谁");
                mTvAccountBalanceDesc.setText("借款金额");
                mEtAccountName.setHint("请输入借款人名称");
                break;
            }
            case 5: { // 借入
                mTvAccountNameDesc.setText("向谁借款");
                mTvAccountBalanceDesc.setText("借款金额");
                mEtAccountName.setHint("请输入借款人名称");
                break;
            }
            default:
                break;
        }
        // In edit mode the form is filled from the stored account; the balance comes from
        // AccountManager instead of from the model.
        if (mAccountModel != null) {
            //获取当前账户余额
            double balance = AccountManager.getInstance(AddPropertyActivity.this).getAccountBalance(accountId);
            if (mAccountModel.getRemark() != null)
                mEtRemark.setText(mAccountModel.getRemark());
            mEtAccountName.setText(mAccountModel.getAccountName());
            mSwitchRemind.setChecked(mAccountModel.getIsAddAll());
            // A credit balance is always shown as zero or less: a stored 200 is shown as
            // "-200.00", and a stored -300 stays "-300.00".
            if (mAccountModel.getAccountType() == 1) {
                if (balance > 0)
                    mEtBalance.setText(new DecimalFormat("#0.00").format(-balance));
                else
                    mEtBalance.setText(new DecimalFormat("#0.00").format(balance));
                // The credit JSON fields are each optional; a malformed string is only logged, and
                // the fields that were not reached stay empty.
                if (mAccountModel.getCreditJson() != null) {
                    try {
                        JSONObject obj = new JSONObject(mAccountModel.getCreditJson());
                        if (obj.has("credit")) {
                            double availableCredit = obj.getDouble("credit");
                            mEtAvailableCredit.setText(new DecimalFormat("#0.00").format(availableCredit));
                        }
                        if (obj.has("isBillDateInclude")) {
                            boolean isBillDateInclude = obj.getBoolean("isBillDateInclude");
                            mSwitchIncludeBillDate.setChecked(isBillDateInclude);
                        }
                        if (obj.has("billDate")) {
                            billDate = obj.getInt("billDate");
                            mEtBillDate.setText(billDate + "日");
                        }
                        if (obj.has("payDate")) {
                            payDate = obj.getInt("payDate");
                            mEtPayDate.setText(payDate + "日");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mEtBalance.setText(new DecimalFormat("#0.00").format(balance));
            }
            // Places the cursor after the filled-in balance so the user can edit it straight away.
            mEtBalance.setSelection(mEtBalance.getText().length());
            mEtBalance.requestFocus();
        }
    }

    //选择还款日
    @OnClick({R.id.tv_pay_date_desc, R.id.et_pay_date})
    public void selectPayDate() {
        // The picker's first option index maps into dates, so index 0 gives "1日" and payDate 1.
        OptionsPickerView billDatePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mEtPayDate.setText(dates[options1] + "日");
                payDate = Integer.parseInt(dates[options1]);
            }
        })
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(Color.parseColor("#999999"))
                .build();
        billDatePicker.setPicker(Arrays.asList(dates));
        billDatePicker.show();
    }

    //选择账单日
    @OnClick({R.id.tv_bill_date_desc, R.id.et_bill_date})
    public void selectBillDate() {
        // Works the same way as the pay day picker, but stores its choice in billDate.
        OptionsPickerView billDatePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mEtBillDate.setText(dates[options1] + "日");
                billDate = Integer.parseInt(dates[options1]);
            }
        })
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(Color.parseColor("#999999"))
                .build();
        billDatePicker.setPicker(Arrays.asList(dates));
        billDatePicker.show();
    }

    /**
     * Checks are run in order and the first failure shows a toast and returns: name, amount,
     * credit limit (type 1 only), amount format, then a duplicate name.
     */
    @OnClick(R.id.btn_add)
    public void addAction() {
        String toastContent = "请输入账户名称";
        if (accountType == 4 || accountType == 5)
            toastContent = "请输入借款人名称";
        if (StringUtils.isEmpty(mEtAccountName.getText().toString())) {
            toast(toastContent);
            return;
        }
        if (StringUtils.isEmpty(mEtBalance.getText().toString())) {
            toast("请输入账户金额");
            return;
        }
        if (accountType == 1) {
            if (StringUtils.isEmpty(mEtAvailableCredit.getText().toString())) {
                toast("总额度为空");
                return;
            }
            try {
                // The value is parsed as a double, so it keeps double precision.
                accountCredit = Double.parseDouble(mEtAvailableCredit.getText().toString());
            } catch (NumberFormatException e) {
                toast("总信用额度金额格式错误");
                e.printStackTrace();
                return;
            }
        }
        try {
            Double.parseDouble(mEtBalance.getText().toString());
        } catch (NumberFormatException e) {
            toast("输入金额有误");
            e.printStackTrace();
            return;
        }
        // For a new account any account with the same name is rejected; when editing, a match is
        // rejected only if its id differs, so the account's own name passes.
        AccountModel existAccount = AccountManager.getInstance(AddPropertyActivity.this).getAccountByAccountName(mEtAccountName.getText().toString());
        if (mAccountModel == null) {
            if (existAccount != null) {
                toast("已存在该名称");
                return;
            }
            // The account is created here only after every check has passed, so an early return
            // leaves mAccountModel null and the screen still counts as new.
            mAccountModel = new AccountModel();
            mAccountModel.setCreateDate(new Date(System.currentTimeMillis()));
            mAccountModel.setOrder(System.currentTimeMillis());
            mAccountModel.setIsArchived(false);
        } else {
            if (existAccount != null && existAccount.getAccountId() != null && mAccountModel.getAccountId() != null && existAccount.getAccountId().longValue() != mAccountModel.getAccountId().longValue()) {
                toast("已存在该名称");
                return;
            }
        }
        final AccountChangeRecordModel accountChangeRecordModel = new AccountChangeRecordModel();
        mAccountModel.setAccountType(accountType);
        mAccountModel.setAccountName(mEtAccountName.getText().toString());
        mAccountModel.setAccountIcon(accountIcon);
        if (accountCategory != null)
            mAccountModel.setAccountCategory(accountCategory);
        // A missing id marks a new account: it gets a fresh unique id and status 0, while an
        // existing account gets status 1.
        if (mAccountModel.getAccountId() == null) {
            mAccountModel.setSysStatus(0);
            mAccountModel.setAccountId(UniqueIDUtils.genUniqueNum());
            mAccountModel.setCreateDate(new Date(System.currentTimeMillis()));
        } else {
            mAccountModel.setSysStatus(1);
        }
        mAccountModel.setUpdateDate(new Date(System.currentTimeMillis()));
        // The credit JSON is rebuilt from scratch on every save; a bill or pay day of 0 is left
        // out, and onCreate then shows that field empty.
        if (accountType == 1) {
            try {
                JSONObject object = new JSONObject();
                object.put("credit", accountCredit);
                if (billDate != 0)
                    object.put("billDate", billDate);
                if (payDate != 0)
                    object.put("payDate", payDate);
                object.put("isBillDateInclude", mSwitchIncludeBillDate.isChecked());
                mAccountModel.setCreditJson(object.toString());
            } catch (JSONException e) {
                toast("数据格式错误");
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(mEtRemark.getText().toString()))
            mAccountModel.setRemark(mEtRemark.getText().toString());
        mAccountModel.setIsAddAll(mSwitchRemind.isChecked());
        // The record type follows the account status: 0 for a newly created account, 1 for an
        // edit.
        accountChangeRecordModel.setAccountChangeId(UniqueIDUtils.genUniqueNum());
        accountChangeRecordModel.setAccountId(mAccountModel.getAccountId());
        if (mAccountModel.getSysStatus() == 1)
            accountChangeRecordModel.setType(1);
        else
            accountChangeRecordModel.setType(0);
        accountChangeRecordModel.setSysStatus(0);
        accountChangeRecordModel.setCreateDate(new Date(System.currentTimeMillis()));
        try {
            double accountAmount = Double.parseDouble(mEtBalance.getText().toString()); //获取账户变化量
            // Types 5 and 1 always store the balance as zero or less, whatever sign was typed:
            // typing 500 stores -500.
            if (accountType == 5 || accountType == 1) {
                mAccountModel.setAccountBalance(-Math.abs(accountAmount));
                // For a new account the record amount matches the stored balance. Typing 500 or
                // -500 both record -500.
                if (accountChangeRecordModel.getType() == 0) {
                    if (accountAmount <= 0)
                        accountChangeRecordModel.setAmount(-Math.abs(accountAmount));
                    else
                        accountChangeRecordModel.setAmount(-Math.abs(accountAmount));
                } else if (accountChangeRecordModel.getType() == 1) {
                    // For an edit, the record holds the change from the current balance. With a
                    // stored -300, typing 500 or -500 gives a new balance of -500 and a record
                    // amount of -200.
                    double balance = AccountManager.getInstance(AddPropertyActivity.this).getAccountBalance(accountId);
                    if (accountAmount <= 0)
                        accountChangeRecordModel.setAmount(accountAmount - balance);
                    else
                        accountChangeRecordModel.setAmount(-accountAmount - balance);
                }
            } else {
                // Other types keep the sign as typed; a new account records the full amount as its
                // first change.
                mAccountModel.setAccountBalance(accountAmount);
                if (accountChangeRecordModel.getType() == 0) {
                    accountChangeRecordModel.setAmount(accountAmount);
                } else if (accountChangeRecordModel.getType() == 1) { //记录为modify，账户余额应该直接等于记录余额
                    // With a stored balance of 1000 and 1200 typed, the record amount is 200,
                    // which brings the balance to the typed value.
                    double balance = AccountManager.getInstance(AddPropertyActivity.this).getAccountBalance(accountId);
                    accountChangeRecordModel.setAmount(accountAmount - balance);
                }
            }

        } catch (NumberFormatException e) {
            toast("输入金额有误");
            e.printStackTrace();
        }

        // The cloud save calls block, so they run on a worker thread; the UI is only touched
        // through runOnUiThread at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both models take the current cloud user's objectId before they are turned into
                // LCObjects.
                mAccountModel.setUserId(LCUser.getCurrentUser().getObjectId());
                accountChangeRecordModel.setUserId(LCUser.getCurrentUser().getObjectId());
                LCObject accountAvObject = AccountManager.accountModelToAvObject(mAccountModel);
                // With fetch-when-save set, the save returns the server's fields, so getUpdatedAt
                // and getObjectId can be read right after it.
                accountAvObject.setFetchWhenSave(true);

                try {
                    // After a successful save the account gets status 9 and the server time and
                    // objectId, then goes into the local database.
                    accountAvObject.save();
                    //放入数据库
                    mAccountModel.setSysStatus(9);
                    mAccountModel.setSysTime(accountAvObject.getUpdatedAt());
                    mAccountModel.setAccountObjectId(accountAvObject.getObjectId());
                    AccountManager.getInstance(AddPropertyActivity.this).insertAccount(mAccountModel);
                } catch (Exception e1) {
                    // If the cloud save fails, the account is still stored locally: status 0 if it
                    // has no cloud objectId yet, otherwise 1, and with a null sync time.
                    e1.printStackTrace();
                    if (mAccountModel.getAccountObjectId() == null)
                        mAccountModel.setSysStatus(0);
                    else
                        mAccountModel.setSysStatus(1);
                    mAccountModel.setSysTime(null);
                    AccountManager.getInstance(AddPropertyActivity.this).insertAccount(mAccountModel);
                }
                // An edit that leaves the balance unchanged gives an amount of 0, and no change
                // record is written for it.
                if (accountChangeRecordModel.getType() == 0 || (accountChangeRecordModel.getType() == 1 && accountChangeRecordModel.getAmount() != 0)) { //直接新增的账户，或者调整的账户，需要进行变化
                    LCObject recordAvObject = AccountChangeRecordManager.accountChangeRecordModelToAvObject(accountChangeRecordModel);
                    try {
                        recordAvObject.save();
                        //放入数据库
                        accountChangeRecordModel.setSysStatus(9);
                        accountChangeRecordModel.setSysTime(recordAvObject.getUpdatedAt());
                        accountChangeRecordModel.setAccountChangeObjectId(recordAvObject.getObjectId());
                        AccountChangeRecordManager.getInstance(AddPropertyActivity.this).insertAccountRecord(accountChangeRecordModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Like the account, a record that fails to save is stored locally with
                        // status 0 or 1 and no sync time.
                        if (accountChangeRecordModel.getAccountChangeObjectId() == null)
                            accountChangeRecordModel.setSysStatus(0);
                        else
                            accountChangeRecordModel.setSysStatus(1);
                        accountChangeRecordModel.setSysTime(null);
                        AccountChangeRecordManager.getInstance(AddPropertyActivity.this).insertAccountRecord(accountChangeRecordModel);
                    }
                }
                // The success toast and RESULT_OK are sent even when a cloud save failed, because
                // both models were already saved locally.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("保存账户成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            }
        }).start();


    }


}
