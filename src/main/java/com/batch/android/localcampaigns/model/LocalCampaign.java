package com.batch.android.localcampaigns.model;

import android.support.annotation.NonNull;

import com.batch.android.json.JSONObject;

/**
 * A campaign run on the device: when a signal satisfies its trigger, its output performs
 */
public class LocalCampaign
{
    /**
     * The signals that can trigger a campaign
     */
    public enum TriggerType
    {
        GEOFENCE_ENTER,
        GEOFENCE_EXIT,
        BEACON
    }

    public String id;

    /**
     * Trigger: a signal of this type about the geofence region or beacon of this id
     */
    public TriggerType triggerType;

    /**
     * Compared with the ids of a signal whose type equals triggerType.
     */
    public String triggerId;

    /**
     * May be null: the dispatcher then skips the campaign.
     */
    public Output output;

    public JSONObject eventData;

    public JSONObject customPayload;

    /**
     * What a campaign does once triggered
     */
    public static abstract class Output
    {
        /**
         * Not checked at runtime; the annotation only guides tools.
         */
        @NonNull
        protected JSONObject payload;

        public Output( @NonNull
                       JSONObject payload )
        {
            this.payload = payload;
        }

        /**
         * @return true when the action was performed or scheduled
         */
        public abstract boolean performAction( LocalCampaign campaign );
    }
}
