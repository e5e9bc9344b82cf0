package com.soltebex.sdk.util;

/**
 * Where a click URL opens, by the "clicktype" value of the ad server's response.
 */
public enum UrlTarget {
    /**
     * The values are the response's clicktype strings, in lowercase.
     */
    INAPP("inapp"),
    EXTERNAL("external");

    private final String value;

    UrlTarget(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
