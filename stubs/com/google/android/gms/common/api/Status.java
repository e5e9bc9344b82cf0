// Stand-in for Google Play Services' Status: the status code of a call, 0 on success.
package com.google.android.gms.common.api;

public final class Status implements Result
{
    private final int statusCode;

    public Status(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public boolean isSuccess()
    {
        // Play services counts any code of 0 or below as success.
        return statusCode == 0;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
