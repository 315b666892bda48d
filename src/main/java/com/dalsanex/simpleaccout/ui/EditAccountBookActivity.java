/*
 * Edits the name and monthly start day of one account book, loaded from AccountBookManager by the
 * id passed in the intent. onCreate fills the form from the stored model, startDateAction changes
 * the start day through a picker, and saveAction validates and persists both. With a user signed
 * in and a server object id, the change is first saved to the server and then written locally with
 * a sys status recording whether the upload worked. Otherwise only the local copy is updated.
 */
package com.dalsanex.simpleaccout.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.afollestad.materialdialogs.Theme;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.utils.ButtonUtils;

import java.util.Arrays;

public class EditAccountBookActivity extends BaseActivity {

    /**
     * Intent extra key for the long book id; callers put it before starting this screen.
     */
    public static final String ACCOUNT_BOOK_ID = "account_book_id";
    private long accountBookId;
    /**
     * Null when no book matches the id; then the form stays unfilled and saveAction returns
     * without saving.
     */
    private AccountBookModel mAccountBookModel;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.et_bookname)
    EditText mEtBookName;

    @BindView(R.id.tv_start_date)
    TextView mTvStartDate;

    /**
     * Start day of the month, kept in step with mTvStartDate; defaults to 1.
     */
    private int startDate = 1;

    /**
     * Choices run from 1 to 28, days that every month has; the picker's selected index maps
     * straight into this array.
     */
    private String[] dates = {"1","2","3","4","5","6",
            "7","8","9","10","11","12","13","14","15",
            "16","17","18","19","20","21","22","23","24",
            "25","26","27","28"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_book);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("编辑账本");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fallback is the field's current value, 0 on a fresh activity, so a missing extra
        // looks up id 0.
        accountBookId = getIntent().getLongExtra(ACCOUNT_BOOK_ID,accountBookId);
        mAccountBookModel = AccountBookManager.getInstance(this).getAccountBook(accountBookId);
        if(mAccountBookModel!=null){
            // A stored null start date is shown and kept as 1, so a later save writes 1.
            if(mAccountBookModel.getStartDate()!=null){
                startDate = mAccountBookModel.getStartDate();
                mTvStartDate.setText(""+mAccountBookModel.getStartDate());
            }else{
                startDate = 1;
                mTvStartDate.setText("1");
            }
            mEtBookName.setText(mAccountBookModel.getBookName());
        }
    }

    @OnClick(R.id.rl_start_date)
    public void startDateAction(){
        OptionsPickerView view = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mTvStartDate.setText(dates[options1]);
                // options1 is the picked index; for example, index 4 gives the string "5", which
                // parses to startDate 5.
                startDate = Integer.parseInt(dates[options1]);
            }
        })
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(Color.parseColor("#999999"))
                .build();
        view.setPicker(Arrays.asList(dates));
        view.show();
    }

    @OnClick(R.id.btn_save)
    public void saveAction(){
        // A tap that ButtonUtils reports as a fast double click is ignored, so the save does not
        // start twice.
        if(ButtonUtils.isFastDoubleClick(R.id.btn_save)){
            return;
        }
        if(mAccountBookModel==null){
            return;
        }
        final String bookName = mEtBookName.getText().toString();
        // Only an empty name is rejected; a name of just spaces passes.
        if(bookName.isEmpty()){
            toast("账本名称不能为空");
            return;
        }

        // Indeterminate progress dialog shown for the duration of the save.
        final MaterialDialog processDialog = new MaterialDialog.Builder(this)
                .progress(true,0)
                .theme(Theme.LIGHT)
                .content("正在保存")
                .build();
        processDialog.show();

            final LCObject accountBook = new LCObject("AccountBook");
            // Only with a user signed in and a book already stored on the server, with an object
            // id, is the book updated remotely. Otherwise the change is kept locally with sys status 1.
            if(LCUser.getCurrentUser()!=null && mAccountBookModel.getBookObjectId()!=null){
                // Given the stored object id, this object refers to the existing server record
                // rather than a new one.
                accountBook.setObjectId(mAccountBookModel.getBookObjectId());
                accountBook.put("bookName",bookName);
                accountBook.put("startDate",startDate);
                accountBook.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                    @Override
                    public void done(LCException e) {
                        // The local model takes the edited values whether or not the upload
                        // worked, so the edit is kept locally either way.
                        mAccountBookModel.setBookName(bookName);
                        mAccountBookModel.setStartDate(startDate);
                        if(e==null){
                            // Status 9 plus the server's updatedAt is set only after a successful
                            // upload; a failed upload falls back to status 1, as in the local-only
                            // branch.
                            mAccountBookModel.setSysStatus(9);
                            mAccountBookModel.setSysTime(accountBook.getUpdatedAt());
                        }else {
                            mAccountBookModel.setSysStatus(1);
                        }
                        AccountBookManager.getInstance(EditAccountBookActivity.this).insertOrReplace(mAccountBookModel);
                        processDialog.dismiss();
                        // The same success toast appears after a failed upload, since the local
                        // save still happened.
                        toast("保存成功");
                        finish();
                    }
                }));
            }else{
                mAccountBookModel.setBookName(bookName);
                mAccountBookModel.setStartDate(startDate);
                mAccountBookModel.setSysStatus(1);
                // This branch dismisses processDialog before finish() tears the screen down.
                AccountBookManager.getInstance(this).insertOrReplace(mAccountBookModel);
                processDialog.dismiss();
                toast("修改成功");
                finish();
            }

    }
}
