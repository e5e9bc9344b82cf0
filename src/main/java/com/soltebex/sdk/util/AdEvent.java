package com.soltebex.sdk.util;

/**
 * Events an ad activity broadcasts back to the ad that started it.
 */
public enum AdEvent {
    /**
     * Only these two events are sent back; the enum has no value for errors.
     */
    CLICKED,
    ClOSED
}
