/*
 * Rebuilds a notification from a received broadcast intent. The intent is decoded into a
 * NotificationOutput, which builds the notification and then shows it along with the campaign id
 * read from the same intent.
 */
package com.batch.android;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.batch.android.a.KeepName;
import com.batch.android.localcampaigns.output.NotificationOutput;

@KeepName
public class AlarmNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            NotificationOutput action = NotificationOutput.fromIntent(intent);
            String campaignToken = NotificationOutput.getCampaignId(intent);
            if (action != null) {
                Notification notification = action.buildNotification(context);
                // A null result from buildNotification means nothing is shown. The campaign token
                // is read even when it ends up unused.
                if (notification != null) {
                    action.showNotification(context, campaignToken, notification);
                }
            }
        }
    }
}
