/*
 * Stand-in for the Sina Weibo SDK (old share API, com.sina.weibo.sdk), which is not served.
 * Plain stand-in: the Weibo app is not installed here, so authorization answers "cancelled"
 * and a share request answers that it failed, through the listeners the app passes.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
