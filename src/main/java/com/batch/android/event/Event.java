package com.batch.android.event;

import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A tracked event, as the tracking request sends it
 */
public class Event
{
    /**
     * A random id per instance, so two events with the same name and date stay distinct.
     */
    private String id = UUID.randomUUID().toString();

    private String name;

    private Date date;

    /**
     * The zone is kept apart because a Date holds no zone, and the local time must be rebuilt from
     * both.
     */
    private TimeZone timezone;

    private String parameters;

    private Date sessionDate;

    private String sessionId;

    private boolean old;

    /**
     * @param parameters JSON object text, or null
     * @param old true for an event of an earlier session
     */
    public Event(String name, Date date, TimeZone timezone, String parameters, Date sessionDate, String sessionId, boolean old)
    {
        this.name = name;
        this.date = date;
        this.timezone = timezone;
        this.parameters = parameters;
        this.sessionDate = sessionDate;
        this.sessionId = sessionId;
        this.old = old;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Date getDate()
    {
        return date;
    }

    public TimeZone getTimezone()
    {
        return timezone;
    }

    public long getTimestamp()
    {
        // Milliseconds since the epoch; the date must not be null.
        return date.getTime();
    }

    public String getParameters()
    {
        return parameters;
    }

    public Date getSessionDate()
    {
        return sessionDate;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public boolean isOld()
    {
        return old;
    }
}
