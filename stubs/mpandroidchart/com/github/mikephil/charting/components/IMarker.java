/*
 * Stand-in for MPAndroidChart's components.IMarker: the popup a chart draws at the selected value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    /** Called before each draw with the selected value, to fill in the marker's views. */
    void refreshContent(Entry e, Highlight highlight);

    /** Where the marker's top-left corner sits relative to the point. */
    MPPointF getOffset();

    void draw(Canvas canvas, float posX, float posY);
}
