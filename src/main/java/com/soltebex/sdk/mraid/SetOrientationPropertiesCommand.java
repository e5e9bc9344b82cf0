package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID set orientation properties command
 */
class SetOrientationPropertiesCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Parameters
     * @param view Current webview
     */
    SetOrientationPropertiesCommand(Map<String, String> params, MraidWebView view) {
        super(params, view);
    }

    /**
     * Every placement accepts this command, inline as well as interstitial.
     */
    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        return true;
    }

    @Override
    void execute() {
        // forceOrientation is portrait, landscape or none; a missing value is passed on as null.
        boolean allowOrientationChange = getBooleanParam("allowOrientationChange");
        String forceOrientation = getStringParam("forceOrientation");
        // Both values go to the controller in one call; neither is checked here.
        view.getController().setOrientationProperties(allowOrientationChange, forceOrientation);
    }
}
