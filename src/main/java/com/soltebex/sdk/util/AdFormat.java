package com.soltebex.sdk.util;

/**
 * Creative kinds, by the "format" value of the ad server's response.
 */
public enum AdFormat {
    /**
     * Each value is the server's string for the format, in lowercase.
     */
    IMAGE("image"),
    VAST("vast"),
    HTML("html"),
    VIDEO("video");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
