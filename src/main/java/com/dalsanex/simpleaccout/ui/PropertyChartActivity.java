/*
 * Inflates activity_property_chart as its whole screen and adds no behaviour of its own.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;

import com.dalsanex.simpleaccout.R;

public class PropertyChartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_chart);
    }
}
