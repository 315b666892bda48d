/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth, com.tencent.connect), which is not served.
 * Plain stand-in: QQ is not installed here, so sign-in and user-info calls answer through the
 * listener that QQ is not available.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
