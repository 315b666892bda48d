/*
 * Throttles repeat clicks with one shared last-click record guarded by the class lock.
 */
package com.dalsanex.simpleaccout.utils;

/**
 * 防止连续点击
 */
public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    /** 同一个控件在 1 秒内再次点击时返回 true */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        // Every call restarts the one-second window, even a rejected one; a different view id
        // resets it.
        boolean fast = viewId == lastViewId && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastViewId = viewId;
        return fast;
    }
}
