/*
 * Stand-in for MPAndroidChart's charts.PieChart: a pie (with a hole and centre text) drawn by a
 * PieChartRenderer in three steps: drawData (slices), drawExtras (hole, centre text) and drawValues
 * (value texts). Subclasses may put their own renderer in with setRenderer(...) (or by assigning
 * mRenderer) in their constructor. A tap on a slice selects it (the slice grows by the data set's
 * selection shift) and calls onValueSelected with its PieEntry; a tap on the same slice, the hole
 * or outside clears it and calls onNothingSelected.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends PieRadarChartBase<PieData> {
    protected PieChartRenderer mRenderer;
    private float[] mDrawAngles = new float[0];
    private float[] mAbsoluteAngles = new float[0];
    private boolean mUsePercentValues = false;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;

    public PieChart(Context context) {
        super(context);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setRenderer(PieChartRenderer renderer) {
        mRenderer = renderer;
        invalidate();
    }

    @Override
    public void setData(PieData data) {
        super.setData(data);
        calcAngles();
    }

    @Override
    public void clear() {
        super.clear();
        calcAngles();
    }

    /** Each slice's sweep and the running end angle of each slice, in degrees. */
    private void calcAngles() {
        int count = mData == null ? 0 : mData.getEntryCount();
        mDrawAngles = new float[count];
        mAbsoluteAngles = new float[count];
        if (count == 0) {
            return;
        }
        float sum = mData.getYValueSum();
        int index = 0;
        for (IPieDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                mDrawAngles[index] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
                mAbsoluteAngles[index] = (index == 0 ? 0f : mAbsoluteAngles[index - 1]) + mDrawAngles[index];
                index++;
            }
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
    }

    @Override
    protected void onTap(float x, float y) {
        calcContentRect();
        MPPointF c = getCenterCircleBox();
        float dx = x - c.x;
        float dy = y - c.y;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = getRadius();
        int index = -1;
        if (dist <= radius && !(isDrawHoleEnabled() && dist < radius * getHoleRadius() / 100f)) {
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            angle = ((angle - getRotationAngle()) % 360f + 720f) % 360f;
            for (int i = 0; i < mAbsoluteAngles.length; i++) {
                if (angle < mAbsoluteAngles[i]) {
                    index = i;
                    break;
                }
            }
        }
        Highlight current = getHighlighted();
        if (index < 0 || (current != null && (int) current.getX() == index)) {
            if (current != null) {
                highlightValue(null, null);
            }
            return;
        }
        int dataSet = 0;
        int inSet = index;
        while (inSet >= mData.getDataSets().get(dataSet).getEntryCount()) {
            inSet -= mData.getDataSets().get(dataSet).getEntryCount();
            dataSet++;
        }
        PieEntry entry = mData.getDataSets().get(dataSet).getEntryForIndex(inSet);
        highlightValue(new Highlight(index, entry.getY(), dataSet), entry);
    }

    /** The pie's centre. */
    public MPPointF getCenterCircleBox() {
        RectF r = mViewPortHandler.getContentRect();
        return MPPointF.getInstance(r.centerX(), r.centerY());
    }

    /**
     * Half the smaller side of the content area, less the selection shift; with values or labels
     * outside the slices, smaller still to leave room for their lines and texts.
     */
    @Override
    public float getRadius() {
        RectF r = mViewPortHandler.getContentRect();
        float radius = Math.min(r.width(), r.height()) / 2f;
        float shift = 0f;
        boolean outside = false;
        if (mData != null) {
            for (IPieDataSet set : mData.getDataSets()) {
                shift = Math.max(shift, set.getSelectionShift());
                outside |= set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                        || set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            }
        }
        if (outside) {
            radius /= 1.4f;
        }
        return Math.max(0f, radius - shift);
    }

    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    public float[] getAbsoluteAngles() {
        return mAbsoluteAngles;
    }

    /** Percent of the radius. */
    public float getHoleRadius() {
        return 50f;
    }

    public boolean isDrawHoleEnabled() {
        return true;
    }

    public boolean isDrawSlicesUnderHoleEnabled() {
        return false;
    }

    public boolean isDrawRoundedSlicesEnabled() {
        return false;
    }

    /** With this on, the renderers pass each slice's share in percent to the value formatter. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabels;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }
}
