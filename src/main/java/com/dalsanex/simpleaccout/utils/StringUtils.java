/*
 * Null-tolerant string helpers: an emptiness check and a trim of arbitrary edge characters.
 */
package com.dalsanex.simpleaccout.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 去掉两端的 chars 中的字符，如 trim("\"12.00\"", "\"") 得 12.00 */
    public static String trim(String s, String chars) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && chars.indexOf(s.charAt(start)) >= 0) {
            start++;
        }
        // end stops at start, so a string made only of trimmed characters gives an empty string,
        // e.g. trim("**", "*").
        while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(start, end);
    }
}
