/*
 * Loads the URL passed as the URL_LINK extra into a WebView with JavaScript turned on. It sets the
 * screen title from each page's title as that title arrives. Followed links stay inside the view,
 * and the back key walks the page history before it closes the activity.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.dalsanex.simpleaccout.R;

/**
 * Shows the web page of the URL_LINK extra (the guide, the import help) in the app, titled by the
 * page. Links open in the same view, and back steps back through them before closing.
 */
public class WebViewActivity extends BaseActivity {

    public static final String URL_LINK = "URL_LINK";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Blanks the title until onReceivedTitle supplies the page's own.
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, clicked links load in this view instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        String url = getIntent().getStringExtra(URL_LINK);
        // Without the extra nothing is loaded and the view stays empty.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while there is history; on the first page it falls through to
        // the normal behaviour and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
