/*
 * Web view for HTML ads that passes link navigations to a UrlListener only after the user has
 * clicked the view, using the click state kept by TransparentWebView. It skips drawing while the
 * view has no width or height.
 */
package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlAdWebView extends TransparentWebView {
	public interface UrlListener {
		void onUrlLoading( String url );
	}

	private UrlListener	listener;

	@SuppressLint("SetJavaScriptEnabled")
	public HtmlAdWebView( Context context, UrlListener listener) {
		// true asks the parent to switch to a software layer before it sets up touch handling.
		super( context, true);
		this.listener = listener;
		setupWebViewClient();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupWebViewClient() {

		setWebViewClient( new WebViewClient() {
			public boolean shouldOverrideUrlLoading( WebView webView, String url ) {
				// urls are only handed to the listener once the view is clicked
				if ( isClicked() ) {
					if ( listener != null ) {
						listener.onUrlLoading( url );
					}
				}
				return isClicked();
			}
		} );
	}

	@Override
	public void draw( Canvas canvas ) {
		if ( getWidth() > 0 && getHeight() > 0 ) {
			super.draw( canvas );
		}
	}
}
