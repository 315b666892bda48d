package com.dalsanex.simpleaccout.widget;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Value labels of the chart tab's pie: one decimal, followed by "%" while the chart shows percent
 * values (ChartFragment turns those on), e.g. 12.345 gives "12.3%".
 */
public class CustomPieChartFormatter extends ValueFormatter {

    private final PieChart mChart;
    private final DecimalFormat mFormat = new DecimalFormat("#0.0");

    public CustomPieChartFormatter(PieChart chart) {
        mChart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        if (mChart != null && mChart.isUsePercentValuesEnabled()) {
            return mFormat.format(value) + "%";
        }
        return mFormat.format(value);
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }
}
