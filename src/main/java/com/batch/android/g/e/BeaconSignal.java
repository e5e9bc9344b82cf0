package com.batch.android.g.e;

import com.batch.android.localcampaigns.model.LocalCampaign;

import java.util.Collections;

/**
 * Signal: a known beacon was seen
 */
public class BeaconSignal extends Signal
{
    public BeaconSignal(String beaconId)
    {
        // Covers exactly one beacon, in a set that cannot be changed.
        super(LocalCampaign.TriggerType.BEACON, Collections.singleton(beaconId));
    }
}
