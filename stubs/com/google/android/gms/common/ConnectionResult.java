// Stand-in for Google Play Services' ConnectionResult: the outcome of a connection, opaque here.
package com.google.android.gms.common;

public final class ConnectionResult
{
}
