/*
 * Builds translucent rounded-rectangle backgrounds and draws any Drawable into an ARGB_8888
 * Bitmap; a shape from roundShapeDrawable carries its own size, so drawableToBitmap renders it at
 * exactly width by height.
 */
package com.dalsanex.simpleaccout.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 小部件背景
 */
public class DrawableUtils {

    /** 宽 width、高 height、圆角 radius（px）的圆角矩形，alpha 为不透明度百分比 0-100 */
    public static Drawable roundShapeDrawable(int color, int alpha, int width, int height, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // The color's own alpha is dropped and the percentage maps to 0-255 with integer division,
        // e.g. alpha 50 gives 50*255/100 = 127 and alpha 100 gives 255.
        drawable.setColor(Color.argb(alpha * 255 / 100, Color.red(color), Color.green(color), Color.blue(color)));
        drawable.setCornerRadius(radius);
        // Sets the intrinsic size that drawableToBitmap reads.
        drawable.setSize(width, height);
        return drawable;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, so both sides are clamped to at least 1
        // pixel, which createBitmap requires.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
