// Stand-in for Google Play Services' Api: names a service a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions>
{
    public interface ApiOptions
    {
    }
}
