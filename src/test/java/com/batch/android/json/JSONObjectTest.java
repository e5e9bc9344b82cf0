package com.batch.android.json;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class JSONObjectTest
{
    @Test
    public void copyIsIndependentAndNestedObjectsAreTheLibrarysType() throws Exception
    {
        // The copy gets its own key set, so putting "c" into it must leave the source without that
        // key.
        JSONObject source = new JSONObject("{\"a\":1,\"nested\":{\"b\":2}}");
        JSONObject copy = new JSONObject(source);
        copy.put("c", 3);

        assertFalse(source.has("c"));
        assertEquals(2, copy.getJSONObject("nested").getInt("b"));
        // The nested object must come back through optJSONObject as well as getJSONObject, not
        // only through the throwing getter.
        assertEquals(2, copy.optJSONObject("nested").getInt("b"));
        // Set equality ignores order, so this checks which keys are present, not their insertion
        // order.
        assertEquals(new LinkedHashSet<>(Arrays.asList("a", "nested", "c")), copy.keySet());
    }

    @Test
    public void reallyOptGettersTellMissingAndNullFromValues() throws Exception
    {
        // "i" holds the string "12", so reallyOptInteger must parse numeric strings; "bad" cannot
        // be parsed and falls back to the given default of 7.
        JSONObject json = new JSONObject("{\"s\":\"x\",\"n\":null,\"i\":\"12\",\"d\":2.5,\"bad\":\"abc\"}");

        assertEquals("x", json.reallyOptString("s", null));
        // A JSON null reads as null, not as the text "null".
        assertNull(json.reallyOptString("n", null));
        assertNull(json.reallyOptString("missing", null));
        assertEquals(Integer.valueOf(12), json.reallyOptInteger("i", null));
        assertEquals(Integer.valueOf(7), json.reallyOptInteger("bad", 7));
        assertNull(json.reallyOptInteger("n", null));
        assertEquals(Double.valueOf(2.5), json.reallyOptDouble("d", null));
        assertNull(json.reallyOptDouble("missing", null));
    }

    @Test
    public void failuresThrowTheLibrarysException()
    {
        try
        {
            new JSONObject("{not json");
            // Reached only if the constructor did not throw.
            fail();
        }
        catch (JSONException expected)
        {
        }
        try
        {
            new JSONObject().getJSONObject("missing");
            fail();
        }
        catch (JSONException expected)
        {
        }
    }
}
