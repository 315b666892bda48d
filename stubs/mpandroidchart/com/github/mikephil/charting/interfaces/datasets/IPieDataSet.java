/*
 * Stand-in for MPAndroidChart's interfaces.datasets.IPieDataSet (used by
 * widget.CustomPieChartRenderer): the pie-specific settings of a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
    /** In pixels. */
    float getSliceSpace();

    /** In pixels. */
    float getSelectionShift();

    PieDataSet.ValuePosition getXValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    int getValueLineColor();

    boolean isUsingSliceColorAsValueLineColor();

    /** In dp. */
    float getValueLineWidth();

    float getValueLinePart1OffsetPercentage();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    boolean isValueLineVariableLength();
}
