/*
 * Stand-in for MPAndroidChart's data.PieDataSet: the slices with their spacing, selection shift and
 * the placing of value labels and their leader lines.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private float mSliceSpace = 0f;
    private float mSelectionShift = Utils.convertDpToPixel(12f);
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private boolean mUsingSliceColorAsValueLineColor = false;
    private float mValueLineWidth = 1f;
    private float mValueLinePart1OffsetPercentage = 75f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Space between slices in dp. */
    public void setSliceSpace(float spaceDp) {
        // This stub does not clamp the value; the library limits the space to between 0 and 20 dp
        // before converting it.
        mSliceSpace = Utils.convertDpToPixel(spaceDp);
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** How far a selected slice grows outwards, in dp. */
    public void setSelectionShift(float shiftDp) {
        mSelectionShift = Utils.convertDpToPixel(shiftDp);
    }

    @Override
    public float getSelectionShift() {
        return mSelectionShift;
    }

    @Override
    public ValuePosition getXValuePosition() {
        return mXValuePosition;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    @Override
    public ValuePosition getYValuePosition() {
        return mYValuePosition;
    }

    @Override
    public int getValueLineColor() {
        // This stub always answers black; black is also the library's default, but
        // setValueLineColor can change it there.
        return Color.BLACK;
    }

    public void setUsingSliceColorAsValueLineColor(boolean enabled) {
        mUsingSliceColorAsValueLineColor = enabled;
    }

    @Override
    public boolean isUsingSliceColorAsValueLineColor() {
        return mUsingSliceColorAsValueLineColor;
    }

    public void setValueLineWidth(float widthDp) {
        mValueLineWidth = widthDp;
    }

    @Override
    public float getValueLineWidth() {
        return mValueLineWidth;
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
        mValueLinePart1OffsetPercentage = percent;
    }

    @Override
    public float getValueLinePart1OffsetPercentage() {
        return mValueLinePart1OffsetPercentage;
    }

    public void setValueLinePart1Length(float length) {
        mValueLinePart1Length = length;
    }

    @Override
    public float getValueLinePart1Length() {
        return mValueLinePart1Length;
    }

    public void setValueLinePart2Length(float length) {
        mValueLinePart2Length = length;
    }

    @Override
    public float getValueLinePart2Length() {
        return mValueLinePart2Length;
    }

    @Override
    public boolean isValueLineVariableLength() {
        // This stub always answers true; the library also starts at true, but a setter can change
        // it there.
        return true;
    }
}
