/*
 * Settings screen that loads stored preferences into switches and labels when it opens, then
 * writes each change back as soon as the user toggles a switch or picks an option. Three choices
 * (week start, income/outcome colour, daily-average mode) are stored as the index picked in a
 * single-choice dialog, so the labels set in onCreate must follow the same item order as the
 * dialogs. The account-book start day is saved locally through AccountBookManager and, when a user
 * is signed in and the book has a cloud object id, also to the LeanCloud "AccountBook" record in
 * the background. The default account is kept as a long id preference and is cleared when its
 * account can no longer be loaded.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.SelectAccountBottomSheetDialog;

import java.util.Arrays;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.switch_quickly_add)
    SwitchCompat mSwitchQuicklyAdd;
    @BindView(R.id.switch_time)
    SwitchCompat mSwitchTime;
    @BindView(R.id.switch_hide_property)
    SwitchCompat mSwitchHideProperty;
    @BindView(R.id.switch_sound)
    SwitchCompat mSwitchSound;
    @BindView(R.id.iv_light_note)
    ImageView mIvLightNote;
    @BindView(R.id.tv_light_note)
    TextView mTvLightNote;
    @BindView(R.id.rl_light_note)
    RelativeLayout mRlLightNote;
    @BindView(R.id.iv_diary)
    ImageView mIvDiary;
    @BindView(R.id.tv_diary)
    TextView mTvDiary;
    @BindView(R.id.rl_diary)
    RelativeLayout mRlDiary;
    @BindView(R.id.rl_start_week)
    RelativeLayout mRlStartWeek;
    @BindView(R.id.rl_outcome_income_color)
    RelativeLayout mRlOutcomeIncomeColor;
    @BindView(R.id.rl_average)
    RelativeLayout mRlAverage;
    @BindView(R.id.rl_account_book_start_date)
    RelativeLayout mRlAccountBookStartDate;
    @BindView(R.id.tv_start_week)
    TextView mTvStartWeek;
    @BindView(R.id.tv_outcome_income_color)
    TextView mTvOutcomeIncomeColor;
    @BindView(R.id.tv_average)
    TextView mTvAverage;
    @BindView(R.id.tv_quickly)
    TextView mTvQuickly;
    @BindView(R.id.tv_start_date)
    TextView mTvStartDate;
    @BindView(R.id.tv_account_book_start_date_tips)
    TextView mTvAccountBookStartDateTips;
    @BindView(R.id.tv_account_book_start_date)
    TextView mTvAccountBookStartDate;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.rl_default_account)
    RelativeLayout mRlDefaultAccount;
    @BindView(R.id.tv_default_account)
    TextView mTvDefaultAccount;

    /**
     * Index into the week dialog items 周一, 周六, 周日, stored under "start_week"; onCreate overwrites
     * this initial 0 with the stored value.
     */
    private int startWeek = 0;
    /**
     * Index 0..2 into the colour dialog items, stored under "income_outcome_color".
     */
    private int incomeOutComeColor = 0;
    /**
     * 0 selects 以记账天数计算 and any other value shows 以自然天数计算; it is also the preselected row in
     * averageAction's two-item dialog.
     */
    private int averageCoount = 0;
    /**
     * Mirrors the hide-property switch and is updated by its listener.
     */
    private boolean isHideProperty = false;
    /**
     * Mirrors the bill-time switch and is updated by its listener.
     */
    private boolean isShowBillTime = false;
    /**
     * Day of month (1..28) on which the current account book starts, taken from the book or
     * defaulting to 1.
     */
    private int startDate = 1;
    /**
     * Picker rows for the start day; picker index options1 maps to dates[options1], so row 0 is
     * day "1". The list stops at 28, a day that every month has.
     */
    private String[] dates = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};

    /**
     * Book found for the "share_pre_book_id" preference; null means no book, and startDateAction
     * then returns at once.
     */
    private AccountBookModel mAccountBookModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView and come before any bound view is used, or every
        // @BindView field would still be null.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("设置中心");

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Saved values are applied here, before the listeners are registered further down, so
        // these setChecked calls do not write the same values straight back.
        isHideProperty = SharedPreferencesUtils.getParam(this, "is_hide_property", false);
        mSwitchHideProperty.setChecked(isHideProperty);
        // Sound defaults to on when nothing is stored yet.
        mSwitchSound.setChecked(SharedPreferencesUtils.getParam(this, "is_sound_open", true));
        mSwitchQuicklyAdd.setChecked(SharedPreferencesUtils.getParam(this, "is_quickly_add", false));
        startWeek = SharedPreferencesUtils.getParam(this, "start_week", 0);
        isShowBillTime = SharedPreferencesUtils.getParam(this, "is_show_bill_time", false);
        mSwitchTime.setChecked(isShowBillTime);
        incomeOutComeColor = SharedPreferencesUtils.getParam(this, "income_outcome_color", 0);
        // When unset this falls back to 1, so a fresh install shows 以自然天数计算 even though the field
        // starts at 0.
        averageCoount = SharedPreferencesUtils.getParam(this, "average_count", 1);

        // 0L is the fallback when no book id is stored; the lookup result is null-checked below.
        long sharePrebookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id", 0L);
        mAccountBookModel = AccountBookManager.getInstance(this).getAccountBook(sharePrebookId);
        // If no book is found for the id, startDate keeps 1 and the label keeps its layout text.
        // startDateAction does nothing in that case, since there is no book to save.
        if (mAccountBookModel != null && mAccountBookModel.getStartDate() != null) {
            startDate = mAccountBookModel.getStartDate();
            mTvAccountBookStartDate.setText(mAccountBookModel.getStartDate() + "号");
        } else if (mAccountBookModel != null) {
            // The book exists but has no start date stored, so day 1 is shown and kept.
            startDate = 1;
            mTvAccountBookStartDate.setText("1号");
        }

        // Labels mirror the item order in averageAction.
        if (averageCoount == 0) {
            mTvAverage.setText("以记账天数计算");
        } else {
            mTvAverage.setText("以自然天数计算");
        }

        // Any stored value above 1 falls into the last branch; for example 2 shows 周日.
        if (startWeek == 0) {
            mTvStartWeek.setText("周一");
        } else if (startWeek == 1) {
            mTvStartWeek.setText("周六");
        } else {
            mTvStartWeek.setText("周日");
        }

        // Same order as the colour dialog; for example 1 shows 收入(绿色),支出(红色).
        if (incomeOutComeColor == 0) {
            mTvOutcomeIncomeColor.setText("收入(黑色),支出(黑色)");
        } else if (incomeOutComeColor == 1) {
            mTvOutcomeIncomeColor.setText("收入(绿色),支出(红色)");
        } else {
            mTvOutcomeIncomeColor.setText("收入(红色),支出(绿色)");
        }

        // Each listener persists its new state immediately under the same key onCreate read it
        // from.
        mSwitchQuicklyAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtils.setParam(SettingActivity.this, "is_quickly_add", b);
            }
        });

        mSwitchTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isShowBillTime = b;
                SharedPreferencesUtils.setParam(SettingActivity.this, "is_show_bill_time", b);
            }
        });

        mSwitchHideProperty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isHideProperty = b;
                SharedPreferencesUtils.setParam(SettingActivity.this, "is_hide_property", b);
            }
        });

        mSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtils.setParam(SettingActivity.this, "is_sound_open", b);
            }
        });

        // Read as a nullable Long so that "never set" stays null; a null or non-positive id leaves
        // the label with its layout text.
        Long aLong = SharedPreferencesUtils.getParam(SettingActivity.this, "default_account", null);
        if (aLong != null && aLong > 0) {
            // For example, if id 5 is stored but that account no longer exists, the load returns
            // null and the branch below clears the preference and shows 未设置.
            AccountModel accountModel = AccountManager.getInstance(SettingActivity.this).loadAccountById(aLong);
            if (accountModel != null) {
                mTvDefaultAccount.setText(accountModel.getAccountName());
            } else {
                SharedPreferencesUtils.setParam(SettingActivity.this, "default_account", null);
                mTvDefaultAccount.setText("未设置");
            }
        }

    }


    /**
     * Opens with the current index preselected; on selection the index is saved and the chosen
     * item's text is copied to the label, so the label always uses the same strings as onCreate.
     */
    @OnClick(R.id.rl_outcome_income_color)
    public void outcomeIncomeColorAction() {
        new MaterialDialog.Builder(this)
                .title("收支颜色设置")
                .items("收入(黑色),支出(黑色)", "收入(绿色),支出(红色)", "收入(红色),支出(绿色)")
                .itemsCallbackSingleChoice(incomeOutComeColor, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        incomeOutComeColor = which;
                        SharedPreferencesUtils.setParam(SettingActivity.this, "income_outcome_color", incomeOutComeColor);
                        mTvOutcomeIncomeColor.setText(text);
                        return false;
                    }
                })
                .build()
                .show();
    }

    /**
     * Same pattern as the colour dialog: the index is stored under "start_week" and the chosen
     * text becomes the label.
     */
    @OnClick(R.id.rl_start_week)
    public void startWeekAction() {
        new MaterialDialog.Builder(this)
                .title("日历周起始日设置")
                .items("周一", "周六", "周日")
                .itemsCallbackSingleChoice(startWeek, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        startWeek = which;
                        SharedPreferencesUtils.setParam(SettingActivity.this, "start_week", startWeek);
                        mTvStartWeek.setText(text);
                        return false;
                    }
                })
                .build()
                .show();
    }

    @OnClick(R.id.rl_diary)
    public void diaryAction() {
        try {
            Uri uri = Uri.parse("market://details?id=com.dalsanex.diary");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            toast("您未安装任何应用市场");
        }
    }

    /**
     * Same market-link handling as diaryAction, for a different package id.
     */
    @OnClick(R.id.rl_light_note)
    public void lightNoteAction() {
        try {
            Uri uri = Uri.parse("market://details?id=com.dalsanex.lightnote");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            toast("您未安装任何应用市场");
        }
    }

    /**
     * Unlike the other dialogs, the label is set from which rather than from text, using the same
     * two strings as onCreate.
     */
    @OnClick(R.id.rl_average)
    public void averageAction() {
        new MaterialDialog.Builder(this)
                .title("日均设置")
                .items("以记账天数计算", "以自然天数计算")
                .itemsCallbackSingleChoice(averageCoount, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        averageCoount = which;
                        if (which == 0) {
                            mTvAverage.setText("以记账天数计算");
                        } else {
                            mTvAverage.setText("以自然天数计算");
                        }

                        SharedPreferencesUtils.setParam(SettingActivity.this, "average_count", which);
                        return false;
                    }
                })
                .build()
                .show();
    }

    /**
     * Example: picking the third row gives options1 = 2, so dates[2] = "3", the label becomes "3号"
     * and startDate becomes 3. Signed in with a cloud id, only startDate is uploaded, and the
     * local save happens in the callback with sync status 9 and the server's update time on
     * success, or 1 on error. Signed out or without a cloud id, the book is saved locally at once
     * with status 1.
     */
    @OnClick(R.id.rl_account_book_start_date)
    public void startDateAction() {
        if (mAccountBookModel == null) {
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mTvAccountBookStartDate.setText(dates[options1] + "号");
                startDate = Integer.parseInt(dates[options1]);
                if (LCUser.getCurrentUser() != null) {
                    // Giving the new object the book's existing id makes the background save
                    // target that cloud record.
                    LCObject accountBook = new LCObject("AccountBook");
                    // The in-memory model is updated before the upload, but the local database is
                    // written only when the save callback runs.
                    mAccountBookModel.setStartDate(startDate);
                    if (mAccountBookModel.getBookObjectId() != null) {
                        accountBook.setObjectId(mAccountBookModel.getBookObjectId());
                        accountBook.put("startDate", startDate);
                        accountBook.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                            @Override
                            public void done(LCException e) {
                                mAccountBookModel.setStartDate(startDate);
                                if (null == e) {
                                    mAccountBookModel.setSysStatus(9);
                                    mAccountBookModel.setSysTime(accountBook.getUpdatedAt());
                                } else {
                                    mAccountBookModel.setSysStatus(1);
                                }
                                AccountBookManager.getInstance(SettingActivity.this).insertOrReplace(mAccountBookModel);
                            }
                        }));
                    } else {
                        mAccountBookModel.setStartDate(startDate);
                        mAccountBookModel.setSysStatus(1);
                        AccountBookManager.getInstance(SettingActivity.this).insertOrReplace(mAccountBookModel);
                    }
                } else {
                    mAccountBookModel.setStartDate(startDate);
                    mAccountBookModel.setSysStatus(1);
                    AccountBookManager.getInstance(SettingActivity.this).insertOrReplace(mAccountBookModel);
                }
            }
        })
                .setLabels("号", null, null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(Color.parseColor("#999999"))
                .build();

        pvOptions.setPicker(Arrays.asList(dates));
        pvOptions.show();
    }

    /**
     * Picking an account stores its id and shows its name; the reset option clears the preference,
     * shows 未设置 and closes the sheet.
     */
    @OnClick(R.id.rl_default_account)
    public void defaultAccountAction() {
        final SelectAccountBottomSheetDialog dialog = new SelectAccountBottomSheetDialog(this, false);
        dialog.setmOnAccountItemClickListener(new SelectAccountBottomSheetDialog.OnAccountItemClickListener() {
            @Override
            public void onItemClick(AccountModel accountModel) {
                // Stored as a primitive long so it reads back through the Long lookup in onCreate.
                SharedPreferencesUtils.setParam(SettingActivity.this, "default_account", accountModel.getAccountId().longValue());
                mTvDefaultAccount.setText(accountModel.getAccountName());
            }

            @Override
            public void onItemResetClick() {
                SharedPreferencesUtils.setParam(SettingActivity.this, "default_account", null);
                mTvDefaultAccount.setText("未设置");
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
