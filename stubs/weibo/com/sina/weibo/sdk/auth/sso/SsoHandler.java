/*
 * Stand-in for the Sina Weibo SDK (old share API, com.sina.weibo.sdk), which is not served.
 * Plain stand-in: the Weibo app is not installed here, so authorization answers "cancelled"
 * and a share request answers that it failed, through the listeners the app passes.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Single sign-on through the Weibo app. */
public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** The Weibo app is not here to sign in with: the authorization ends as cancelled. */
    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /** Hands the Weibo app's answer to the listener; the app was never started, so there is none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
