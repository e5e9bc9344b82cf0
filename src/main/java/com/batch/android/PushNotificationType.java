package com.batch.android;

import java.util.EnumSet;

/**
 * The kinds of notification the user allows, sent as a bit mask
 */
public enum PushNotificationType {
    SOUND(1),
    VIBRATE(2),
    LIGHTS(4),
    ALERT(8);

    private final int value;

    PushNotificationType(int value) {
        this.value = value;
    }

    /**
     * Each constant is a distinct bit, e.g. SOUND and ALERT give 1 | 8 = 9; an empty set gives 0.
     */
    public static int toValue(EnumSet<PushNotificationType> types) {
        int value = 0;
        for (PushNotificationType type : types) {
            value |= type.value;
        }
        return value;
    }
}
