package com.batch.android.localcampaigns.output;

import com.batch.android.json.JSONObject;

/**
 * The content of a local notification
 */
public class NotificationContent
{
    public String body;

    public String title;

    public String subtitle;

    public boolean mute;

    public String sound;

    public String collapseId;

    /**
     * Delay before showing, in seconds; null shows at once
     */
    public Double delay;

    public String category;

    public JSONObject userInfo;

    /**
     * Only the body is required at construction; every other field starts at its Java default,
     * null or false.
     */
    public NotificationContent( String body )
    {
        this.body = body;
    }
}
