package com.batch.android.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * org.json's object, throwing the library's JSONException, with a copy constructor and optional
 * getters that tell a missing or null value from a present one
 */
public class JSONObject extends org.json.JSONObject
{
    public JSONObject()
    {
        super();
    }

    public JSONObject(Map copyFrom)
    {
        super(copyFrom);
    }

    /**
     * Parses a JSON object text
     */
    public JSONObject(String json) throws JSONException
    {
        // Parsed by org.json, then copied so the result is this class; a syntax error becomes the
        // library's JSONException.
        this(toMap(parse(json)));
    }

    /**
     * Shallow copy: the values are shared, the keys are not
     */
    public JSONObject(org.json.JSONObject copyFrom)
    {
        this(toMap(copyFrom));
    }

    private static org.json.JSONObject parse(String json) throws JSONException
    {
        try
        {
            return new org.json.JSONObject(json);
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e.getMessage());
        }
    }

    private static Map<String, Object> toMap(org.json.JSONObject json)
    {
        // LinkedHashMap keeps the keys in the source's iteration order.
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // opt returns the stored value, including the NULL sentinel for an explicit JSON null.
            map.put(key, json.opt(key));
        }
        return map;
    }

    private static JSONObject wrap(org.json.JSONObject json)
    {
        // Null passes through, and an object already of this class is returned itself, not copied.
        if (json == null || json instanceof JSONObject)
        {
            return (JSONObject) json;
        }
        // Other org.json objects are copied shallowly, so nested values stay shared.
        return new JSONObject(json);
    }

    public Set<String> keySet()
    {
        // A new set each call; changing it does not change the object.
        Set<String> keySet = new LinkedHashSet<>();
        Iterator<String> keys = keys();
        while (keys.hasNext())
        {
            keySet.add(keys.next());
        }
        return keySet;
    }

    /**
     * The other put overloads box their value and come here, so every put throws the library's
     * JSONException.
     */
    @Override
    public JSONObject put(String name, Object value) throws JSONException
    {
        try
        {
            super.put(name, value);
            return this;
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException
    {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException
    {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException
    {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException
    {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException
    {
        try
        {
            // Nested objects come back as this class, so their own getters throw the library's
            // exception too.
            return wrap(super.getJSONObject(name));
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject optJSONObject(String name)
    {
        return wrap(super.optJSONObject(name));
    }

    @Override
    public String getString(String name) throws JSONException
    {
        try
        {
            return super.getString(name);
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public int getInt(String name) throws JSONException
    {
        try
        {
            return super.getInt(name);
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public double getDouble(String name) throws JSONException
    {
        try
        {
            return super.getDouble(name);
        }
        catch (org.json.JSONException e)
        {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * @return the value as a string, or fallback when it is missing or null
     */
    public String reallyOptString(String name, String fallback)
    {
        // isNull is true both for a missing key and for JSON null; other values, numbers included,
        // come back as their text.
        return isNull(name) ? fallback : optString(name);
    }

    /**
     * @return the value as an integer, or fallback when it is missing, null or not a number
     */
    public Integer reallyOptInteger(String name, Integer fallback)
    {
        try
        {
            // getInt also converts a number held in a string, e.g. "42" gives 42.
            return isNull(name) ? fallback : Integer.valueOf(getInt(name));
        }
        catch (JSONException e)
        {
            // A value that is not a number gives the fallback instead of an exception.
            return fallback;
        }
    }

    /**
     * @return the value as a double, or fallback when it is missing, null or not a number
     */
    public Double reallyOptDouble(String name, Double fallback)
    {
        try
        {
            return isNull(name) ? fallback : Double.valueOf(getDouble(name));
        }
        catch (JSONException e)
        {
            return fallback;
        }
    }
}
