package com.soltebex.sdk.appsfire;

/**
 * EXTENDED scales banner sizes by extendedScale; MINIMALE keeps the base sizes.
 */
public enum SizeMode {
    EXTENDED("e"),
    MINIMALE("m"),
    ;

    private String code;

    private SizeMode(String code) {
        this.code = code;
    }
}
