/*
 * Stand-in for the Pangle GroMore mediation ad SDK (com.bytedance.msdk), which is not served.
 * Plain stand-in: no ad is ever loaded; a splash ad load reports a failure, so the app goes on.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.List;

/** A splash ad. Loading never gets an ad: the load callback is told of the failure on the main thread. */
public class GMSplashAd {
    public static final int ERROR_NO_AD = 2;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMSplashAdListener listener;
    private boolean destroyed;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GdtNetworkRequestInfo networkRequestInfo, final GMSplashAdLoadCallback callback) {
        final AdError error = new AdError(ERROR_NO_AD, "no ad for " + adUnitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onSplashAdLoadFail(error);
                }
            }
        });
    }

    /** Bidding details of the loaded ad; there is none. */
    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return null;
    }

    public void showAd(ViewGroup container) {
        if (listener != null && !destroyed) {
            listener.onAdShowFail(new AdError(ERROR_NO_AD, "no ad loaded"));
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
