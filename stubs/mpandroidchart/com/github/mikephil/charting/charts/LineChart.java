/*
 * Stand-in for MPAndroidChart's charts.LineChart: draws each data set as straight lines with
 * circles at the points, the x labels (through the axis formatter), the enabled y axes, grid and
 * axis lines. A tap selects the nearest point: a highlight line and the marker are drawn there and
 * the selection listener is called; tapping it again clears it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws each set as straight segments with circles and optional value labels. They sit inside a
 * plot area cut from the content rect to make room for axis labels. Values map linearly through px
 * and py, using ranges that are recomputed on every draw and every tap.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPlot = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mGridPaint.setColor(Color.LTGRAY);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float circle = Utils.convertDpToPixel(4f);
        float gap = Utils.convertDpToPixel(4f);
        float labelHeight = Utils.calcTextHeight(mLabelPaint, "Q");
        layoutPlot(circle, gap, labelHeight);
        drawYAxes(canvas, labelHeight, gap);
        if (mXAxis.isEnabled()) {
            drawXAxis(canvas, labelHeight, gap);
        }

        for (LineDataSet set : mData.getDataSets()) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(set.getColor(0));
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1);
                Entry b = set.getEntryForIndex(i);
                canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mLinePaint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), circle, mLinePaint);
                mLinePaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), circle / 2f, mLinePaint);
                if (set.isDrawValuesEnabled()) {
                    mLabelPaint.setColor(set.getValueTextColor(i));
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()),
                            px(e.getX()), py(e.getY()) - circle - gap, mLabelPaint);
                }
            }
        }

        if (mHighlight != null && mHighlightEntry != null) {
            float x = px(mHighlightEntry.getX());
            float y = py(mHighlightEntry.getY());
            LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            mLinePaint.setColor(set.getHighLightColor());
            // Only a vertical highlight line is drawn; the library's line data sets also draw a
            // horizontal one by default.
            canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mLinePaint);
            if (mMarker != null) {
                mMarker.refreshContent(mHighlightEntry, mHighlight);
                mMarker.draw(canvas, x, y);
            }
        }
    }

    /** Works out the value ranges and the plot area inside the content rect. */
    private void layoutPlot(float circle, float gap, float labelHeight) {
        calcContentRect();
        calcRanges();
        mPlot.set(mViewPortHandler.getContentRect());
        mPlot.inset(circle, circle);
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                mPlot.bottom -= labelHeight + 2 * gap;
            } else {
                mPlot.top += labelHeight + 2 * gap;
            }
        }
        if (mAxisLeft.isEnabled()) {
            mPlot.left += yLabelWidth() + gap;
        }
        if (mAxisRight.isEnabled()) {
            mPlot.right -= yLabelWidth() + gap;
        }
    }

    /**
     * The ranges are the exact data extremes, and only the minimums come from the axes, so y
     * values 3 and 7 put 7 on the plot top. The library adds space above and below the y range by
     * default and gives each y axis its own range.
     */
    private void calcRanges() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
        if (mXMin > mXMax) {
            mXMin = 0f;
            mXMax = 1f;
            mYMin = 0f;
            mYMax = 1f;
        }
        if (!Float.isNaN(mXAxis.getAxisMinimum())) {
            mXMin = mXAxis.getAxisMinimum();
        }
        if (!Float.isNaN(mAxisLeft.getAxisMinimum())) {
            mYMin = mAxisLeft.getAxisMinimum();
        }
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    private float px(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width();
    }

    private float py(float y) {
        return mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    private float yLabelWidth() {
        return Math.max(mLabelPaint.measureText(mAxisLeft.getValueFormatter().getFormattedValue(mYMax)),
                mLabelPaint.measureText(mAxisLeft.getValueFormatter().getFormattedValue(mYMin)));
    }

    private void drawXAxis(Canvas canvas, float labelHeight, float gap) {
        float axisY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mPlot.bottom : mPlot.top;
        float textY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mPlot.bottom + gap + labelHeight : mPlot.top - gap;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mPlot.left, axisY, mPlot.right, axisY, mAxisPaint);
        }
        int count = mXAxis.getLabelCount();
        float step = (mXMax - mXMin) / (count - 1);
        if (!mXAxis.isForceLabelsEnabled()) {
            step = Math.max(1f, (float) Math.ceil(step));
        }
        mLabelPaint.setColor(Color.DKGRAY);
        float lastRight = -Float.MAX_VALUE;
        for (float v = mXMin; v <= mXMax + step / 1000f; v += step) {
            String label = mXAxis.getValueFormatter().getFormattedValue(v);
            float x = px(v);
            float half = mLabelPaint.measureText(label) / 2f;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(half, Math.min(x, getWidth() - half));
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px(v), mPlot.top, px(v), mPlot.bottom, mGridPaint);
            }
            if (x - half > lastRight) {
                // labels that would overlap the previous one are left out
                canvas.drawText(label, x, textY, mLabelPaint);
                lastRight = x + half + gap;
            }
        }
    }

    private void drawYAxes(Canvas canvas, float labelHeight, float gap) {
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis == mAxisLeft;
            float axisX = left ? mPlot.left : mPlot.right;
            if (axis.isDrawAxisLineEnabled()) {
                mAxisPaint.setColor(axis.getAxisLineColor());
                canvas.drawLine(axisX, mPlot.top, axisX, mPlot.bottom, mAxisPaint);
            }
            mLabelPaint.setColor(Color.DKGRAY);
            mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            int count = axis.getLabelCount();
            for (int i = 0; i < count; i++) {
                // Labels are spaced evenly between the range ends, where the library rounds its y
                // labels to nice intervals.
                float v = mYMin + (mYMax - mYMin) * i / (count - 1);
                if (axis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(mPlot.left, py(v), mPlot.right, py(v), mGridPaint);
                }
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v),
                        left ? axisX - gap : axisX + gap, py(v) + labelHeight / 2f, mLabelPaint);
            }
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    protected void onTap(float x, float y) {
        layoutPlot(Utils.convertDpToPixel(4f), Utils.convertDpToPixel(4f), Utils.calcTextHeight(mLabelPaint, "Q"));
        Entry nearest = null;
        int nearestSet = 0;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Distance is horizontal only, so the closest x wins across all sets, and the
                // first set wins on ties; the library also weighs vertical distance.
                float d = Math.abs(px(e.getX()) - x);
                if (d < best) {
                    best = d;
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        if (nearest == null || nearest == mHighlightEntry) {
            highlightValue(null, null);
        } else {
            highlightValue(new Highlight(nearest.getX(), nearest.getY(), nearestSet), nearest);
        }
    }
}
