package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID use custom close command : the creative draws its own close button
 */
class UseCustomCloseCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Parameters
     * @param view Current webview
     */
    UseCustomCloseCommand(Map<String, String> params, MraidWebView view) {
        super(params, view);
    }

    /**
     * Custom close is accepted for every placement.
     */
    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        return true;
    }

    @Override
    void execute() {
        // The flag goes to the controller as read; the button itself is not touched here.
        view.getController().useCustomClose(getBooleanParam("useCustomClose"));
    }
}
