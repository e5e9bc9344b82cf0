package com.batch.android.json;

/**
 * Thrown by the library's JSON classes
 */
public class JSONException extends org.json.JSONException
{
    /**
     * Carries only a message; org.json errors are wrapped by copying their message.
     */
    public JSONException(String message)
    {
        super(message);
    }
}
