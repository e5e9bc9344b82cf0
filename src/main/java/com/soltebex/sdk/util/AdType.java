package com.soltebex.sdk.util;

/**
 * Ad kinds, by the "type" value of the ad server's response.
 */
public enum AdType {
    /**
     * Each value is the server's lowercase "type" string; INTERSTITIAL shares its text with
     * AdPosition.INTERSTITIAL.
     */
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
