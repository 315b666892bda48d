package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.Utils;

/**
 * The chart tab's pie (R.id.pc_chart): a PieChart drawn by CustomPieChartRenderer, which gives each
 * slice of 5% or more a leader line with its value and a dot, and stores each slice colour in the
 * slice's CategoryModel for the selection text.
 */
public class CustomPieChart extends PieChart {

    public CustomPieChart(Context context) {
        super(context);
        useCustomRenderer();
    }

    public CustomPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        useCustomRenderer();
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useCustomRenderer();
    }

    private void useCustomRenderer() {
        // The dot at the start of each value line is 3dp across.
        setRenderer(new CustomPieChartRenderer(this, Utils.convertDpToPixel(1.5f)));
    }
}
