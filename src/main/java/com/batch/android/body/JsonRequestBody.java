package com.batch.android.body;

import com.batch.android.core.Encoding;
import com.batch.android.json.JSONObject;

/**
 * JSON request body
 */
public class JsonRequestBody implements Body
{
    /**
     * JSONObject containing the data
     */
    private JSONObject json;

    /**
     * Get the Http request body
     * @return data
     */
    @Override
    public Object getBody()
    {
        return getJson();
    }

    /**
     * Constructor
     */
    public JsonRequestBody()
    {
        this(new JSONObject());
    }

    /**
     * Constructor
     * @param json Json object containing data
     */
    public JsonRequestBody(JSONObject json)
    {
        // Null is rejected here, so getBody, getJson and toBytes never see a null object.
        if (json == null) {
            throw new NullPointerException("Null data");
        }

        this.json = json;
    }

    @Override
    public byte[] toBytes()
    {
        // The object is serialized on every call, so changes made through getJson after
        // construction show up in the bytes.
        return Encoding.stringToBytes(json.toString());
    }

    @Override
    public String getContentType()
    {
        return "application/json";
    }

    /**
     * Get the JSON data
     * @return JSON data
     */
    public JSONObject getJson()
    {
        return json;
    }
}
