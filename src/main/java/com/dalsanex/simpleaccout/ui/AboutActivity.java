package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsanex.simpleaccout.R;

/**
 * About the app (MeFragment's 关于我们): its name and version, and the user agreement and privacy
 * policy documents (LocalWebViewActivity).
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
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("版本 " + (versionName == null ? "" : versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocument(LocalWebViewActivity.FROM_AGREEMENT);
            }
        });
        findViewById(R.id.rl_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocument(LocalWebViewActivity.FROM_PRIVACY);
            }
        });
    }

    private void openDocument(int from) {
        Intent intent = new Intent(this, LocalWebViewActivity.class);
        intent.putExtra(LocalWebViewActivity.FROM, from);
        startActivity(intent);
    }
}
