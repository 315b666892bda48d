/*
 * Keeps screen density and width in static fields used for dp-to-pixel conversion and layout
 * sizing.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸。由 Application 调用 init；之前使用系统显示参数。
 */
public class ScreenUtils {

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Public and mutable; init replaces this system value with the app's own display metrics.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
