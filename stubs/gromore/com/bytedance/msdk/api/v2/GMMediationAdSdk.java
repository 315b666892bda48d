/*
 * Stand-in for the Pangle GroMore mediation ad SDK (com.bytedance.msdk), which is not served.
 * Plain stand-in: no ad is ever loaded; a splash ad load reports a failure, so the app goes on.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;

/** The SDK's start: it only remembers that it was started. */
public class GMMediationAdSdk {
    private static String appId;

    public static void initialize(Context context, String appId) {
        GMMediationAdSdk.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
