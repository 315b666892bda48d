package com.dalsanex.simpleaccout.widget;

import android.content.Context;

/**
 * Pull-up footer of the bill list (BillFragment): pulling there steps forward one month, so the
 * library's classic footer is given texts that say so.
 */
public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
        mTextPulling = "上拉查看下月账单";
        mTextRelease = "释放查看下月账单";
        mTextLoading = "正在加载下月账单";
        mTextRefreshing = "正在加载下月账单";
        mTextFinish = "加载完成";
        mTextFailed = "加载失败";
        mTitleText.setText(mTextPulling);
    }
}
