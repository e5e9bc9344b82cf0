package com.batch.android.request;

import android.content.Context;

import com.batch.android.body.FormUrlEncodedBody;
import com.batch.android.body.JsonRequestBody;
import com.batch.android.event.Event;
import com.batch.android.i.EventTracker;
import com.batch.android.json.JSONArray;
import com.batch.android.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startRequestPayload() throws Exception
    {
        JSONObject json = new StartRequest(context, true, "p42", false).toJson();

        assertEquals("START", json.getString("type"));
        assertTrue(json.getBoolean("push"));
        assertEquals("p42", json.getString("pushId"));
        // With the second argument false, pushId is left out even though an id is given.
        assertFalse(new StartRequest(context, false, "p42", false).toJson().has("pushId"));
    }

    @Test
    public void pushRequestSendsTokenAndNotificationTypes() throws Exception
    {
        JSONObject json = new PushRequest(context, "token-1").toJson();
        assertEquals("PUSH", json.getString("type"));
        assertEquals("token-1", json.getString("tok"));
        // Nothing stored: sound, vibration, lights and alert
        assertEquals(15, json.getInt("nty"));

        // commit() writes synchronously, so the next PushRequest already reads the stored string
        // "5" and sends it as the number 5.
        context.getSharedPreferences("com.batch.android", Context.MODE_PRIVATE).edit().putString("push.notiftype", "5").commit();
        assertEquals(5, new PushRequest(context, "token-1").toJson().getInt("nty"));
    }

    @Test
    public void trackingRequestSendsTrackedEvents() throws Exception
    {
        Map<String, Object> data = new HashMap<>();
        // The value is itself a JSON string; it is sent as a string, which is why the assertion
        // below parses it again.
        data.put("data", "{\"id\":\"tignes\",\"type\":\"zone\"}");
        EventTracker.getInstance().track("_GEOFENCE_ENTER", data);
        List<Event> events = EventTracker.getInstance().getEvents();
        // The tracker is a shared singleton that may still hold events from other tests, so only
        // the last one, the event just tracked, is used.
        Event tracked = events.get(events.size() - 1);
        // Epoch 0 in a zone nine hours ahead of GMT, so its sent date reads 09:00 on 1970-01-01
        // rather than midnight.
        Event old = new Event("_START", new Date(0), TimeZone.getTimeZone("Asia/Tokyo"), null, null, null, true);

        JSONObject evts = new TrackingRequest(context, Arrays.asList(tracked, old)).toJson().getJSONObject("evts");

        // The request sorts events into "new" and "old" itself; the list order given above does
        // not decide it.
        org.json.JSONObject sent = ((JSONArray) evts.get("new")).getJSONObject(0);
        assertEquals(tracked.getId(), sent.getString("id"));
        assertEquals("_GEOFENCE_ENTER", sent.getString("name"));
        assertEquals("tignes", new JSONObject(sent.getJSONObject("params").getString("data")).getString("id"));
        assertEquals(tracked.getSessionId(), sent.getString("session"));
        assertEquals(tracked.getTimestamp(), sent.getLong("ts"));
        assertTrue(sent.has("sDate"));

        org.json.JSONObject sentOld = ((JSONArray) evts.get("old")).getJSONObject(0);
        // The date keeps the event's own time zone
        assertEquals("1970-01-01T09:00:00.000+0900", sentOld.getString("date"));
        // A null params map is sent as an explicit JSON null, while the missing session key is
        // left out entirely.
        assertTrue(sentOld.isNull("params"));
        assertFalse(sentOld.has("session"));
    }

    @Test
    public void bodiesGiveTheirBytesAndContentTypes() throws Exception
    {
        Map<String, String> params = new HashMap<>();
        params.put("station", "Val d'Isère");
        FormUrlEncodedBody form = new FormUrlEncodedBody(params);
        // Standard form encoding: the space becomes "+", the apostrophe "%27", and è its two UTF-8
        // bytes "%C3%A8".
        assertEquals("station=Val+d%27Is%C3%A8re", new String(form.toBytes(), StandardCharsets.UTF_8));
        assertEquals("application/x-www-form-urlencoded", form.getContentType());
        params.put("neige", "oui");
        // HashMap gives no fixed order, so the pairs are compared as a set split on "&", not as
        // one string.
        List<String> pairs = Arrays.asList(new String(new FormUrlEncodedBody(params).toBytes(), StandardCharsets.UTF_8).split("&"));
        assertEquals(2, pairs.size());
        assertTrue(pairs.contains("neige=oui"));

        JsonRequestBody json = new JsonRequestBody(new JSONObject(Collections.singletonMap("piste", "Noire é")));
        assertEquals("{\"piste\":\"Noire é\"}", new String(json.toBytes(), StandardCharsets.UTF_8));
        assertEquals("application/json", json.getContentType());
    }
}
