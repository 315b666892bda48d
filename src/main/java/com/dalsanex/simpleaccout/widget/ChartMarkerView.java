package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * The popup over a tapped point of the chart tab's line chart: the point's day (the entry's data)
 * and its total, named 支出 or 收入 after the chart's current type.
 */
public class ChartMarkerView extends MarkerView {

    /**
     * The values of ChartFragment's CHART_TYPE_OUTCOME and CHART_TYPE_INCOME.
     */
    private static final int TYPE_OUTCOME = 0;

    private final TextView mTvContent;
    private int outcomeOrIncome = TYPE_OUTCOME;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mTvContent = findViewById(R.id.tv_content);
    }

    public void setOutcomeOrIncome(int outcomeOrIncome) {
        this.outcomeOrIncome = outcomeOrIncome;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String label = outcomeOrIncome == TYPE_OUTCOME ? "支出" : "收入";
        String day = e.getData() == null ? "" : e.getData().toString() + "\n";
        mTvContent.setText(day + label + ": " + new DecimalFormat("#0.00").format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
