package com.soltebex.sdk.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.TransparentWebView;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGResource;

@SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
public class CompanionWebView extends TransparentWebView {

	/**
	 * Receives the companion's click-through URL
	 */
	public interface ClickThroughListener {
		void onClickThrough(String uri);
	}

	private MNGResource mResource;
	private ClickThroughListener mClickThroughListener;
	private MNGCompanionAdConfiguration mCompanion;

	// Set once WebViewClient.onPageFinished has been called
	private boolean mIsPageFinished;

	public CompanionWebView(Context context, MNGCompanionAdConfiguration companion, ClickThroughListener clickThroughListener) {
		super(context, true);
		this.mClickThroughListener = clickThroughListener;
		this.mCompanion = companion;
		this.mResource = companion.getResource();
		// The WebViewClient is installed before any HTML is loaded, so onPageFinished is caught
		// for the first page and link interception is active from the start.
		setupWebViewClient();
		loadStaticImage();
	}

	private void loadStaticImage() {
		if (mResource.getType() == MNGResource.ResourceType.STATIC_RESOURCE && mResource.getCreativeType() == MNGResource.CreativeType.IMAGE) {
			// Markup is built only for static image resources. The image is wrapped in an anchor
			// so that a tap becomes a navigation the client can intercept. The URL is HTML-escaped
			// so quotes in it cannot end the src attribute.
			String data = "<html><head></head><body style=\"margin:0;padding:0\"> "
					+ "<a href=\"https://www.google.com/\"><img src=\""+TextUtils.htmlEncode(mResource.getUrl())+"\" width=\"100%\" style=\"max-width:100%;max-height:100%;\" /></a>"
					+ "</body></html>";

			loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}

	/**
	 * Intercepts link loading once the view is clicked and reports the companion's
	 * click-through URL to the listener.
     */
	private void setupWebViewClient() {

		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mIsPageFinished = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// While isClicked() is false, returning false lets the WebView load the URL itself.
				// Once it is true, the navigation is cancelled and the listener, if set, gets the
				// companion's click-through URL instead of the tapped link.
				if (isClicked() && mClickThroughListener != null) {
					mClickThroughListener.onClickThrough(mCompanion.getClickThroughUrl());
				}
				return isClicked();
			}
		});
	}

	/**
	 * Used for determining whether the page has finished loading
	 *
	 * @return if the page has already finished loading
     */
	public boolean isPageFinished() {
		// False until onPageFinished runs, and nothing here resets it afterwards.
		return mIsPageFinished;
	}
}
