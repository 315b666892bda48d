/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth, com.tencent.connect), which is not served.
 * Plain stand-in: QQ is not installed here, so sign-in and user-info calls answer through the
 * listener that QQ is not available.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** The signed-in QQ user's profile. */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Asks QQ for the profile; the QQ app is not here, so the listener hears an error. */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(Tencent.ERROR_QQ_NOT_INSTALLED, Tencent.NOT_INSTALLED));
    }
}
