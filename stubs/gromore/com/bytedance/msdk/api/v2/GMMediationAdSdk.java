/*
 * Stand-in for the Pangle GroMore mediation ad SDK (com.bytedance.msdk), which is not served.
 * Plain stand-in: no ad is ever loaded; a splash ad load reports a failure, so the app goes on.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;

/** The SDK's start: it does nothing. */
public class GMMediationAdSdk {
    public static void initialize(Context context, String appId) {
    }
}
