/*
 * Stand-in for MPAndroidChart's utils.ViewPortHandler: the area of the chart view that the data is
 * drawn in (view size minus padding and extra offsets).
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
