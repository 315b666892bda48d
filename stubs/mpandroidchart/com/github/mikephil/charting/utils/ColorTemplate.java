/*
 * Stand-in for MPAndroidChart's utils.ColorTemplate: the "no colour" marker value.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int COLOR_NONE = 0x00123456;
}
