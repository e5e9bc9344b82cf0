package com.batch.android.request;

import android.content.Context;

import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

/**
 * Request to send a start tracking event
 */
public final class StartRequest extends Request
{
    /**
     * Specify if the start was a push open
     */
    private boolean push;

    /**
     * Push ID (sent only if push is true).
     */
    private String pushId;

    /**
     * Sent inverted under the "silent" key
     */
    private boolean silent;

    /**
     * Constructor
     */
    public StartRequest(Context context, boolean push, String pushId, boolean silent)
    {
        super(context, RequestType.START);

        this.push = push;
        this.pushId = pushId;
        this.silent = silent;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject payload = super.toJson();

        // The negation is sent, so a silent start yields "silent": false.
        payload.put("silent", !silent);
        payload.put("push", push);

        // The push ID is sent only for a push start, and only when it is non-empty. A null or ""
        // ID leaves the key out.
        if (push && pushId != null && !pushId.isEmpty())
        {
            payload.put("pushId", pushId);
        }

        return payload;
    }
}
