package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID close command : reacting to the click or the javascript side
 */
class CloseCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Navigation parameters
     * @param view Current webview
     */
    CloseCommand(Map<String, String> params, MraidWebView view) {
        super(params, view);
    }

    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        return true;
    }

    @Override
    void execute() {
        // Reads no parameters; the controller performs the close.
        view.getController().close();
    }
}
