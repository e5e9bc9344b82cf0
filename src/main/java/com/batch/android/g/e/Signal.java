package com.batch.android.g.e;

import com.batch.android.localcampaigns.model.LocalCampaign;

import java.util.Set;

/**
 * A signal for the local campaigns: something happened about some geofence regions or beacons
 */
public abstract class Signal
{
    private final LocalCampaign.TriggerType type;

    private final Set<String> ids;

    protected Signal(LocalCampaign.TriggerType type, Set<String> ids)
    {
        this.type = type;
        // The set is kept as given, so later changes by the caller change what this signal
        // matches.
        this.ids = ids;
    }

    /**
     * @return true when the campaign's trigger is this type of signal about one of its ids
     */
    public boolean satisfies(LocalCampaign campaign)
    {
        // Both must match: a known id under another trigger type does not satisfy.
        return campaign.triggerType == type && ids.contains(campaign.triggerId);
    }
}
