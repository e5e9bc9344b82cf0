package com.soltebex.sdk.mraid;

/**
 * MRAID view states, as the creative reads them with mraid.getState()
 */
public enum MraidState {
    LOADING("loading"),
    DEFAULT("default"),
    EXPANDED("expanded"),
    RESIZED("resized"),
    HIDDEN("hidden");

    private String value;

    MraidState(String value) {
        this.value = value;
    }

    /**
     * Lowercase name sent to the script and used in error messages, e.g. "resized".
     */
    public String getValue() {
        return value;
    }
}
