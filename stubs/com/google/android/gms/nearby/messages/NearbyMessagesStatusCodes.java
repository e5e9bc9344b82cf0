// Stand-in for Google Play Services' NearbyMessagesStatusCodes: names the status codes of the Nearby stand-in.
package com.google.android.gms.nearby.messages;

public final class NearbyMessagesStatusCodes
{
    public static final int API_NOT_CONNECTED = 17;

    private NearbyMessagesStatusCodes()
    {
    }

    public static String getStatusCodeString(int statusCode)
    {
        return statusCode == API_NOT_CONNECTED ? "API_NOT_CONNECTED" : "unknown status code: " + statusCode;
    }
}
