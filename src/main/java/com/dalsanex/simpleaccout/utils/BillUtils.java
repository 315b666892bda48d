/*
 * A bill number is the current local time in 17 digits to the millisecond, followed by
 * RadomUtils.getFourRadomNumber's result.
 */
package com.dalsanex.simpleaccout.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单号
 */
public class BillUtils {

    /** 订单号：yyyyMMddHHmmssSSS 加 4 位随机数 */
    public static String genBillNum() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + RadomUtils.getFourRadomNumber();
    }
}
