/*
 * Builds and posts local-campaign notifications with the support library's NotificationCompat
 * builder and NotificationManagerCompat instead of the platform Notification.Builder. It inherits
 * payload parsing, the flag and icon helpers, scheduling and channel creation from
 * NotificationOutput. It overrides only the building and posting steps, so the inherited
 * performAction ends up calling this class's buildNotification and then its showNotification.
 * Optional builder methods are probed by reflection because the support library present at runtime
 * may not have them.
 */
package com.batch.android.localcampaigns.output;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.batch.android.core.Logger;
import com.batch.android.core.ReflectionHelper;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.localcampaigns.model.LocalCampaign;
import com.batch.android.module.PushModule;

/**
 * Notification Output that use the support compat library
 */

public class CompatNotificationOutput extends NotificationOutput
{

    /**
     * Package-private: NotificationOutput.create makes instances when the NotificationCompat class
     * is on the classpath. The superclass constructor parses the payload and throws JSONException
     * when it has no body.
     */
    CompatNotificationOutput( @NonNull
                              JSONObject notificationBody ) throws JSONException
    {
        super( notificationBody );
    }

    // COMPAT NOTIFICATION BUILDING
    // ---------------------------------------------------->

    @SuppressWarnings( "deprecation" )
    @Override
    public Notification buildNotification( @NonNull Context context )
    {
        int flags = getDefaultFlags();
        int icon = getSmallIcon( context );

        int color = PushModule.getInstance().getNotificationColor();

        // The defaults come from getDefaultFlags, so a payload that leaves mute at its default
        // gets lights only. The notification cancels itself when tapped and alerts only the first
        // time if it is reposted under the same id.
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder( context ).setDefaults( flags )
                                                                                           .setWhen( System
                                                                                                             .currentTimeMillis() )
                                                                                           .setTicker( content.body )
                                                                                           .setContentText( content.body )
                                                                                           .setSmallIcon( icon )
                                                                                           .setOnlyAlertOnce( true )
                                                                                           .setAutoCancel( true );

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage( context.getPackageName() );
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT );

        // The null check keeps a missing launch PendingIntent from being set as the tap action;
        // the notification is then built without one.
        if ( pendingIntent != null )
        {
            notifBuilder.setContentIntent( pendingIntent );
        }
        // A color of -1 is treated as unset and leaves the system accent untouched.
        if ( color != -1 && ReflectionHelper.hasMethod( notifBuilder, "setColor" ) == true )
        {
            // Only set the color if the support library's builder provides it
            notifBuilder.setColor( color );
        }
        if ( content.title != null )
        {
            notifBuilder.setContentTitle( content.title );
        }
        if ( content.category != null )
        {
            notifBuilder.setCategory( content.category );
        }
        // The timestamp set with setWhen is only displayed when the builder supports setShowWhen.
        if ( ReflectionHelper.hasMethod( notifBuilder, "setShowWhen" ) == true )
        {
            notifBuilder.setShowWhen( true );
        }
        // Every local notification names the _BATCHSDK_DEFAULT channel, which showNotification
        // creates before posting. On Android 8.0 or later with a support library that has no
        // setChannelId, no channel can be attached, so only a warning is logged.
        if ( ReflectionHelper.hasMethod( notifBuilder, "setChannelId" ) == true )
        {
            notifBuilder.setChannelId( "_BATCHSDK_DEFAULT" );
        }
        else if ( Build.VERSION_CODES.O <= Build.VERSION.SDK_INT )
        {
            Logger.warning( false, "Batch.Push: Your application is running on Android 8.0, but the support library version is lesser than 26.0.0. If your application targets API level 26 or higher, notifications might not be displayed." );
        }


        return notifBuilder.build();
    }

    @Override
    public boolean performAction( LocalCampaign campaign )
    {
	    return super.performAction( campaign );
    }

    @Override
    public void showNotification( Context context, String campaignID, Notification notification )
    {
        NotificationManagerCompat notificationMgrCompat = NotificationManagerCompat.from( context );

        // The id comes from the collapse id when present, otherwise from the campaign id, so
        // posting again with the same key replaces the earlier notification under the "batch" tag.
        // When both are null, every such notification shares id -1.
        int notificationId = -1;

        if (content.collapseId != null)
        {
            notificationId = content.collapseId.hashCode();
        }
        else if (campaignID != null)
        {
            notificationId = campaignID.hashCode();
        }

        // On Android 8.0 or later the channel must exist before notify, or the notification is not
        // shown.
        createChannel( context );
        notificationMgrCompat.notify( "batch", notificationId, notification );
    }
}
