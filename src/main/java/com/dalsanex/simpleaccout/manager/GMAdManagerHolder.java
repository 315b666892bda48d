/*
 * Initializes the mediation ad SDK at most once per process, passing the application context so no
 * activity is held by the SDK.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * GroMore 聚合广告 SDK 的初始化（开屏广告 GMSplashAd 之前调用）
 */
public class GMAdManagerHolder {

    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            GMMediationAdSdk.initialize(context.getApplicationContext(), "YOUR_GROMORE_APP_ID");
            sInit = true;
        }
    }
}
