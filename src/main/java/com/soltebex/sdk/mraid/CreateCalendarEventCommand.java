package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID create calendar event command
 */
class CreateCalendarEventCommand extends MraidCommand {

    /**
     * Only constructor
     * @param param Navigation parameters
     * @param view Current webview
     */
    CreateCalendarEventCommand(Map<String, String> param, MraidWebView view) {
        super(param, view);
    }

    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        // Allowed for every placement.
        return true;
    }

    @Override
    void execute() {
        // Passes the whole raw parameter map to the controller.
        view.getController().createCalendarEvent(params);
    }

}
