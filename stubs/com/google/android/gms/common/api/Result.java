// Stand-in for Google Play Services' Result: what a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result
{
}
