package com.soltebex.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.soltebex.sdk.MNGAdResponse;

/**
 * Off-screen web view that counts an impression: it loads one page holding a 1x1 image for each
 * impression URL of the response and its impression scripts.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class ImpressionWebView extends WebView {

    public ImpressionWebView(Context context) {
        super(context);
        // Needed so the impression scripts run.
        getSettings().setJavaScriptEnabled(true);
    }

    public void trackImpression(MNGAdResponse response) {
        StringBuilder page = new StringBuilder("<html><body>");
        for (String url : response.getImpressionUrls()) {
            // htmlEncode escapes quotes and ampersands, so a URL cannot end the src attribute
            // early.
            page.append("<img width=\"1\" height=\"1\" src=\"").append(TextUtils.htmlEncode(url)).append("\"/>");
        }
        for (String script : response.getImpressionScripts()) {
            // Scripts are appended unescaped, as markup.
            page.append(script);
        }
        page.append("</body></html>");
        // Each call replaces the page and loads every pixel again.
        loadDataWithBaseURL(null, page.toString(), "text/html", "UTF-8", null);
    }
}
