package com.dalsanex.simpleaccout.widget;

import android.content.Context;

/**
 * Pull-down header of the bill list (BillFragment): pulling there steps back one month, so the
 * library's classic header is given texts that say so, and no last-update time.
 */
public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
        mTextPulling = "下拉查看上月账单";
        mTextRelease = "释放查看上月账单";
        mTextRefreshing = "正在加载上月账单";
        mTextLoading = "正在加载上月账单";
        mTextFinish = "加载完成";
        mTextFailed = "加载失败";
        mTitleText.setText(mTextPulling);
        setEnableLastTime(false);
    }
}
