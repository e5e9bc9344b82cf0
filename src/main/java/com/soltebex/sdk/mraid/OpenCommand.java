/*
 * Handles the MRAID open command, which is accepted in every placement. A url parameter is passed
 * to the controller; if it is missing, the page is sent an error named after the open command
 * instead.
 */
package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID open command
 */
class OpenCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Parameters
     * @param view Current webview
     */
    OpenCommand(Map<String, String> params, MraidWebView view) {
        super(params, view);
    }

    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        return true;
    }

    @Override
    void execute() {
        String url = getStringParam("url");
        if (url == null) {
            view.getMraidBridge().notifyError(MraidCommandFactory.CommandName.OPEN.getValue(), "Url can not be null.");
        } else {
            view.getController().open(url);
        }
    }

}
