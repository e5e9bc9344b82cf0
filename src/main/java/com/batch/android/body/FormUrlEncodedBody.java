/*
 * Holds a copy of string parameters and turns them into a form-url-encoded request body. toBytes
 * joins each key and value, both passed through Format.urlEncode, as key=value pairs separated by
 * "&", then converts the string with Encoding.stringToBytes. The pairs follow HashMap iteration
 * order, so their order in the output is not defined.
 */
package com.batch.android.body;

import com.batch.android.core.Encoding;
import com.batch.android.core.Format;

import java.util.HashMap;
import java.util.Map;

/**
 * FormUrlEncoded request body
 */
public class FormUrlEncodedBody implements Body
{
    /**
     * Params map
     */
    private Map<String, String> params;

    /**
     * Get the Http request body
     * @return A Map
     */
    @Override
    public Object getBody()
    {
        // Returns the internal map itself, so entries changed through it also change what toBytes
        // encodes.
        return getParams();
    }

    /**
     * Constructor
     */
    public FormUrlEncodedBody()
    {
        // An empty map yields a body with no pairs, so toBytes converts an empty string.
        this(new HashMap<String, String>(0));
    }

    /**
     * Constructor
     * @param params params map
     */
    public FormUrlEncodedBody(Map<String, String> params)
    {
        // Copying the entries means later changes to the caller's map do not reach this body.
        this.params = new HashMap<>();

        // A null map is rejected here with a NullPointerException instead of failing later in
        // putAll.
        if (params == null) {
            throw new NullPointerException("Null params");
        }

        this.params.putAll(params);
    }

    /**
     * Get map params
     * @return map params
     */
    public Map<String, String> getParams()
    {
        return params;
    }

    @Override
    public byte[] toBytes()
    {
        StringBuilder sb = new StringBuilder();

        boolean firstEntry = true;

        // With the pairs a=1 and b=2, the loop builds "a=1&b=2": the flag skips the separator only
        // before the first pair.
        for (String param : params.keySet())
        {
            if (firstEntry)
            {
                firstEntry = false;
            }
            else
            {
                sb.append("&");
            }

            sb.append(Format.urlEncode(param));
            sb.append("=");
            sb.append(Format.urlEncode(params.get(param)));
        }

        return Encoding.stringToBytes(sb.toString());
    }

    @Override
    public String getContentType()
    {
        return "application/x-www-form-urlencoded";
    }
}
