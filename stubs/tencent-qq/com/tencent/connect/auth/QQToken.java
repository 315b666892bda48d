/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth, com.tencent.connect), which is not served.
 * Plain stand-in: QQ is not installed here, so sign-in and user-info calls answer through the
 * listener that QQ is not available.
 */
package com.tencent.connect.auth;

/** The app id, open id and access token of a QQ sign-in. */
public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
