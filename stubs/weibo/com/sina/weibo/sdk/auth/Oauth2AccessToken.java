/*
 * Stand-in for the Sina Weibo SDK (old share API, com.sina.weibo.sdk), which is not served.
 * Plain stand-in: the Weibo app is not installed here, so authorization answers "cancelled"
 * and a share request answers that it failed, through the listeners the app passes.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** A Weibo access token: user id, token and the time (ms) it runs out. */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** Reads uid, access_token and expires_in (seconds from now) from an authorization result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.setUid(values.getString("uid", ""));
            t.setToken(values.getString("access_token", ""));
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
