/*
 * Stand-in for MPAndroidChart's data.Entry: one point (x, y) with the caller's own object attached.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float mX;
    private final float mY;
    private final Object mData;

    public Entry(float x, float y, Object data) {
        mX = x;
        mY = y;
        mData = data;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public Object getData() {
        return mData;
    }

    /** No icons are set by the app. */
    public Drawable getIcon() {
        return null;
    }
}
