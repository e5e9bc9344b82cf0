package com.soltebex.sdk.util;

/**
 * Screen corners, named as MRAID names close positions ("top-left"...). The ad server's
 * closePosition and adchoiceposition use the same values.
 */
public enum Position {
    TOPLEFT("top-left"),
    TOPRIGHT("top-right"),
    BOTTOMLEFT("bottom-left"),
    BOTTOMRIGHT("bottom-right");

    private final String value;

    Position(String value) {
        this.value = value;
    }

    /**
     * Never returns null: a null, empty or unknown value (MRAID's "center" too) gives TOPRIGHT.
     */
    public static Position fromValue(String value) {
        // equals makes matching case-sensitive, so "Top-Left" falls through to TOPRIGHT, and a
        // null value never matches.
        for (Position position : values()) {
            if (position.value.equals(value)) {
                return position;
            }
        }
        return TOPRIGHT;
    }
}
