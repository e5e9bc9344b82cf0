package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for ad clicks: shows the page given in the "extra_url" extra, and keeps the links
 * followed from it in the same view. Back goes back through the pages, then closes.
 */
public class MNGInAppWebView extends Activity {
    public static final String EXTRA_URL = "extra_url";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            // Without a URL the activity closes at once and webView stays null. That is why
            // onBackPressed and onDestroy check it.
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Any WebViewClient makes followed links load here instead of in an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources when the activity ends.
            webView.destroy();
        }
        super.onDestroy();
    }
}
