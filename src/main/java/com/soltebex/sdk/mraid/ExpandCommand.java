/*
 * Sends the MRAID expand request to the controller. Inline placements allow it, interstitials
 * refuse it, and any other placement falls back to the base rule.
 */
package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID expand command
 */
class ExpandCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Parameters
     * @param view Current webview
     */
    ExpandCommand(Map<String, String> params, MraidWebView view) {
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
        // A missing url becomes null. Each flag below is true only for the exact text "true", so a
        // missing or misspelled value means false.
        String url = getStringParam("url");
        boolean useCustomClose = getBooleanParam("shouldUseCustomClose");
        boolean lockOrientation = getBooleanParam("lockOrientation");

        view.getController().expand(url, useCustomClose,lockOrientation);
    }
}
