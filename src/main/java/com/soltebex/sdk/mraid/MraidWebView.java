package com.soltebex.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * Web view running an MRAID creative: it injects the bridge script, intercepts the commands the
 * script sends as mraid:// urls and runs them on its controller.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MraidWebView extends WebView {

    private static final String TAG = MraidWebView.class.getSimpleName();

    /**
     * Asset holding the mraid and mraidbridge script
     */
    private static final String BRIDGE_SCRIPT = "mraid_bridge.js";

    private static final String COMMAND_SCHEME = "mraid";

    private final MediaAdView controller;
    private final AdPosition placement;
    private final MraidBridge bridge;
    private boolean scriptInjected;

    /**
     * Only constructor
     * @param context Current context
     * @param controller Container carrying out the commands
     * @param placement Placement type of the ad
     */
    public MraidWebView(Context context, MediaAdView controller, AdPosition placement) {
        super(context);
        this.controller = controller;
        this.placement = placement;
        this.bridge = new MraidBridge(this);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (COMMAND_SCHEME.equals(uri.getScheme())) {
                    runCommand(uri.getHost(), DeviceUtils.getQueryParams(uri));
                } else {
                    // A plain link of the creative is a click-through.
                    MraidWebView.this.controller.open(url);
                }
                // Always true: the web view never navigates on its own. Commands run here and
                // every other url goes to the controller.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page loaded by url gets the bridge script once it is there.
                if (!scriptInjected) {
                    scriptInjected = true;
                    loadUrl("javascript:" + readBridgeScript());
                }
                MraidWebView.this.controller.onPageLoaded(MraidWebView.this);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MraidWebView.this.controller.onLoadFailed(description);
            }
        });
    }

    /**
     * Load a creative's html with the bridge script in front of it
     * @param html Html of the creative
     */
    public void loadHtml(String html) {
        // Set before loading so onPageFinished does not inject a second copy in front of the html.
        scriptInjected = true;
        loadDataWithBaseURL(null, "<script>" + readBridgeScript() + "</script>" + html, "text/html", "UTF-8", null);
    }

    private String readBridgeScript() {
        try {
            return DeviceUtils.readStream(getContext().getAssets().open(BRIDGE_SCRIPT));
        } catch (IOException e) {
            Logger.error(TAG, "MRAID bridge script missing: " + e);
            // With an empty script the page loads without the bridge, and no command ever arrives.
            return "";
        }
    }

    /**
     * Run a command sent by the script, then tell the script the call is over
     * @param name Command name
     * @param params Command parameters
     */
    void runCommand(String name, Map<String, String> params) {
        MraidCommand command = MraidCommandFactory.create(name, params, this);
        if (command == null) {
            bridge.notifyError(name, "Unknown command.");
        } else if (!command.supportsPlacement(placement)) {
            bridge.notifyError(name, "Command not supported for the " + placement.getValue() + " placement.");
        } else {
            command.execute();
        }
        // Sent after errors as well, so the script always hears that the call ended.
        bridge.nativeCallComplete(name);
    }

    public MediaAdView getController() {
        return controller;
    }

    public MraidBridge getMraidBridge() {
        return bridge;
    }

    @Override
    public void destroy() {
        // The bridge is detached before the web view goes away.
        bridge.detach();
        super.destroy();
    }
}
