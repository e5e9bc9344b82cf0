/*
 * Loads the private sales page for the station currently chosen in ApplicationInstance, with the
 * local user's udid, in a WebView with JavaScript enabled. A WebChromeClient updates the progress
 * bar and hides it when loading reaches 100. Every link tap is routed to another screen instead of
 * loading in place: photo links open the zoomable image screen, links containing "opengps" open
 * the new routes screen, and all others open WebViewActivity with the url and the station name as
 * title.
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

public class VentesPriveesFragment extends Fragment  {
    public static final String URL = "http://snowportal.example/2015/ventesprivees.php";
    private WebView webView;
    private HashMap userInfos;
    private Context context;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.accueil_0, container, false);
        context = getActivity();
        // One Intent is shared by every WebViewActivity launch, and its url and title extras are
        // overwritten on each tap.
        final Intent i = new Intent(context,WebViewActivity.class);
        webView = (WebView) mView.findViewById(R.id.accueilWebview);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLightTouchEnabled(false);

        webView.setBackgroundColor(0x00000000);

        final ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress)   {
                progressBar.setProgress(progress * 100);
                // The bar is hidden only once progress reaches 100.
                if (progress == 100) { progressBar.setVisibility(View.GONE); }
            }
        });


        DatabaseHandler bdd = new DatabaseHandler(getActivity());
        userInfos = bdd.getUserDetails();

        // The station id and udid must exist before this view is created, since they are read once
        // here.
        String url = URL + "?idStation=" + ((ApplicationInstance)context.getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
        System.out.println("onResume : " + url);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // Photo links are checked first, so a photo url on the site's own domain still
                // opens the image viewer.
                if(url.contains("fbcdn-sphotos")) {
                    Intent i1 = new Intent(VentesPriveesFragment.this.context, ImageZoomable.class);
                    i1.putExtra("url", url);
                    startActivity(i1);
                } else if(url.contains("www.snowportal.example/") || url.startsWith("http://blog.snowportal.example")) {
                    i.putExtra("url", url);
                    String titre = detectTitre(url);
                    i.putExtra("title",titre);
                    startActivity(i);
                } else if(url.contains("opengps")) {
                    Intent i1 = new Intent(VentesPriveesFragment.this.context, NouveauxParcoursActivity.class);
                    startActivity(i1);
                } else {
                    i.putExtra("url", url);
                    String titre = detectTitre(url);
                    i.putExtra("title",titre);
                    startActivity(i);
                }
                // Returning true keeps the WebView on the current page for every link.
                return true;
            }
        });

        return mView;
    }

    /**
     * The url argument is not used: the title is always the current station name from
     * ApplicationInstance.
     */
    public String detectTitre(String url){
        return ((ApplicationInstance)context.getApplicationContext()).getStationName();
    }
}
