/*
 * Shows a station guide page in a WebView and routes every tapped link out of it. The page url
 * combines the current station id from the application object with a udid read from the local user
 * database. Each tapped link is then sent to an image viewer, to the route-creation screen, or to
 * a WebViewActivity titled with the station name.
 */
package com.valvivik.ski360.controlleurs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;

import java.util.HashMap;

public class GuideStationFragment extends Fragment {
	public static final String URL = "http://snowtrail.example/2015/guidestation.php";
	private HashMap userInfos;
	private Context context;
	private WebView webView;

	/**
	 * On créé la vue du fragment
	 */
	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		 * Plomberie
		 */
		View mView = inflater.inflate(R.layout.accueil_0, container, false);
		context = getActivity();
		// This Intent is shared by the link branches that open WebViewActivity; each of them
		// overwrites "url" and "title" before starting it.
		final Intent i = new Intent(context, WebViewActivity.class);

		/**
		 * Instance du WebView
		 */
		webView = (WebView) mView.findViewById(R.id.accueilWebview);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setLightTouchEnabled(false);
		// ARGB 0x00000000 is fully transparent, so the layout behind the WebView shows through its
		// background.
		webView.setBackgroundColor(0x00000000);

		/**
		 * Progressbar
		 */
		final ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress * 100);
				// Once a load reaches 100, the bar is hidden, and nothing here makes it visible
				// again for later loads.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		/**
		 * Recherche de l'UDID
		 */
		DatabaseHandler bdd = new DatabaseHandler(getActivity());
		// getUserDetails returns a map keyed by column name. If it has no "udid" entry,
		// HashMap.get gives null and the url ends in udid=null.
		userInfos = bdd.getUserDetails();

		/**
		 * URL du webView
		 */
		String url = URL + "?idStation=" + ((ApplicationInstance) context.getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
		System.out.println("onResume : " + url);
		webView.loadUrl(url);

		/**
		 * Navigation dans le webView
		 */
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);
				/**
				 * On regarde si le lien pointe vers une photo
				 */
				if (url.contains("fbcdn-sphotos")) {
					Intent i = new Intent(context, ImageZoomable.class);
					i.putExtra("url", url);
					startActivity(i);
				}
				// Les webview locaux
				else if (url.contains("www.snowtrail.example/") || url.startsWith("http://snowtrail-blog.example")) {
					i.putExtra("url", url);
					String titre = detectTitre(url);
					i.putExtra("title", titre);
					startActivity(i);
				} else if (url.contains("opengps")) {
					/**
					 * On lance les parcours
					 */
					Intent i = new Intent(context, NouveauxParcoursActivity.class);
					startActivity(i);
				} else {
					i.putExtra("url", url);
					String titre = detectTitre(url);
					i.putExtra("title", titre);
					startActivity(i);
				}

				// Returning true means the WebView never loads the tapped url itself; every link
				// leaves through one of the activities above.
				return true;
			}
		});

		return mView;
	}

	/**
	 * The result comes from the station name held by the application object, so every page opened
	 * from this guide gets that name as its title.
	 */
	public String detectTitre(final String url) {
		return ((ApplicationInstance) context.getApplicationContext()).getStationName();
	}
}
