package com.soltebex.sdk.util;

/**
 * Where an ad is placed; the value is the MRAID placement type.
 */
public enum AdPosition {
    /**
     * The values are the MRAID placementType strings and stay lowercase as written.
     */
    INLINE("inline"),
    INTERSTITIAL("interstitial");

    private final String value;

    AdPosition(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
