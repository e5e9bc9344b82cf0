// Stand-in for Google Play Services' GoogleApiClient: a connection to the device's services, which are always reachable here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks)
    {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext()
    {
        return context;
    }

    public synchronized void connect()
    {
        if (!connected) {
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                // Called at once on the connecting thread, whereas Play services calls back later
                // on the main looper.
                callback.onConnected(null);
            }
        }
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit)
    {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("blockingConnect must not be called on the UI thread");
        }
        connect();
        return new ConnectionResult();
    }

    public synchronized void disconnect()
    {
        connected = false;
    }

    public synchronized boolean isConnected()
    {
        return connected;
    }

    public static final class Builder
    {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions> api)
        {
            return this;
        }

        public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options)
        {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback)
        {
            callbacks.add(callback);
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(context, callbacks) {};
        }
    }
}
