/*
 * Sends a ShareInfo's title, text and URL to WeChat, QQ or Weibo. getInstance keeps one instance
 * per calling Context through a weak reference; the WeChat paths build a webpage message for the
 * WeChat SDK, the QQ paths pass a Bundle to the Tencent SDK and report the result as toasts, and
 * Weibo is handed to WeiboShareActivity through intent extras.
 */
package com.dalsanex.simpleaccout.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalsanex.simpleaccout.model.ShareInfo;
import com.dalsanex.simpleaccout.ui.WeiboShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

/**
 * 分享到微信（朋友圈、好友）、QQ（QQ、QQ空间）和新浪微博
 */
public class ShareUtils {

    /**
     * Weak, so the cached instance and the Context it holds can be collected once the screen is
     * gone; getInstance then builds a new one.
     */
    private static WeakReference<ShareUtils> instance;

    private final Context context;

    private ShareUtils(Context context) {
        this.context = context;
    }

    public static ShareUtils getInstance(Context context) {
        // 分享要从当前界面发起，所以每次都记下调用方的 Context
        ShareUtils current = instance == null ? null : instance.get();
        // The comparison is by reference, so a different Activity, even of the same class, gets a
        // fresh instance.
        if (current == null || current.context != context) {
            current = new ShareUtils(context);
            instance = new WeakReference<>(current);
        }
        return current;
    }

    public void shareToWeiXinCircle(ShareInfo shareInfo) {
        shareToWeiXin(shareInfo, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareToWeiXinFriends(ShareInfo shareInfo) {
        shareToWeiXin(shareInfo, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToQZone(ShareInfo shareInfo) {
        // The QQ calls cast the Context to Activity, so the instance must come from an Activity or
        // a ClassCastException is thrown.
        Tencent.createInstance("YOUR_QQ_APP_ID", context).shareToQzone((Activity) context, qqParams(shareInfo), qqListener);
    }

    public void shareToQQ(ShareInfo shareInfo) {
        Tencent.createInstance("YOUR_QQ_APP_ID", context).shareToQQ((Activity) context, qqParams(shareInfo), qqListener);
    }

    public void shareToWeibo(ShareInfo shareInfo) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra(WeiboShareActivity.TITLE, shareInfo.getTitle());
        intent.putExtra(WeiboShareActivity.LINK, shareInfo.getUrl());
        intent.putExtra(WeiboShareActivity.CONTENT, shareInfo.getContent());
        context.startActivity(intent);
    }

    private void shareToWeiXin(ShareInfo shareInfo, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // Checked before registering, so a missing client ends the call with only a toast.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives requests made at different milliseconds different transaction
        // tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // WXSceneTimeline posts to the friends' circle and WXSceneSession to a chat; the two
        // public wrappers choose which.
        req.scene = scene;
        api.sendReq(req);
    }

    private Bundle qqParams(ShareInfo shareInfo) {
        Bundle params = new Bundle();
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getContent());
        params.putString("targetUrl", shareInfo.getUrl());
        return params;
    }

    /**
     * Created with each instance, so its toasts use that instance's Context; the QQ SDK calls back
     * here with the share result.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(context, uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
