/*
 * Stand-in for the app's payment helpers (pay.*, built on the Alipay, WeChat Pay and UnionPay SDKs,
 * which are not here). Billing stand-in: no payment is ever made; every request answers unpaid
 * through the listener's failure callback.
 */
package com.dalsanex.simpleaccout.pay.unionpay;

import android.app.Activity;

public class JPay {
    public static final int ERROR_PAY_UNAVAILABLE = 1;

    private JPay() {
    }

    public static JPay getIntance(Activity activity) {
        return new JPay();
    }

    /** mode "00" is production; tn is the order's transaction number. */
    public void toUnionPay(String mode, String tn, UnionPayListener listener) {
        listener.onPayError(ERROR_PAY_UNAVAILABLE, "银联支付不可用");
    }

    public interface UnionPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();

        void onUnionPay(String dataOrg, String sign, String mode);
    }
}
