/*
 * Stand-in for MPAndroidChart's data.PieEntry: one slice (value as y) with a label and the caller's
 * own object.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
