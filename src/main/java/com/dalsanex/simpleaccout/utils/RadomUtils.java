/*
 * Produces a four-digit numeric code from SecureRandom.
 */
package com.dalsanex.simpleaccout.utils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 随机数
 */
public class RadomUtils {

    /** 4位随机数字，如 0427 */
    public static String getFourRadomNumber() {
        // nextInt(10000) gives 0-9999 and %04d pads it, e.g. 7 becomes 0007.
        return String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
    }
}
