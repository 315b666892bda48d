/*
 * Validates email and mobile-number formats with precompiled anchored patterns; null input is
 * rejected.
 */
package com.dalsanex.simpleaccout.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean checkEmaile(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 中国大陆手机号：1开头的11位数字 */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
