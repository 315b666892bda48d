/*
 * Shows one bill, read from the local store by the id passed in the intent, and lets the user open
 * it for editing or delete it. onCreate reads the id and two preference flags, getDate loads the
 * BillModel, and setUpUi fills the views, choosing rows by bill type 0, 1 or 2 and hiding rows
 * that have no data. onResume repeats the load and fill, so changes made on the edit screen show
 * up on return. Deleting asks for confirmation, then on a worker thread removes the bill and any
 * linked fee bill from the LeanCloud "Bill" class when it has a cloud object id and from the local
 * store, and finally finishes the activity.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCObject;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.DecimalFormat;

/**
 * 具体账单详细页
 */
public class BillDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the bill id. editAction reuses it when starting AddBillActivity, so
     * both screens must agree on this key.
     */
    public static final String BILL_ID = "bill_id";
    /**
     * The view fields below are filled by BillDetailActivity_ViewBinding when onCreate calls
     * ButterKnife.bind, so they are null before that call. That class assigns them directly, so
     * they cannot be made private.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_bill_icon)
    ImageView mIvBillIcon;
    @BindView(R.id.tv_bill_title)
    TextView mTvBillTitle;
    @BindView(R.id.tv_bill_type)
    TextView mTvBillType;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_mark)
    TextView mTvMark;
    @BindView(R.id.tv_bill_cost)
    TextView mTvCost;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.ll_images)
    LinearLayout mLlImages;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.rl_transfer_account)
    RelativeLayout mRlTransferAccount;
    @BindView(R.id.tv_transfer_from_account_name)
    TextView mTvTransferFromAccountName;
    @BindView(R.id.rl_transfer_from)
    RelativeLayout mRlTransferFrom;
    @BindView(R.id.tv_transfer_to_account_name)
    TextView mTvTransferToAccountName;
    @BindView(R.id.rl_transfer_to)
    RelativeLayout mRlTransferTo;
    @BindView(R.id.rl_mark)
    RelativeLayout mRlMark;
    @BindView(R.id.rl_images)
    RelativeLayout mRlImages;
    @BindView(R.id.rl_account_book)
    RelativeLayout mRlAccountBook;
    @BindView(R.id.tv_account_book)
    TextView mTvAccountBook;
    @BindView(R.id.tv_transfer_from_amount)
    TextView mTvTransferFromAmount;
    @BindView(R.id.rl_transfer_from_amount)
    RelativeLayout mRlTransferFromAmount;
    @BindView(R.id.tv_transfer_to_amount)
    TextView mTvTransferToAmount;
    @BindView(R.id.rl_transfer_to_amount)
    RelativeLayout mRlTransferToAmount;
    @BindView(R.id.tv_transfer_fee)
    TextView mTvTransferFee;
    @BindView(R.id.rl_transfer_fee)
    RelativeLayout mRlTransferFee;

    /**
     * Bill shown on screen. When no bill matches billId it is null: setUpUi then leaves every view
     * as laid out, and deleteAction does nothing.
     */
    private BillModel billModel;
    /**
     * Id read from the intent; it is 0 when the extra is missing.
     */
    private long billId;
    /**
     * Preference flag "is_open_property", read once in onCreate. When it is false, the account row
     * stays hidden for expense and income bills.
     */
    private boolean isOpenProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The content view must be set before ButterKnife.bind so the bound
        // ids exist, and binding must come before setSupportActionBar, which uses mToolbar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        billId = getIntent().getLongExtra(BILL_ID, 0);
        isOpenProperty = SharedPreferencesUtils.getParam(this, "is_open_property", false);
        getDate();
        setUpUi();
    }

    /**
     * Loads billModel straight from BillManager by id. It is called from both onCreate and
     * onResume, so the screen reflects edits made elsewhere.
     */
    private void getDate() {
        //直接根据ID获取
        billModel = BillManager.getInstance(this).getBillByBillId(billId);
    }

    /**
     * Fills every view from billModel. Type 0 shows a negative amount, type 1 a plain amount, and
     * type 2 the transfer rows; any other type leaves the amount and type text unchanged. It runs
     * again on each onResume, which is why rows such as the remark and images rows are set to
     * VISIBLE or GONE in both cases.
     */
    private void setUpUi() {
        if (billModel != null) {
            CategoryModel categoryModel = billModel.getCategory();
            if (null != categoryModel) {
                // Category icons use the pressed variant, found by appending "_press" to the icon
                // name.
                mIvBillIcon.setImageResource(ResourcesUtils.getMipmapId(this, categoryModel.getIconName() + "_press"));
                mTvBillTitle.setText(categoryModel.getCategoryName());
            }
            // A null remark and an empty remark both hide the remark row.
            if (null == billModel.getRemark() || billModel.getRemark().equals("")) {
                mRlMark.setVisibility(View.GONE);
            } else {
                mRlMark.setVisibility(View.VISIBLE);
                mTvMark.setText(billModel.getRemark());
            }
            if (billModel.getBook() != null && billModel.getBook().getBookName() != null) {
                mTvAccountBook.setText(billModel.getBook().getBookName());}
            if (billModel.getBillType() == 0) {
                // Expenses show a leading minus. The "#0.00" format keeps two decimals and at
                // least one integer digit, so a cost of 12.5 shows as "-12.50" and 0.5 as "-0.50".
                mTvCost.setText("-" + new DecimalFormat("#0.00").format(billModel.getCost()));//支出
                mTvBillType.setText("支出");
                mRlTransferFrom.setVisibility(View.GONE);
                mRlTransferTo.setVisibility(View.GONE);
                mRlTransferFromAmount.setVisibility(View.GONE);
                mRlTransferToAmount.setVisibility(View.GONE);
                mRlTransferFee.setVisibility(View.GONE);
                // The account row appears only when the bill has an account and the property
                // feature is on.
                if (billModel.getAccount()!= null && isOpenProperty) {
                    mRlTransferAccount.setVisibility(View.VISIBLE);
                    mTvAccount.setText(billModel.getAccount().getAccountName());
                } else {
                    mRlTransferAccount.setVisibility(View.GONE);
                }

            } else if (billModel.getBillType() == 1) {
                mTvCost.setText(new DecimalFormat("#0.00").format(billModel.getCost()));//收入
                mTvBillType.setText("收入");
                mRlTransferFrom.setVisibility(View.GONE);
                mRlTransferTo.setVisibility(View.GONE);
                mRlTransferFromAmount.setVisibility(View.GONE);
                mRlTransferToAmount.setVisibility(View.GONE);
                mRlTransferFee.setVisibility(View.GONE);
                if (billModel.getAccount()!= null  && isOpenProperty) {
                    mRlTransferAccount.setVisibility(View.VISIBLE);
                    mTvAccount.setText(billModel.getAccount().getAccountName());
                } else {
                    mRlTransferAccount.setVisibility(View.GONE);
                }

            } else if (billModel.getBillType() == 2) {//转账
                // For transfers the single account row is replaced by from/to rows. The title
                // shows "from→to", with "(已删除)" in place of a side whose account is null; if both
                // are null, the title and names keep their previous text.
                mTvCost.setText(new DecimalFormat("#0.00").format(Math.abs(billModel.getCost())));
                mTvBillType.setText("转账");
                mRlTransferAccount.setVisibility(View.GONE);
                mRlTransferFromAmount.setVisibility(View.VISIBLE);
                mRlTransferToAmount.setVisibility(View.VISIBLE);

                AccountModel fromAccount = billModel.getTransferFromAccount();
                AccountModel toAccount = billModel.getTransferToAccount();
                if (fromAccount != null && toAccount != null) {
                    mTvBillTitle.setText(fromAccount.getAccountName() + "→" + toAccount.getAccountName());
                    mTvTransferFromAccountName.setText(fromAccount.getAccountName());
                    mTvTransferToAccountName.setText(toAccount.getAccountName());
                }else if (fromAccount == null && toAccount != null) {
                    mTvTransferFromAccountName.setText("(已删除)");
                    mTvTransferToAccountName.setText(toAccount.getAccountName());
                    mTvBillTitle.setText("(已删除)" + "→" + toAccount.getAccountName());
                }else if (fromAccount != null && toAccount == null) {
                    mTvBillTitle.setText(fromAccount.getAccountName() + "→" + "(已删除)");
                    mTvTransferToAccountName.setText("(已删除)");
                    mTvTransferFromAccountName.setText(fromAccount.getAccountName());
                }
                // A linked fee bill means the source account paid the cost plus the fee. For
                // example, a cost of 100 with a fee of 2 shows 102.00 out, 100.00 in and a 2.00
                // fee row. Without a fee bill, both amounts equal the cost and the fee row is
                // hidden.
                BillModel feeModel = BillManager.getInstance(this).getBillFeeModelByBillId(billId);
                if (feeModel != null) {
                    mRlTransferFee.setVisibility(View.VISIBLE);
                    mTvTransferFromAmount.setText(new DecimalFormat("#0.00").format(billModel.getCost()+feeModel.getCost()));
                    mTvTransferToAmount.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
                    mTvTransferFee.setText(new DecimalFormat("#0.00").format(feeModel.getCost()));
                }else {
                    mTvTransferFromAmount.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
                    mTvTransferToAmount.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
                    mRlTransferFee.setVisibility(View.GONE);
                }
                // The amount is rewritten with the signed cost, replacing the absolute value set
                // at the start of this branch. The icon is fixed to the transfer icon whatever the
                // category.
                mTvCost.setText(new DecimalFormat("#0.00").format(billModel.getCost()));
                mIvBillIcon.setImageResource(ResourcesUtils.getMipmapId(this, "ic_category_transfer_press"));
            }

            // Preference "is_show_bill_time" adds hours and minutes to the displayed date.
            boolean time = SharedPreferencesUtils.getParam(this, "is_show_bill_time", false);
            if (time) {
                mTvTime.setText(DateUtils.formatDateToString(billModel.getDate(), "yyyy年MM月dd日 HH:mm"));
            } else {
                mTvTime.setText(DateUtils.formatDateToString(billModel.getDate(), "yyyy年MM月dd日"));
            }
            // Thumbnails are built in code, one per image URL, each 50dp square with 8dp side
            // margins.
            if (billModel.getImages() != null && billModel.getImages().size() > 0) {//有图片
                mRlImages.setVisibility(View.VISIBLE);
                mLlImages.setVisibility(View.VISIBLE);
                // Clearing first keeps the repeated setUpUi calls from onResume from appending
                // duplicate thumbnails.
                mLlImages.removeAllViews();
                for (int i = 0; i < billModel.getImages().size(); i++) {
                    // url is final so each click listener captures its own image address to pass
                    // to PhotoViewActivity.
                    final String url = billModel.getImages().get(i);
                    QMUIRadiusImageView imageView = new QMUIRadiusImageView(this);
                    Glide.with(this).load(url).into(imageView);
                    LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageLp.height = ScreenUtils.dip2px(50);
                    imageLp.width = ScreenUtils.dip2px(50);
                    imageLp.setMargins(ScreenUtils.dip2px(8), 0, ScreenUtils.dip2px(8), 0);
                    imageView.setCornerRadius(ScreenUtils.dip2px(5));//设置圆角大小
                    imageView.setLayoutParams(imageLp);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BillDetailActivity.this, PhotoViewActivity.class);
                            intent.putExtra("photo_url", url);
                            startActivity(intent);
                        }
                    });
                    mLlImages.addView(imageView);
                }
            } else {//没有图片
                mRlImages.setVisibility(View.GONE);
            }
            //手续费账单不能编辑
            if (billModel.getCategoryId() != null && billModel.getCategoryId() == 1195L) {
                mTvEdit.setTextColor(Color.parseColor("#999999"));
                mTvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast("手续费账单不可编辑");
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate. Later resumes pick up changes saved on the edit screen.
        super.onResume();
        //刷新账单、账本
        getDate();
        setUpUi();
    }

    @OnClick(R.id.tv_edit)
    public void editAction() {
        // Opens AddBillActivity with the same id; any changes show up through onResume when the
        // user returns.
        Intent intent = new Intent(this, AddBillActivity.class);
        intent.putExtra(BILL_ID, billId);
        startActivity(intent);
    }

    @OnClick(R.id.tv_delete)
    public void deleteAction() {
        // Does nothing when no bill was loaded.
        if (null != billModel) {
            // The fee bill is looked up before the dialog opens so the message can warn that it
            // will be deleted too.
            BillModel feeModel = BillManager.getInstance(this).getBillFeeModelByBillId(billModel.getBillId());
            String text = "是否确认删除该笔账单?";
            if (feeModel != null) {
                text = "删除该记录，与其相关联的手续费账单也会被删除?";
            }
            new MaterialDialog.Builder(this)
                    .title("确定删除")
                    .content(text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Deletion runs off the main thread because LCObject.delete() is a
                            // blocking call to the cloud. finish is posted back to the UI thread
                            // afterwards.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // A bill with no cloud object id exists only locally, so only
                                    // the local row is removed.
                                    if (billModel.getBillObjectId() == null) {
                                        BillManager.getInstance(BillDetailActivity.this).delete(billModel);
                                    } else {
                                        // An LCObject carrying just the class name and object id
                                        // is enough to delete the stored record remotely. The
                                        // local row is removed only after the remote delete
                                        // succeeds.
                                        LCObject lcObject = new LCObject("Bill");
                                        lcObject.setObjectId(billModel.getBillObjectId());
                                        try {
                                            lcObject.delete();
                                            BillManager.getInstance(BillDetailActivity.this).delete(billModel);
                                        } catch (Exception e) {
                                            // If the remote delete throws, the bill is not
                                            // removed: it is kept locally with sysStatus set to -1
                                            // and saved through insertOrReplace.
                                            billModel.setSysStatus(-1);
                                            BillManager.getInstance(BillDetailActivity.this).insertOrReplace(billModel);
                                            e.printStackTrace();
                                        }
                                    }
                                    // The fee bill follows the same rule (local-only, or remote
                                    // then local), regardless of whether the main bill's remote
                                    // delete succeeded.
                                    if(feeModel != null && feeModel.getBillObjectId() == null){
                                        BillManager.getInstance(BillDetailActivity.this).delete(feeModel);
                                    }else if (feeModel != null && feeModel.getBillObjectId() != null) {
                                        LCObject lcObject = new LCObject("Bill");
                                        lcObject.setObjectId(feeModel.getBillObjectId());
                                        try {
                                            lcObject.delete();
                                            BillManager.getInstance(BillDetailActivity.this).delete(feeModel);
                                        } catch (Exception e) {
                                            feeModel.setSysStatus(-1);
                                            BillManager.getInstance(BillDetailActivity.this).insertOrReplace(feeModel);
                                            e.printStackTrace();
                                        }
                                    }
                                // Closes the screen on the UI thread in every outcome, including
                                // failed remote deletes.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });

                                }
                            }).start();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancel only closes the dialog.
                            dialog.dismiss();
                        }
                    })
                    .positiveText("确定")
                    .negativeText("取消")
                    .theme(Theme.LIGHT)
                    .build().show();
        }
    }
}
