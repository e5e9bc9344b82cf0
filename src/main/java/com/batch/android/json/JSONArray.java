package com.batch.android.json;

/**
 * The library's JSON array
 */
public class JSONArray extends org.json.JSONArray
{
}
