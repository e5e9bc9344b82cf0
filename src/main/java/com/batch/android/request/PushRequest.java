/*
 * Builds the push-token request by adding the token and a notification-type integer to the JSON
 * from the base Request. The type comes from the stored "push.notiftype" preference. When that
 * preference is absent or cannot be parsed, the value for the set of all PushNotificationType
 * constants is sent instead.
 */
package com.batch.android.request;

import android.content.Context;

import com.batch.android.PushNotificationType;
import com.batch.android.core.Logger;
import com.batch.android.core.Preferences;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

import java.util.EnumSet;

/**
 * Push tracking request
 */
public class PushRequest extends Request
{
    /**
     * Push token
     */
    private String pushToken;

    /**
     * Request type : push
     */
    public PushRequest(Context context, String pushToken)
    {
        super(context, RequestType.PUSH);

        // The token is required, because toJson always writes it under "tok".
        if (pushToken == null) {
            throw new NullPointerException("pushtoken==null");
        }

        this.pushToken = pushToken;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // The base request's JSON is extended here rather than replaced, so its fields are kept.
        JSONObject json = super.toJson();

        json.put("tok", this.pushToken);
        json.put("nty", getNotifType());

        return json;
    }

    /**
     * Get the notification types enabled by the user
     * @return notification types
     */
    private int getNotifType() {
        try {
            // The preference is stored as a string and converted back to an int below.
            String notifTypeString = Preferences.getInstance(getContext()).get("push.notiftype");
            if (notifTypeString != null) {
                // A non-numeric stored value throws NumberFormatException here, and the catch
                // below turns it into the default.
                return Integer.parseInt(notifTypeString);
            }
            else {
                return PushNotificationType.toValue(EnumSet.allOf(PushNotificationType.class)); // return default value
            }
        }
        catch (Exception e) {
            // Any failure, including while reading preferences, is logged and falls back to the
            // same default as a missing value.
            Logger.error("Error while computing notif type", e);
            return PushNotificationType.toValue(EnumSet.allOf(PushNotificationType.class)); // return default value
        }
    }
}
