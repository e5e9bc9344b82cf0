package com.soltebex.sdk.vpaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.mraid.MediaAdView;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.vast.VastTrackingManager;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.vast.util.VastErrorCode;

import org.json.JSONObject;

import java.util.List;

/**
 * Runs a VPAID creative, the VAST media file's script, in a web view. The page starts the ad once
 * it is loaded and sends its events back as vpaid://<event>?data=<value> urls.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdContainer extends FrameLayout {

    /**
     * Urls with this scheme are events from the page.
     */
    private static final String EVENT_SCHEME = "vpaid";

    /**
     * Page hosting the creative, given the media file's url and the VAST click-through url
     */
    private static final String PAGE = "<html><body style=\"margin:0;background:#000\">"
            + "<div id=\"slot\" style=\"position:absolute;width:100%%;height:100%%\"></div>"
            + "<video id=\"video\" style=\"position:absolute;width:100%%;height:100%%\"></video><script>"
            + "function send(e,d){window.location.href='vpaid://'+e+(d?'?data='+encodeURIComponent(d):'');}"
            + "function on(e,f){window.vpaidAd.subscribe(f,e);}"
            + "function start(){window.vpaidAd=getVPAIDAd();"
            + "on('AdLoaded',function(){send('AdLoaded');window.vpaidAd.startAd();});"
            + "on('AdClickThru',function(url,id,playerHandles){send('AdClickThru',playerHandles?(url||%2$s):'');});"
            + "on('AdStopped',function(){send('AdStopped');});"
            + "on('AdSkipped',function(){send('AdStopped');});"
            + "on('AdUserClose',function(){send('AdStopped');});"
            + "on('AdError',function(message){send('AdError',message);});"
            + "window.vpaidAd.initAd(window.innerWidth,window.innerHeight,'normal',-1,{AdParameters:''},"
            + "{slot:document.getElementById('slot'),videoSlot:document.getElementById('video'),videoSlotCanAutoPlay:true});}"
            + "</script><script src=\"%1$s\" onload=\"start()\" onerror=\"send('AdError','VPAID script not loaded')\">"
            + "</script></body></html>";

    private final MNGAdResponse response;
    private AdCloseListener closeListener;
    private MNGAdListener listener;
    private WebView webView;

    public AdContainer(Context context, MNGAdResponse response, AdCloseListener closeListener,
                       MNGAdListener listener, MediaAdView.CustomCloseListener customCloseListener) {
        super(context);
        this.response = response;
        this.closeListener = closeListener;
        this.listener = listener;
        webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        // The VPAID script and the page's glue need JavaScript; without it getVPAIDAd never runs
        // and no event comes back.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls startAd straight from AdLoaded, so the video must be able to play without
        // a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (EVENT_SCHEME.equals(uri.getScheme())) {
                    // getQueryParameter decodes what encodeURIComponent encoded, and gives null
                    // when the page sent no data.
                    onAdEvent(uri.getHost(), uri.getQueryParameter("data"));
                }
                // True for every url keeps the web view on this page: event urls are only read,
                // and any other navigation is dropped.
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        MNGVastConfiguration vast = response.getVastConfiguration();
        // %1$s is the script url and %2$s the click-through url quoted as a JavaScript string; the
        // page's 100%% are escaped for String.format.
        String page = String.format(PAGE, vast.getMediaFile().getMediaUrl(), JSONObject.quote(vast.getClickThroughUrl()));
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }

    /**
     * Handle an event of the creative
     * @param event AdLoaded, AdClickThru, AdStopped or AdError
     * @param data Url to open or error message, may be null
     */
    void onAdEvent(String event, String data) {
        MNGVastConfiguration vast = response.getVastConfiguration();
        // The page starts the creative as it sends AdLoaded, so the impression trackers fire at
        // that start.
        if ("AdLoaded".equals(event)) {
            track(vast.getImpressionTrackers(), null);
            if (listener != null) {
                listener.onAdLoaded(null);
            }
        } else if ("AdClickThru".equals(event)) {
            track(vast.getClickTrackers(), null);
            // The page sends a url only when the creative leaves the click to the player.
            if (data != null) {
                DeviceUtils.openUrl(data, response.getUrlTarget(), getContext());
            }
            if (listener != null) {
                listener.onAdClicked(null);
            }
        } else if ("AdStopped".equals(event)) {
            if (closeListener != null) {
                closeListener.onClosed();
            }
        } else if ("AdError".equals(event)) {
            // data may be null here, which gives an Exception with a null message.
            track(vast.getErrorTrackers(), VastErrorCode.VAST_LINEAR_AD_ERROR);
            if (listener != null) {
                listener.onError(null, new Exception(data));
            }
        }
    }

    /**
     * Fires the ad's VAST trackers, as a VAST player does; the creative's playhead is unknown here
     */
    private void track(List<MNGTracker> trackers, VastErrorCode errorCode) {
        VastTrackingManager.getInstance().fireTrackingEvents(trackers, errorCode, null,
                response.getVastConfiguration().getMediaFile().getMediaUrl());
    }

    /**
     * The ad is closed: the creative is dropped and no event is sent anymore
     */
    public void notifyClosed() {
        // Listeners are cleared first so that an event the page sends while being torn down
        // reaches no one.
        listener = null;
        closeListener = null;
        if (webView != null) {
            // webView is nulled after destroy, so a second notifyClosed only removes views again.
            webView.destroy();
            webView = null;
        }
        removeAllViews();
    }
}
