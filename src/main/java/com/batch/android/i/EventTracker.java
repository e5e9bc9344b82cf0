package com.batch.android.i;

import com.batch.android.event.Event;
import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Internal event tracker: keeps each tracked event, in the session of this run, for the tracking
 * request
 */
public final class EventTracker
{
    private static final EventTracker instance = new EventTracker();

    /**
     * One session per process: its id and date are fixed when the class loads and shared by every
     * event.
     */
    private final String sessionId = UUID.randomUUID().toString();

    private final Date sessionDate = new Date();

    private final List<Event> events = new ArrayList<>();

    public static EventTracker getInstance()
    {
        return instance;
    }

    /**
     * Tracks an event now
     *
     * @param name   event name, internal ones start with "_"
     * @param params event parameters, sent as a JSON object
     */
    public synchronized void track(String name, Map<String, Object> params)
    {
        // Turned into JSON text now, so later changes to the map do not alter the tracked event.
        String parameters = params == null ? null : new JSONObject(params).toString();
        events.add(new Event(name, new Date(), TimeZone.getDefault(), parameters, sessionDate, sessionId, false));
    }

    /**
     * @return the tracked events, oldest first
     */
    public synchronized List<Event> getEvents()
    {
        // A copy, so a caller can iterate it while other threads keep tracking.
        return new ArrayList<>(events);
    }
}
