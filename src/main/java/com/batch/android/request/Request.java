package com.batch.android.request;

import android.content.Context;

import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

/**
 * A request to the library's servers: its JSON payload starts with its type
 */
public abstract class Request
{
    private Context context;

    private RequestType type;

    protected Request(Context context, RequestType type)
    {
        this.context = context;
        this.type = type;
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * @return a new payload, which subclasses complete
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        // The type is written by its enum name, such as "GEOFENCES"; subclasses add to the
        // returned object so the type stays in the payload.
        json.put("type", type.name());
        return json;
    }
}
