package com.batch.android.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text formats of the requests
 */
public final class Format
{
    /**
     * Encodes a form value: UTF-8, a space gives "+"
     */
    public static String urlEncode(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * ISO 8601 date in the device's time zone, with its offset
     */
    public static String formatDate(Date date)
    {
        return formatDate(date, TimeZone.getDefault());
    }

    /**
     * ISO 8601 date in the given time zone, with its offset, e.g. 2018-01-15T09:30:00.000+0100
     */
    public static String formatDate(Date date, TimeZone timeZone)
    {
        // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // ASCII digits whatever the user's locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
