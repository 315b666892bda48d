/*
 * Stand-in for MPAndroidChart's animation.ChartAnimator (used by widget.CustomPieChartRenderer):
 * the drawing phases. No animation here, so both stay at 1.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
