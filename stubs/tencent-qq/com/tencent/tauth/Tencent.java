/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth, com.tencent.connect), which is not served.
 * Plain stand-in: QQ is not installed here, so sign-in and user-info calls answer through the
 * listener that QQ is not available.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** QQ is not installed on this device. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    public static final String NOT_INSTALLED = "您还未安装QQ客户端";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Sign-in needs the QQ app, which is not here: the listener hears so at once. */
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, NOT_INSTALLED));
    }

    /** Sharing to QQ needs the QQ app, which is not here: the listener hears so at once. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, NOT_INSTALLED));
    }

    /** Sharing to QZone needs the QQ app, which is not here: the listener hears so at once. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, NOT_INSTALLED));
    }

    /** Hands a sign-in result from QQ to the listener; QQ was never started, so there is none. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
