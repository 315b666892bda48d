/*
 * Replaces the value drawing of the MPAndroidChart pie renderer so that only slices of at least 5%
 * of the total get decoration. drawValues first calls drawLine, which draws a two-segment value
 * line, value text, entry label and icon for each such slice and writes each slice colour into the
 * entry's CategoryModel. drawValues then paints a filled dot of circleRadius at the inner start of
 * each value line. Both methods derive the same mid-slice angle from the chart's angle arrays and
 * animator phases. They walk a sliceIndex counted across all data sets so that each entry reads
 * its own entries in drawAngles and absoluteAngles. Every entry's data object must be a
 * CategoryModel.
 */
package com.dalsanex.simpleaccout.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.dalsanex.simpleaccout.model.CategoryModel;

import java.util.List;

public final class CustomPieChartRenderer extends PieChartRenderer {
    /**
     * Radius of the dot drawn at each value line start, passed to Canvas.drawCircle unchanged, so
     * it is in canvas pixels.
     */
    private final float circleRadius;

    public CustomPieChartRenderer(PieChart chart, float circleRadius) {
        super(chart, chart.getAnimator(), chart.getViewPortHandler());
        this.circleRadius = circleRadius;
    }

    @Override
    public void drawValues(Canvas c) {
        // Lines and text are drawn first so the dots painted below sit on top of each line's
        // starting point.
        drawLine(c);
        MPPointF center = mChart.getCenterCircleBox();

        // get whole the radius
        float radius = mChart.getRadius();
        float rotationAngle = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // Half the ring width. For example, radius 200 with a 50% hole gives (200 - 100) / 2 = 50.
        final float pieRoundedOffset = (radius - mChart.getHoleRadius() * radius / 100f) / 2f;

        final float holeRadiusPercent = mChart.getHoleRadius() / 100.f;
        // Without a hole, labels sit at 64% of the radius (offset 36%). With a hole, the offset
        // puts them on the middle of the ring: radius 200 and hole 50% give offset 50 and
        // labelRadius 150.
        float labelRadiusOffset = radius / 10f * 3.6f;

        if (mChart.isDrawHoleEnabled()) {
            labelRadiusOffset = (radius - (radius * holeRadiusPercent)) / 2f;

            // With radius 200 and offset 50, the rotation grows by 50 * 360 / (2π * 200) ≈ 14.3
            // degrees.
            if (!mChart.isDrawSlicesUnderHoleEnabled() && mChart.isDrawRoundedSlicesEnabled()) {
                // Add curvature offset to labels
                rotationAngle += pieRoundedOffset * 360f / (Math.PI * 2 * radius);
            }
        }

        final float labelRadius = radius - labelRadiusOffset;

        List<IPieDataSet> dataSets = mChart.getData().getDataSets();

        c.save();

        // index of the slice over all data sets
        int sliceIndex = 0;

        for (int j = 0, count = dataSets.size(); j < count; j++) {

            IPieDataSet dataSet = dataSets.get(j);

            final float sliceSpace = getSliceSpace(dataSet);

            // The sum over every data set, so the 5% test is against the whole chart, not one data
            // set.
            float yValueSum = mChart.getData().getYValueSum();

            int entryCount = dataSet.getEntryCount();

            for (int k = 0; k < entryCount; k++) {

                // slices below 5% get no dot
                if (dataSet.getEntryForIndex(k).getY() / yValueSum * 100f < 5f) {
                    // A skipped slice still advances sliceIndex so the next slice reads its own
                    // angle entries.
                    sliceIndex++;
                    continue;
                }

                // offset needed to center the dot in the slice
                float angle = (sliceIndex == 0 ? 0.0f : absoluteAngles[sliceIndex - 1] * phaseX)
                        + (drawAngles[sliceIndex] - sliceSpace / (Utils.FDEG2RAD * labelRadius) / 2f) / 2f;

                // The dot is drawn whenever a value line colour is set, independent of the data
                // set's value and entry label flags. angle is the slice start plus half its sweep
                // less the slice spacing. For the first slice with drawAngles[0] = 90 and no
                // spacing, that is 45 degrees.
                if (dataSet.getValueLineColor() != ColorTemplate.COLOR_NONE) {
                    double angleRad = (rotationAngle + angle * phaseY) * (double) Utils.FDEG2RAD;
                    float sliceXBase = (float) Math.cos(angleRad);
                    float sliceYBase = (float) Math.sin(angleRad);
                    final float valueLinePart1OffsetPercentage = dataSet.getValueLinePart1OffsetPercentage() / 100.f;

                    float line1Radius;

                    if (mChart.isDrawHoleEnabled()) {
                        float holeRadius = radius * holeRadiusPercent;
                        // Places the dot between hole edge and outer edge. Radius 200, hole 100
                        // and part1 offset 75% give 100 * 0.75 + 100 = 175.
                        line1Radius = (radius - holeRadius) * valueLinePart1OffsetPercentage + holeRadius;
                    } else {
                        line1Radius = radius * valueLinePart1OffsetPercentage;
                    }

                    // Same point as the line start computed in drawLine, so dot and line meet.
                    final float pt0x = sliceXBase * line1Radius + center.getX();
                    final float pt0y = line1Radius * sliceYBase + center.getY();

                    // The dot takes the slice colour or, if that is not used, the value line
                    // colour.
                    if (dataSet.isUsingSliceColorAsValueLineColor()) {
                        mRenderPaint.setColor(dataSet.getColor(k));
                    } else {
                        mRenderPaint.setColor(dataSet.getValueLineColor());
                    }

                    // dot at the start of the value line
                    c.drawCircle(pt0x, pt0y, circleRadius, mRenderPaint);
                }
                sliceIndex++;
            }
        }

        // The center point comes from the library's point pool and is handed back once no longer
        // used.
        MPPointF.recycleInstance(center);
        c.restore();
    }

