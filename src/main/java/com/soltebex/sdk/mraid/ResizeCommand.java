package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.Position;

import java.util.Map;

/**
 * Resize command
 */
class ResizeCommand extends MraidCommand {

    /**
     * Only constructor
     * @param param Parameter
     * @param view Current webview
     */
    ResizeCommand(Map<String, String> param, MraidWebView view) {
        super(param, view);
    }

    /**
     * Get the close position from a parameter
     * @param param Name of the parameter holding the position
     * @return Position parsed from the param
     */
    private Position getClosePosition(String param) {
        String value = getStringParam(param);

        // A missing parameter is passed to Position.fromValue as null.
        return Position.fromValue(value);
    }

    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        // MRAID resizes inline ads only.
        return placement == AdPosition.INLINE;
    }

    @Override
    void execute() {
        // Missing or non-numeric values arrive as -1, the same as an explicit -1. Range checks are
        // left to resize.
        int w = getIntParam("width");
        int h = getIntParam("height");
        int x = getIntParam("offsetX");
        int y = getIntParam("offsetY");
        Position closePosition = getClosePosition("customClosePosition");
        // False unless the exact string true.
        boolean allowOffscreen = getBooleanParam("allowOffscreen");
        this.view.getController().resize(w, h, x, y, closePosition, allowOffscreen);
    }

}
