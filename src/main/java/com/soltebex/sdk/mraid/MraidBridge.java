package com.soltebex.sdk.mraid;

import android.graphics.Rect;

import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.Logger;

import org.json.JSONObject;

/**
 * Bridge between javascript and Java
 * Used to route the native function calls and adapt the state of the DOM.
 */
public class MraidBridge {

    /**
     * Log tag
     */
    private static String TAG = MraidBridge.class.getSimpleName();

    /**
     * Web view that will run the script
     */
    private MraidWebView webView;

    /**
     * Only constructor
     * @param webView Current web view
     */
    public MraidBridge(MraidWebView webView) {
        this.webView = webView;
    }

    /**
     * Represent rectangle as js param
     * @param r Rect to be converted
     * @return string representing Rect
     */
    public static String rectToString(Rect r) {
        // Serialises as x,y,width,height. For example, left 10, top 20, right 110, bottom 70 gives
        // 10,20,100,50.
        StringBuffer sb = new StringBuffer();
        sb.append(r.left).append(",").append(r.top).append(",")
                .append(r.width()).append(",").append(r.height());
        return sb.toString();
    }

    /**
     * Execute javascript
     * @param js the js code
     */
    private void executeJs(String js) {
        // Does nothing after detach() or for null js. loadUrl has to run on the web view's thread.
        if (js != null && this.webView != null) {
            Logger.debug(TAG, "js : " + js);
            this.webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Notify the ad that it's ready (done by the html wrapper)
     */
    public void notifyReady() {
        executeJs("mraidbridge.notifyReadyEvent();");
    }

    /**
     * Update the html side with the current MRAID placement
     * @param placement Current MRAID placement information
     */
    public void updateLayout(MraidPlacement placement) {
        // Screen size, max size, current position and default position go in one script. The
        // size-change event is sent afterwards, so it runs after those values are set.
        StringBuffer js = new StringBuffer();

        js.append("mraidbridge.setScreenSize(").append(
                sizeToString(placement.getScreenSize())).append(");");
        js.append("mraidbridge.setMaxSize(")
                .append(sizeToString(placement.getMaxSize())).append(");");
        js.append("mraidbridge.setCurrentPosition(").append(
                rectToString(placement.getCurrentPosition())).append(");");
        js.append("mraidbridge.setDefaultPosition(").append(
                rectToString(placement.getDefaultPosition())).append(")");
        executeJs(js.toString());

        executeJs("mraidbridge.notifySizeChangeEvent("
                + sizeToString(placement.getCurrentSize()) + ")");
    }

    /**
     * Set current state
     * @param state Current state
     */
    public void setState(MraidState state) {
        StringBuffer js = new StringBuffer();
        js.append("mraidbridge.setState(")
                .append(JSONObject.quote(state.getValue())).append(")");
        executeJs(js.toString());
    }

    /**
     * Set current placement
     * @param placement Current placement
     */
    public void setPlacementType(AdPosition placement) {
        StringBuffer js = new StringBuffer();
        js.append("mraidbridge.setPlacementType(")
                .append(JSONObject.quote(placement.getValue())).append(")");
        executeJs(js.toString());
    }

    /**
     * Send a notification when native call is complete
     * @param callback The callback string
     */
    public void nativeCallComplete(String callback) {
        StringBuffer js = new StringBuffer();
        js.append("window.").append("mraidbridge.nativeCallComplete(")
                .append(JSONObject.quote(callback)).append(")");
        executeJs(js.toString());
    }

    /**
     * Notify that an error has occurred
     * @param action Action in error
     * @param error Error string
     */
    public void notifyError(String action, String error) {
        StringBuffer js = new StringBuffer();
        js.append("window.").append("mraidbridge.notifyErrorEvent(")
                .append(JSONObject.quote(action)).append(", ")
                .append(JSONObject.quote(error)).append(")");
        executeJs(js.toString());
    }

    /**
     * Set the viewable state of the view
     * @param isViewable Boolean which represents the viewable state of the view
     */
    public void setViewable(boolean isViewable) {
        StringBuffer js = new StringBuffer();
        // Appended as bare true or false.
        js.append("mraidbridge.setIsViewable(").append(isViewable).append(")");
        executeJs(js.toString());
    }

    /**
     * Set all the provided MRAID declaration supports
     */
    public void setSupports(boolean supportSms, boolean supportTel,
                            boolean supportCalendar, boolean supportPic, boolean supportVideo) {
        StringBuffer js = new StringBuffer();
        // Argument order is fixed: sms, tel, calendar, picture, video.
        js.append("mraidbridge.setSupports(").append(supportSms).append(",")
                .append(supportTel).append(",").append(supportCalendar)
                .append(",").append(supportPic).append(",")
                .append(supportVideo).append(")");
        executeJs(js.toString());
    }

    /**
     * Get the size as string from a Rect
     * @param r Rect with sizes
     * @return A string representing the Rect
     */
    public String sizeToString(Rect r) {
        // Width and height only, with no offset. For example, a 320 by 50 rect gives 320,50.
        StringBuffer sb = new StringBuffer();
        sb.append(r.width()).append(",").append(r.height());
        return sb.toString();
    }

    /**
     * Clear the bridge after killing the webview
     */
    public void detach() {
        // After this, every executeJs call does nothing.
        this.webView = null;
    }

    /**
     * Only two fixed strings are sent: detected and notdetected.
     */
    public void notifyEyesTracking(boolean faceFound) {
        if (faceFound) {
            executeJs("eyestrackingChangeHandler(\"detected\")");
        } else {
            executeJs("eyestrackingChangeHandler(\"notdetected\")");
        }
    }
}
