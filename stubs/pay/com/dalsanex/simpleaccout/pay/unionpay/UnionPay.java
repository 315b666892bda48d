/*
 * Stand-in for the app's payment helpers (pay.*, built on the Alipay, WeChat Pay and UnionPay SDKs,
 * which are not here). Billing stand-in: no payment is ever made; every request answers unpaid
 * through the listener's failure callback.
 */
package com.dalsanex.simpleaccout.pay.unionpay;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;

public class UnionPay {
    private UnionPay() {
    }

    public static UnionPay getInstance(Activity activity) {
        return new UnionPay();
    }

    /**
     * Reads the UnionPay plug-in's answer from an activity result. The stand-in never starts the
     * plug-in (toUnionPay answers at once), so no result carries an answer and nothing is reported.
     */
    public void onUnionPayResult(Intent data) throws JSONException {
    }
}
