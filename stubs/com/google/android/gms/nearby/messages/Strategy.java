// Stand-in for Google Play Services' Strategy: how Nearby scans; only Bluetooth Low Energy here.
package com.google.android.gms.nearby.messages;

public final class Strategy
{
    public static final Strategy BLE_ONLY = new Strategy();

    private Strategy()
    {
    }
}
