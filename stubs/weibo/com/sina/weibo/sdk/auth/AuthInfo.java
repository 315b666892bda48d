/*
 * Stand-in for the Sina Weibo SDK (old share API, com.sina.weibo.sdk), which is not served.
 * Plain stand-in: the Weibo app is not installed here, so authorization answers "cancelled"
 * and a share request answers that it failed, through the listeners the app passes.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect address and scope an authorization asks for. */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
