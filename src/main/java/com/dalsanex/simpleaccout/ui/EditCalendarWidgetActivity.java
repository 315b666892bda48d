/*
 * Activity whose onCreate only runs BaseActivity's setup, setting no layout or views of its own.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;

public class EditCalendarWidgetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
