/*
 * Stand-in for MPAndroidChart's charts.PieRadarChartBase: a round chart with a start angle. Turning
 * it by dragging is not offered.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The stand-in never turns by touch, whatever is set here. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Degrees, clockwise from 3 o'clock, at which the first slice starts (top). */
    public float getRotationAngle() {
        return 270f;
    }

    /** In pixels. */
    public abstract float getRadius();
}