    /**
     * Mirrors the base class value drawing but skips slices under 5% and records slice colours. It
     * shares the angle arithmetic with drawValues, so a change to one must be matched in the
     * other.
     */
    private void drawLine(Canvas canvas) {

        MPPointF center = mChart.getCenterCircleBox();
        // get whole the radius
        float radius = mChart.getRadius();
        float rotationAngle = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();
        final float pieRoundedOffset = (radius - mChart.getHoleRadius() * radius / 100f) / 2f;

        final float holeRadiusPercent = mChart.getHoleRadius() / 100.f;
        float labelRadiusOffset = radius / 10f * 3.6f;
        if (mChart.isDrawHoleEnabled()) {
            labelRadiusOffset = (radius - (radius * holeRadiusPercent)) / 2f;
            if (!mChart.isDrawSlicesUnderHoleEnabled() && mChart.isDrawRoundedSlicesEnabled()) {
                rotationAngle += pieRoundedOffset * 360f / (Math.PI * 2 * radius);
            }
        }
        float labelRadius = radius - labelRadiusOffset;
        PieData data = mChart.getData();
        List<IPieDataSet> dataSets = data.getDataSets();
        float yValueSum = data.getYValueSum();
        boolean drawEntryLabels = mChart.isDrawEntryLabelsEnabled();
        canvas.save();
        // Gap of 5 dp between the end of the second line segment and the text.
        float offset = Utils.convertDpToPixel(5f);
        // index of the slice over all data sets
        int sliceIndex = 0;

        int count;
        for (int j = 0; j < dataSets.size(); ++j) {
            IPieDataSet dataSet = dataSets.get(j);
            boolean drawValues = dataSet.isDrawValuesEnabled();
            // A data set with neither values nor entry labels enabled gets no lines, text or
            // icons.
            if (drawValues || drawEntryLabels) {
                PieDataSet.ValuePosition xValuePosition = dataSet.getXValuePosition();//值的位置
                PieDataSet.ValuePosition yValuePosition = dataSet.getYValuePosition();
                this.applyValueTextStyle(dataSet);
                // Height of one text row plus 4 dp. It is used to place the entry label one row
                // below the value, or half a row down when only one is drawn.
                float lineHeight = Utils.calcTextHeight(this.mValuePaint, "Q") + Utils.convertDpToPixel(4.0F);//文本高度
                ValueFormatter formatter = dataSet.getValueFormatter();//数据格式
                count = dataSet.getEntryCount();  //picechart中一条数据，有多少个fragment
                this.mValueLinePaint.setColor(dataSet.getValueLineColor());//连线颜色
                this.mValueLinePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getValueLineWidth()));//连线宽度
                float sliceSpace = this.getSliceSpace(dataSet);
                // A pooled copy of the icon offset converted from dp to pixels, recycled after
                // this data set's entries.
                MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);
                for (int k = 0; k < count; ++k) {
                    PieEntry categoryEntry = dataSet.getEntryForIndex(k);
                    // Unlike drawValues, the rotation is already included here, so angle is the
                    // absolute bisector direction in degrees.
                    float angle = rotationAngle + ((sliceIndex == 0 ? 0.0F : absoluteAngles[sliceIndex - 1] * phaseX) + (drawAngles[sliceIndex] - sliceSpace / (labelRadius * Utils.FDEG2RAD) / 2.0F) / 2.0F) * phaseY;
                    // The threshold below compares the percentage of the total, whether or not
                    // percent values are shown.
                    float value = this.mChart.isUsePercentValuesEnabled() ? categoryEntry.getY() / yValueSum * 100.0F : categoryEntry.getY();
                    String formattedValue = formatter.getPieLabel(value, categoryEntry);
                    String entryLabel = categoryEntry.getLabel();
                    double angleRad = angle * Utils.FDEG2RAD;
                    float cosA = (float) Math.cos(angleRad);
                    float sinA = (float) Math.sin(angleRad);
                    // The cast fails with ClassCastException if an entry's data is not a
                    // CategoryModel. The colour is stored before the 5% test, so small slices also
                    // receive their colour.
                    CategoryModel category = (CategoryModel) categoryEntry.getData();
                    category.setCategoryColor(dataSet.getColor(k));

                    // Slices below 5% get no line or label but still advance sliceIndex, keeping
                    // the angle arrays aligned.
                    if (categoryEntry.getY() / yValueSum * 100.0F < 5) {
                        sliceIndex++;
                        continue;
                    }
                    // X refers to the entry label and Y to the value text. Each can be placed
                    // inside or outside the slice on its own.
                    boolean drawXOutside = drawEntryLabels && xValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                    boolean drawYOutside = drawValues && yValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;

                    boolean drawXInside = drawEntryLabels && xValuePosition == PieDataSet.ValuePosition.INSIDE_SLICE;
                    boolean drawYInside = drawValues && yValuePosition == PieDataSet.ValuePosition.INSIDE_SLICE;
                    if (drawXOutside || drawYOutside) {
                        float valueLineLength1 = dataSet.getValueLinePart1Length();
                        float valueLineLength2 = dataSet.getValueLinePart2Length();
                        float valueLinePart1OffsetPercentage = dataSet.getValueLinePart1OffsetPercentage() / 100.0F;
                        float line1Radius;
                        float line1Radius1;
                        if (mChart.isDrawHoleEnabled()) {
                            line1Radius = radius * holeRadiusPercent;
                            // Starts the line part way across the ring: with a hole of 100, radius
                            // 200 and part1 offset 75%, line1Radius is 175.
                            line1Radius += (radius - line1Radius) * valueLinePart1OffsetPercentage;
                        } else {
                            line1Radius = radius * valueLinePart1OffsetPercentage;
                        }
                        // With variable length, the second segment shrinks near the horizontal.
                        // With part2 0.4 and labelRadius 150 it is 60 at 90 degrees and near 0 at
                        // 0 degrees.
                        float polyline2Length = dataSet.isValueLineVariableLength() ? valueLineLength2 * labelRadius * (float) Math.abs(Math.sin(angleRad)) : valueLineLength2 * labelRadius;
                        line1Radius1 = line1Radius * cosA + center.x;//上横线的起始点
                        float pt0y = line1Radius * sinA + center.y;
                        // The elbow lies on the bisector at labelRadius * (1 + part1 length),
                        // outside the label radius.
                        float pt1x = labelRadius * (1.0F + valueLineLength1) * cosA + center.x;//上横线的终点，下横线的起始点
                        float pt1y = labelRadius * (1.0F + valueLineLength1) * sinA + center.y;
                        float pt2y = pt1y;    //下横线y位置
                        // Angles from 90 to 270 degrees point into the left half (cosine not
                        // positive). There the second segment runs left and text is right-aligned
                        // so it ends at the line.
                        boolean isRightSide = angle % 360.0 >= 90.0 && angle % 360.0 <= 270.0;
                        float pt2x;
                        float labelPtx;
                        if (isRightSide) {     //文字右对齐
                            pt2x = pt1x - polyline2Length;
                            this.mValuePaint.setTextAlign(Paint.Align.RIGHT);
                            if (drawXOutside) {
                                this.mEntryLabelsPaint.setTextAlign(Paint.Align.RIGHT);
                            }
                            labelPtx = pt2x - offset;
                        } else {     //文字左对齐
                            pt2x = pt1x + polyline2Length;
                            this.mValuePaint.setTextAlign(Paint.Align.LEFT);
                            if (drawXOutside) {
                                this.mEntryLabelsPaint.setTextAlign(Paint.Align.LEFT);
                            }
                            labelPtx = pt2x + offset;
                        }

                        if (dataSet.getValueLineColor() != ColorTemplate.COLOR_NONE) {      //画线
                            // The paint colour was set per data set above. When slice colours are
                            // used, it is overwritten per entry and stays so for later entries.
                            if (dataSet.isUsingSliceColorAsValueLineColor()) {
                                this.mValueLinePaint.setColor(dataSet.getColor(k));
                            }
                            canvas.drawLine(line1Radius1, pt0y, pt1x, pt1y, this.mValueLinePaint);
                            canvas.drawLine(pt1x, pt1y, pt2x, pt2y, this.mValueLinePaint);
                        }

                        // With both shown, the value sits level with the second segment and the
                        // label one lineHeight below it.
                        if (drawXOutside && drawYOutside) {
                            this.drawValue(canvas, formattedValue, labelPtx, pt2y, dataSet.getValueTextColor(k));
                            if (k < data.getEntryCount() && entryLabel != null) {
                                this.drawEntryLabel(canvas, entryLabel, labelPtx, pt2y + lineHeight);
                            }
                        } else if (drawXOutside) {
                            if (k < data.getEntryCount() && entryLabel != null) {
                                this.drawEntryLabel(canvas, entryLabel, labelPtx, pt2y + lineHeight / 2.0F);
                            }
                        } else if (drawYOutside) {
                            this.drawValue(canvas, formattedValue, labelPtx, pt2y + lineHeight / 2.0F, dataSet.getValueTextColor(k));
                        }
                    }

                    if (drawXInside || drawYInside) {          //值在内部绘制
                        // Inside text is centered on the bisector at labelRadius.
                        float x = labelRadius * cosA + center.x;
                        float y = labelRadius * sinA + center.y;
                        this.mValuePaint.setTextAlign(Paint.Align.CENTER);
                        if (drawXInside && drawYInside) {
                            this.drawValue(canvas, formattedValue, x, y, dataSet.getValueTextColor(k));
                            if (k < data.getEntryCount() && entryLabel != null) {
                                this.drawEntryLabel(canvas, entryLabel, x, y + lineHeight);
                            }
                        } else if (drawXInside) {
                            if (k < data.getEntryCount() && entryLabel != null) {
                                this.drawEntryLabel(canvas, entryLabel, x, y + lineHeight / 2.0F);
                            }
                        } else if (drawYInside) {
                            this.drawValue(canvas, formattedValue, x, y + lineHeight / 2.0F, dataSet.getValueTextColor(k));
                        }
                    }

                    if (categoryEntry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                        Drawable icon = categoryEntry.getIcon();
                        // The icon sits on the bisector at labelRadius plus iconsOffset.y, with
                        // iconsOffset.x added to its vertical position.
                        Utils.drawImage(canvas, icon, (int) ((labelRadius + iconsOffset.y) * cosA + center.x), (int) ((labelRadius + iconsOffset.y) * sinA + center.y + iconsOffset.x), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                    // Advanced for every drawn slice, matching the skip branch, so indices stay
                    // aligned with drawAngles.
                    sliceIndex++;
                }
                MPPointF.recycleInstance(iconsOffset);
            }
        }
        MPPointF.recycleInstance(center);
        // Restores the canvas state saved before the loop.
        canvas.restore();

    }

}
