/*
 * Stand-in for the app's payment helpers (pay.*, built on the Alipay, WeChat Pay and UnionPay SDKs,
 * which are not here). Billing stand-in: no payment is ever made; every request answers unpaid
 * through the listener's failure callback (see PaymentStandIn for the one test-only exception).
 */
package com.dalsanex.simpleaccout.pay;

/** What the stand-in payments answer: unpaid, unless a test in this package switches it. */
public final class PaymentStandIn {
    /** Package-private: only test code placed in package com.dalsanex.simpleaccout.pay may set it. */
    static boolean answerPaid;

    private PaymentStandIn() {
    }

    public static boolean answersPaid() {
        return answerPaid;
    }
}
