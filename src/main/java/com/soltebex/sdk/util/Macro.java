package com.soltebex.sdk.util;

/**
 * Tokens that DeviceUtils.replaceMacros fills in the ad server's URLs and content.
 */
public enum Macro {
    ADID("[ADID]"),
    PUBLISHER_ID("[PUBLISHER_ID]"),
    RANDOM_ID("[RANDOM]"),
    CLICK("[CLICK]"),
    GENDER("[GENDER]"),
    AGE("[AGE]"),
    ZIP("[ZIP]"),
    LAT("[LAT]"),
    /**
     * The name and the token differ here and at LOCAL and CONNEXION: getValue, not name(), gives
     * the text to look for.
     */
    LAN("[LON]"),
    DEVICEID("[DEVICEID]"),
    LOCAL("[LOCALE]"),
    OSVERSION("[OSVERSION]"),
    OS("[OS]"),
    PACKAGE_NAME("[PACKAGE]"),
    PLACEMENT_ID("[PLACEMENT]"),
    CONNEXION("[CONNECTION]"),
    CARRIER("[CARRIER]");

    private final String value;

    Macro(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
