/*
 * Shows a toolbar whose back arrow finishes the activity and a version label read from the package
 * manager once, at creation.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsanex.simpleaccout.R;

/**
 * About the app (MeFragment's 关于我们): its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("关于我们");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // Asks for this app's own package info with no flags; versionName can be null when the
            // build declares none, hence the empty-string fallback.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("版本 " + (versionName == null ? "" : versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged; the label then keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }
}
