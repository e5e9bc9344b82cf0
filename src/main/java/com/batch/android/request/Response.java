package com.batch.android.request;

import android.content.Context;

import com.batch.android.json.JSONObject;

/**
 * A server's reply to a request
 */
public abstract class Response
{
    private Context context;

    /**
     * Only the context is stored here; subclasses read the type and JSON themselves.
     */
    protected Response(Context context, RequestType type, JSONObject json)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }
}
