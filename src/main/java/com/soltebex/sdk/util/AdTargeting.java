package com.soltebex.sdk.util;

/**
 * The user's gender, sent as the "gender" request parameter. Requests parcel the ordinal, so the
 * order of the constants must not change.
 */
public enum AdTargeting {
    /**
     * The values are the single letters sent as the gender. New constants go at the end to keep
     * the ordinals.
     */
    MALE("m"),
    FEMALE("f");

    private final String value;

    AdTargeting(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
