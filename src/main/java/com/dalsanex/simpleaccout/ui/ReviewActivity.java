/*
 * Collects free-text feedback and saves it as a new LeanCloud object of class Advice with a
 * content field. onCreate binds views and makes the toolbar close the screen. The save button,
 * wired through ButterKnife, runs saveAction: it rejects empty text, otherwise saves in the
 * background, then closes on success or shows the error message on failure.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;

public class ReviewActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_advice)
    AppCompatEditText mEtAdvice;
    @BindView(R.id.btn_save)
    Button mBtnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("意见反馈");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_save)
    public void saveAction() {
        // Only the empty string is rejected; whitespace-only text passes and is saved as typed.
        if (mEtAdvice.getText().toString().isEmpty()) {
            toast("建议或意见不能为空哦");
            return;
        }

        // A new object is built on every click, so each successful save creates a separate record.
        LCObject lcObject = new LCObject("Advice");
        lcObject.put("content",  mEtAdvice.getText().toString());
        lcObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {

            @Override
            public void done(LCException e) {
                if(e == null){
                    toast("感谢您的反馈，我们一定做的更好");
                    finish();
                }else{
                    toast(e.getLocalizedMessage());
                }
            }
        }));
    }
}
