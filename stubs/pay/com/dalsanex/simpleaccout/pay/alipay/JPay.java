/*
 * Stand-in for the app's payment helpers (pay.*, built on the Alipay, WeChat Pay and UnionPay SDKs,
 * which are not here). Billing stand-in: no payment is ever made; every request answers unpaid
 * through the listener's failure callback.
 */
package com.dalsanex.simpleaccout.pay.alipay;

import android.app.Activity;

public class JPay {
    public static final int ERROR_PAY_UNAVAILABLE = 1;

    private JPay() {
    }

    public static JPay getIntance(Activity activity) {
        return new JPay();
    }

    public void toAliPay(String orderInfo, AliPayListener listener) {
        listener.onPayError(ERROR_PAY_UNAVAILABLE, "支付宝支付不可用");
    }

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }
}
