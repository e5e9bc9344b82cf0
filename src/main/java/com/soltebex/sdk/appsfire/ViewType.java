package com.soltebex.sdk.appsfire;

/**
 * SQUARE builds a screenshot with a bottom bar; BANNER builds a single row.
 */
public enum ViewType {
    BANNER("b"),
    SQUARE("f")
    ;

    private String code;

    private ViewType(String code) {
        this.code = code;
    }
}
