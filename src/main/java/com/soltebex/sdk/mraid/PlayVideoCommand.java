/*
 * Plays an MRAID video in inline placements only; interstitials refuse it and other placements
 * fall back to the base rule.
 */
package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.Logger;

import java.util.Map;

/**
 * MRAID play video command
 */
class PlayVideoCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Parameters
     * @param view Current webview
     */
    public PlayVideoCommand(Map<String, String> params, MraidWebView view) {
        super(params, view);
    }

    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        switch(placement)
        {
        case INLINE:
            return true;
        case INTERSTITIAL:
            return false;
        default:
            return super.supportsPlacement(placement);
        }
    }

    @Override
    void execute() {
        // The key read here is "uri", not "url" as in the open and expand commands.
        String url = getStringParam("uri");

        // Null and empty values are both rejected: the page gets an error event naming playVideo,
        // and the controller is never called.
        if (url != null && !url.equals("")){
            view.getController().playVideo(url);
        } else {
            view.getMraidBridge().notifyError(MraidCommandFactory.CommandName.PLAY_VIDEO.getValue(),"Video can't be played with null or empty URL");
            Logger.debug(TAG, "Invalid URI for Mraid play video.");
        }

    }
}
