/*
 * Stand-in for the Sina Weibo SDK (old share API, com.sina.weibo.sdk), which is not served.
 * Plain stand-in: the Weibo app is not installed here, so authorization answers "cancelled"
 * and a share request answers that it failed, through the listeners the app passes.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    /** Response code of a share that failed. */
    public static final int ERR_FAILED = 2;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            /** Weibo answers a share by an Intent; it never got one here, so there is nothing to hand on. */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            /** Without the Weibo app the request fails; the sending activity hears so if it takes answers. */
            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (activity instanceof IWeiboHandler.Response) {
                    BaseResponse response = new BaseResponse();
                    response.errCode = ERR_FAILED;
                    response.errMsg = "Weibo app not installed";
                    response.transaction = request.transaction;
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return false;
            }
        };
    }
}
