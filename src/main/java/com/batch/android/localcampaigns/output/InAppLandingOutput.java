/*
 * Shows a local campaign's in-app message as soon as the campaign triggers. performAction builds a
 * message JSON from this output's payload and adds the campaign's event data under the "ed" key.
 * It pairs that with a custom payload JSON, or an empty one, and passes the resulting
 * BatchInAppMessage to MessagingModule for display. It returns true once the message is handed
 * over, and false when any JSON step throws.
 */
package com.batch.android.localcampaigns.output;

import android.support.annotation.NonNull;

import com.batch.android.BatchInAppMessage;
import com.batch.android.core.Logger;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.localcampaigns.model.LocalCampaign;
import com.batch.android.module.MessagingModule;

/**
 * An output that directly displays the in-app message contained in its payload
 */
public class InAppLandingOutput extends LocalCampaign.Output
{
   
    public InAppLandingOutput( @NonNull
                               JSONObject landingOutput )
    {
        super( landingOutput );
    }

    @Override
    public boolean performAction( LocalCampaign campaign )
    {
        try
        {
            JSONObject messageJSON = new JSONObject( payload );
            messageJSON.put( "ed", campaign.eventData );

            JSONObject customPayload;
            // A campaign without a custom payload still gets an empty object, so BatchInAppMessage
            // always receives a non-null payload.
            if ( campaign.customPayload != null )
            {
                customPayload = new JSONObject( new JSONObject( campaign.customPayload ) );
            }
            else
            {
                customPayload = new JSONObject();
            }

            BatchInAppMessage inAppMessage = new BatchInAppMessage( messageJSON, customPayload );
            MessagingModule.getInstance().displayInAppMessage( inAppMessage );

            return true;
        }
        catch ( JSONException e )
        {
            // The failure is logged and reported as false so the caller knows nothing was
            // displayed.
            Logger.internal( "Local Campaigns - Landing Output: Could not copy custom payload", e );
        }

        return false;
    }
}
