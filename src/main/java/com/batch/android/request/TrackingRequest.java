/*
 * Serializes a non-empty list of events into the "evts" object of the base request JSON. Each
 * event becomes an object holding its id, a date formatted in the event's own timezone, its name
 * and parameters, plus an optional session date and session id, then a timestamp. Events are split
 * into a "new" array and an "old" array by isOld, and an array is written only when it holds at
 * least one event.
 */
package com.batch.android.request;

import android.content.Context;

import com.batch.android.core.Format;
import com.batch.android.event.Event;
import com.batch.android.json.JSONArray;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Request for sending events to our servers
 */
public class TrackingRequest extends Request
{
    /**
     * List of events
     */
    private List<Event> events;

    /**
     * Constructor
     * @param events list
     */
    public TrackingRequest(Context context, List<Event> events)
    {
        super(context, RequestType.TRACKING);

        // A null or empty list is rejected with a NullPointerException, so every request carries
        // at least one event.
        if (events == null || events.isEmpty())
        {
            throw new NullPointerException("Empty events");
        }

        // Copying the list keeps later changes to the caller's list out of this request.
        this.events = new ArrayList<>(events);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject payload = super.toJson();
        // Holds the "new" and "old" arrays and is placed under "evts" at the end.
        JSONObject json = new JSONObject();
        JSONArray newJson = new JSONArray();
        JSONArray oldJson = new JSONArray();

        // Let's prepare the payload
        // Events
        for (Event event : events)
        {
            JSONObject eventJSON = new JSONObject();

            // Put the tracking id
            Calendar calendar = Calendar.getInstance(event.getTimezone());
            // The calendar uses the event's timezone, so the formatted date carries that zone's
            // offset instead of the device default.
            calendar.setTime(event.getDate());
            eventJSON.put("id", event.getId());
            // Put the date with the event timezone offset
            eventJSON.put("date", Format.formatDate(calendar.getTime(), calendar.getTimeZone()));
            eventJSON.put("name", event.getName());

            // Session
            if (event.getSessionDate() != null)
            {
                // Unlike "date", the session date is formatted without an explicit timezone
                // argument.
                eventJSON.put("sDate", Format.formatDate(event.getSessionDate()));
            }

            String params = event.getParameters();

            // Params
            if (params != null)
            {
                // The stored parameters are a JSON string; if it is malformed, the JSONException
                // thrown here leaves toJson without a payload.
                eventJSON.put("params", new JSONObject(params));
            }
            else
            {
                // JSONObject.NULL keeps the "params" key present even when an event has no
                // parameters.
                eventJSON.put("params", JSONObject.NULL);
            }

            // Session
            String session = event.getSessionId();
            if (session != null)
            {
                eventJSON.put("session", session);
            }

            // Dispatch the event into new/old
            if (event.isOld())
            {
                // isOld alone decides which array receives the event.
                oldJson.put(eventJSON);
            }
            else
            {
                newJson.put(eventJSON);
            }

            // Store the event timestamp
            eventJSON.put("ts", event.getTimestamp());
        }

        // Store
        if (newJson.length() > 0)
        {
            // If every event is old, "evts" holds only "old"; if none is old, it holds only "new".
            json.put("new", newJson);
        }
        if (oldJson.length() > 0)
        {
            json.put("old", oldJson);
        }

        payload.put("evts", json);

        return payload;
    }
}
