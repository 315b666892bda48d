package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.dalsanex.simpleaccout.R;

/**
 * Shows one of the documents shipped in assets: extra "from" 100 the privacy policy, 101 the user
 * agreement (the two links of SplashActivity's privacy dialog and of AboutActivity). It is not a
 * BaseActivity: it may open before the user has agreed, so it starts no analytics and no lock.
 */
public class LocalWebViewActivity extends androidx.appcompat.app.AppCompatActivity {

    public static final String FROM = "from";
    public static final int FROM_PRIVACY = 100;
    public static final int FROM_AGREEMENT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.webview);
        if (getIntent().getIntExtra(FROM, FROM_PRIVACY) == FROM_AGREEMENT) {
            setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else {
            setTitle("隐私协议");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }
    }
}
