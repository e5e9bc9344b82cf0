package com.batch.android.i;

import com.batch.android.g.e.Signal;
import com.batch.android.localcampaigns.model.LocalCampaign;

import java.util.ArrayList;
import java.util.List;

/**
 * Local campaigns' signal dispatcher: runs the output of each campaign whose trigger the signal
 * satisfies
 */
public final class SignalDispatcher
{
    private static final SignalDispatcher instance = new SignalDispatcher();

    /**
     * volatile and only ever replaced whole, so dispatch reads a stable list without locking.
     */
    private volatile List<LocalCampaign> campaigns = new ArrayList<>();

    public static SignalDispatcher getInstance()
    {
        return instance;
    }

    /**
     * Sets the campaigns that signals may trigger, replacing the earlier ones
     */
    public void setCampaigns(List<LocalCampaign> campaigns)
    {
        // Copied, so later changes to the caller's list do not reach dispatching.
        this.campaigns = new ArrayList<>(campaigns);
    }

    public void dispatch(Signal signal)
    {
        for (LocalCampaign campaign : campaigns)
        {
            // Campaigns without an output are skipped; every other satisfied campaign performs,
            // not just the first.
            if (campaign.output != null && signal.satisfies(campaign))
            {
                campaign.output.performAction(campaign);
            }
        }
    }
}
