/*
 * Stand-in for MPAndroidChart's renderer.PieChartRenderer (widget.CustomPieChartRenderer extends
 * it): draws a PieChart's slices (drawData), its hole and centre text (drawExtras) and the value
 * texts inside the slices (drawValues), with the protected paints and helpers a subclass uses to
 * draw values its own way.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {
    protected PieChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    /** Slice fill. */
    protected Paint mRenderPaint;
    protected Paint mValuePaint;
    protected Paint mValueLinePaint;
    protected Paint mEntryLabelsPaint;
    protected Paint mHolePaint;
    protected TextPaint mCenterTextPaint;
    private final Path mPath = new Path();
    private final RectF mOval = new RectF();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
        mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /** The slices; the selected one grows by its data set's selection shift. */
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        Highlight selected = mChart.getHighlighted();
        int sliceIndex = 0;
        for (IPieDataSet set : data.getDataSets()) {
            for (int k = 0; k < set.getEntryCount(); k++, sliceIndex++) {
                float sweep = drawAngles[sliceIndex] * mAnimator.getPhaseY();
                if (sweep <= 0f) {
                    continue;
                }
                float start = mChart.getRotationAngle()
                        + (sliceIndex == 0 ? 0f : absoluteAngles[sliceIndex - 1]) * mAnimator.getPhaseX();
                float r = radius;
                if (selected != null && (int) selected.getX() == sliceIndex) {
                    r += set.getSelectionShift();
                }
                float gap = getSliceSpace(set) / (Utils.FDEG2RAD * r);
                if (sweep > gap && drawAngles.length > 1) {
                    start += gap / 2f;
                    sweep -= gap;
                }
                mOval.set(center.x - r, center.y - r, center.x + r, center.y + r);
                mPath.reset();
                if (sweep >= 360f) {
                    mPath.addCircle(center.x, center.y, r, Path.Direction.CW);
                } else {
                    mPath.moveTo(center.x, center.y);
                    mPath.arcTo(mOval, start, sweep);
                    mPath.close();
                }
                mRenderPaint.setColor(set.getColor(k));
                c.drawPath(mPath, mRenderPaint);
            }
        }
        MPPointF.recycleInstance(center);
    }

    /** The hole and the centre text. */
    @SuppressWarnings("deprecation")
    public void drawExtras(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float holeRadius = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        if (holeRadius > 0f) {
            // Only the opaque hole is painted here; the library by default also draws a
            // translucent circle around the hole.
            c.drawCircle(center.x, center.y, holeRadius, mHolePaint);
        }
        CharSequence text = mChart.getCenterText();
        if (mChart.isDrawCenterTextEnabled() && text.length() > 0) {
            int width = (int) (holeRadius > 0f ? holeRadius * 1.6f : radius * 1.4f);
            if (width > 0) {
                mCenterTextPaint.setColor(mChart.getCenterTextColor());
                StaticLayout layout = new StaticLayout(text, mCenterTextPaint, width,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                int saved = c.save();
                c.translate(center.x - width / 2f, center.y - layout.getHeight() / 2f);
                layout.draw(c);
                c.restoreToCount(saved);
            }
        }
        MPPointF.recycleInstance(center);
    }

    /** The value (and entry label) of each slice, in the middle of the slice. */
    public void drawValues(Canvas c) {
        // This stub places every value inside its slice; the library also draws values outside the
        // pie with leader lines when a data set's position is OUTSIDE_SLICE.
        PieData data = mChart.getData();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float holeRadius = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        float labelRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.64f;
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float sum = data.getYValueSum();
        int sliceIndex = 0;
        for (IPieDataSet set : data.getDataSets()) {
            applyValueTextStyle(set);
            float lineHeight = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f);
            for (int k = 0; k < set.getEntryCount(); k++, sliceIndex++) {
                PieEntry entry = set.getEntryForIndex(k);
                float angle = mChart.getRotationAngle() + (sliceIndex == 0 ? 0f : absoluteAngles[sliceIndex - 1])
                        + drawAngles[sliceIndex] / 2f;
                float x = (float) (center.x + labelRadius * Math.cos(angle * Utils.FDEG2RAD));
                float y = (float) (center.y + labelRadius * Math.sin(angle * Utils.FDEG2RAD));
                float value = mChart.isUsePercentValuesEnabled() && sum != 0f ? entry.getY() / sum * 100f : entry.getY();
                boolean drawValue = set.isDrawValuesEnabled();
                boolean drawLabel = mChart.isDrawEntryLabelsEnabled() && entry.getLabel() != null;
                if (drawValue) {
                    drawValue(c, set.getValueFormatter().getPieLabel(value, entry), x, drawLabel ? y : y + lineHeight / 2f,
                            set.getValueTextColor(k));
                }
                if (drawLabel) {
                    drawEntryLabel(c, entry.getLabel(), x, drawValue ? y + lineHeight : y + lineHeight / 2f);
                }
            }
        }
        MPPointF.recycleInstance(center);
    }

    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }

    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }

    /** Space between slices in pixels. */
    protected float getSliceSpace(IPieDataSet dataSet) {
        // This stub returns the set spacing as it is; the library can reduce it to zero for small
        // slices when automatic disabling of slice spacing is on.
        return dataSet.getSliceSpace();
    }

    protected void applyValueTextStyle(IDataSet set) {
        mValuePaint.setTypeface(set.getValueTypeface());
        mValuePaint.setTextSize(set.getValueTextSize());
    }
}
