/*
 * Turns a local campaign's notification payload into an Android notification and either posts it
 * at once or schedules it with AlarmManager. create picks the support-library subclass when
 * NotificationCompat is present, and the constructor parses the JSON into a NotificationContent,
 * rejecting payloads without a body. Without a delay, performAction builds through getDefaultFlags
 * and getSmallIcon and then calls showNotification, which creates the default channel and posts
 * under the "batch" tag. With a delay, it stores the raw payload and campaign id in a broadcast
 * intent, and fromIntent and getCampaignId read them back.
 */
package com.batch.android.localcampaigns.output;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.batch.android.AlarmNotificationBroadcastReceiver;
import com.batch.android.core.Logger;
import com.batch.android.core.ReflectionHelper;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.localcampaigns.model.LocalCampaign;
import com.batch.android.module.PushModule;
import com.batch.android.lifecycle.ActivityTracker;

import java.util.Calendar;

/**
 * Represent a notification output
 */
public class NotificationOutput extends LocalCampaign.Output
{

    // Keys
    private static final String notificationPayloadKey = "NOTIFICATION_PAYLOAD";
    /**
     * These are the extra keys written by performAction and read back by fromIntent and
     * getCampaignId; both sides must use the same strings.
     */
    private static final String campaignIdKey          = "CAMPAIGN_ID";

    // CONSTS
    private static final String outputVersionKey       = "OUTPUT_VERSION";

    /*
     * Create a new notification output, using the support library when available
     */
    @Nullable
    public static NotificationOutput create( @NonNull
    JSONObject notificationOutput )
    {
        // Returns null instead of throwing when the payload is invalid, for example when it lacks
        // a body.
        NotificationOutput output = null;
        try
        {
            // The class is checked at runtime, so the same code works with or without the support
            // library in the app.
            if ( ReflectionHelper.isClassPresent( "android.support.v4.app.NotificationCompat" ) )
            {
                output = new CompatNotificationOutput( notificationOutput );
            }
            else
            {
                output = new NotificationOutput( notificationOutput );
            }
        }
        catch ( JSONException e )
        {
            Logger.error( true, "Invalid notification payload : " + e.toString() );
            output = null;
        }

        return output;
    }

    @NonNull
    protected NotificationContent content;

    /**
     * The payload is parsed during construction, so content is set for any instance that exists,
     * and a missing body fails here.
     */
    NotificationOutput( @NonNull
    JSONObject notificationBody ) throws JSONException
    {
        super( notificationBody );
        parsePayload( notificationBody );
    }

    // Notification Building Methods
    // ---------------------------------------------------->

    // Return default flags based on user's options
    protected int getDefaultFlags()
    {
        // Lights are always on. Unmuted adds vibration, and the default sound is added only when
        // no custom sound is named. Because mute defaults to true in parsePayload, a payload
        // without "mute" yields lights only.
        int defaults = Notification.DEFAULT_LIGHTS;
        if ( !content.mute )
        {
            defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

            if ( content.sound == null )
            {
                // No custom sound: use the default one
                defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
            }
        }

        return defaults;
    }

    // Return the schedule date for notification if needed
    @Nullable
    protected Calendar getScheduleDate()
    {
        Calendar scheduleCalendar = null;
        if ( content.delay != null )
        {
            scheduleCalendar = Calendar.getInstance();
            // The delay is in seconds and is truncated by intValue: 90.7 schedules the
            // notification 90 seconds from now. A null delay means no date, and performAction then
            // shows the notification immediately.
            scheduleCalendar.add( Calendar.SECOND, content.delay.intValue() );
        }
        return scheduleCalendar;
    }

    // Return the small icon of the notification
    protected int getSmallIcon( @NonNull
    Context context )
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        int icon = PushModule.getInstance().getSmallIconResourceId();
        // Zero means PushModule has no configured icon, so the application's manifest icon is used
        // instead.
        if ( icon == 0 )
        {
            Logger.warning( false,
                "Batch.Push : Unable to find icon of the application. Did you correctly set your application icon in the manifest?" );
            icon = applicationInfo.icon;
        }
        return icon;
    }

    // Return the notification builded from injected Json.
    public Notification buildNotification( @NonNull
    Context context )
    {
        int flags = getDefaultFlags();
        int icon = getSmallIcon( context );

        int color = PushModule.getInstance().getNotificationColor();

        // This is the platform builder path used when the support library is absent. Features
        // newer than the running API level are gated by version checks here rather than by
        // reflection.
        @SuppressWarnings( "deprecation" )
        Notification.Builder notifBuilder = new Notification.Builder( context ).setWhen( System.currentTimeMillis() )
                                                                                .setDefaults( flags )
                                                                                .setTicker( content.body )
                                                                                .setContentText( content.body )
                                                                                .setSmallIcon( icon )
                                                                                .setOnlyAlertOnce( true )
                                                                                .setAutoCancel( true );

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage( context.getPackageName() );
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT );

        // Color
        if ( color != -1 && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT )
        {
            notifBuilder.setColor( color );
        }
        if ( pendingIntent != null )
        {
            notifBuilder.setContentIntent( pendingIntent );
        }
        if ( content.title != null )
        {
            notifBuilder.setContentTitle( content.title );
        }

        if ( Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && content.category != null )
        {
            notifBuilder.setCategory( content.category );
        }

        // Channel ids only exist from Android 8.0 on; showNotification creates this channel before
        // posting.
        if ( Build.VERSION_CODES.O <= Build.VERSION.SDK_INT )
        {
            notifBuilder.setChannelId( "_BATCHSDK_DEFAULT" );
        }

        // Notification.Builder has build only from Jelly Bean on, so older devices use the
        // deprecated getNotification.
        return ( Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT ) ? notifBuilder.build() : notifBuilder.getNotification();
    }

    @Override
    public boolean performAction( LocalCampaign campaign )
    {
        // Building and posting need a context. When the tracker has none, the action reports
        // failure and nothing is scheduled.
        Context context = ActivityTracker.getInstance().getContext();
        if ( context == null )
        {
            // Verify if the context is here.
            return false;
        }

        Calendar calendar = getScheduleDate();
        if ( calendar == null )
        {
            Notification notification = buildNotification( context );

            showNotification( context, campaign.id, notification );
        }
        else
        {
            // Schedule notification
            long futureInMillis = calendar.getTimeInMillis();
            // Without an AlarmManager the delayed notification cannot be scheduled, so false is
            // returned.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
            if ( alarmManager == null )
            {
                return false;
            }
            Intent notificationIntent = new Intent( context, AlarmNotificationBroadcastReceiver.class );

            // The alarm carries the raw payload and the campaign id rather than a built
            // Notification; fromIntent and getCampaignId read them back from this intent.
            notificationIntent.putExtra( notificationPayloadKey, payload.toString() );
            notificationIntent.putExtra( campaignIdKey, campaign.id );

            // Request code 0 with FLAG_UPDATE_CURRENT makes every scheduled local notification use
            // the same PendingIntent. A later schedule therefore updates its extras, and the alarm
            // set with it replaces the earlier one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast( context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT );

            // From Android 6.0 on, setAndAllowWhileIdle lets the alarm fire during Doze, and older
            // versions use plain set. RTC_WAKEUP wakes the device at the wall-clock time.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            {
                alarmManager.setAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent );
            }
            else
            {
                alarmManager.set( AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent );
            }
        }
        return true;
    }

    // Display the notification
    public void showNotification( Context context, String campaignID, Notification notification )
    {
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context
                                                                                                      .getSystemService( Context.NOTIFICATION_SERVICE );
        if ( notificationManager != null )
        {
            // Example: collapseID "promo" gives "promo".hashCode(), so two campaigns sharing that
            // collapse id replace each other, while campaigns without one are keyed by their own
            // id. With neither, every notification uses -1.
            int notificationId = -1;

            if ( content.collapseId != null )
            {
                notificationId = content.collapseId.hashCode();
            }
            else if (campaignID != null)
            {
                notificationId = campaignID.hashCode();
            }

            // The channel is created before notify because a notification naming a missing channel
            // is not shown on Android 8.0 or later.
            createChannel( context );
            notificationManager.notify( "batch", notificationId, notification );
        }

    }

    // Create the channel that every local notification names, before one is posted
    protected static void createChannel( Context context )
    {
        // Android treats creating an existing channel again as an update, so calling this before
        // each post does not duplicate the channel.
        if ( Build.VERSION_CODES.O <= Build.VERSION.SDK_INT )
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
            notificationManager.createNotificationChannel( new NotificationChannel( "_BATCHSDK_DEFAULT", "Notifications",
                NotificationManager.IMPORTANCE_DEFAULT ) );
        }
    }

    // Deserialization
    // ---------------------------------------------------->

    @NonNull
    private void parsePayload( @NonNull
    JSONObject json ) throws JSONException
    {
        // Content
        String body = json.reallyOptString( "body", null );
        // A missing body aborts construction; create turns the resulting JSONException into a null
        // output.
        if ( body == null )
        {
            throw new JSONException( "Invalid body" );
        }
        content = new NotificationContent( body );

        // Title
        content.title = json.optString( "title", null );
        // The subtitle is parsed but not used by either builder here.
        content.subtitle = json.optString( "subtitle", null );

        // Notifications are muted unless the payload sets "mute" to false, which getDefaultFlags
        // reads.
        content.mute = json.optBoolean( "mute", true );

        // Sound
        content.sound = json.optString( "sound", null );

        // Collapse
        content.collapseId = json.optString( "collapseID", null );

        // Delay, in seconds
        content.delay = json.reallyOptDouble( "delay", null );

        // Category
        content.category = json.optString( "category", null );

        // UserInfo
        content.userInfo = json.optJSONObject( "userInfo" );
    }

    // Static utils methods
    // ---------------------------------------------------->

    /**
     * Return a NotificationOutput from the specified Intent.<br/>
     * Returns null if no output could be read.
     */
    public static NotificationOutput fromIntent( @NonNull
    Intent intent )
    {
        NotificationOutput output = null;

        Bundle intentBundle = intent.getExtras();

        if ( intentBundle != null )
        {
            // Any failure, including a missing or malformed payload string, is caught and logged,
            // and the output stays null.
            try
            {
                String notificationPayload = intentBundle.getString( notificationPayloadKey );
                // create picks the builder variant again for the current runtime rather than
                // reusing the class chosen at scheduling time.
                output = NotificationOutput.create( new JSONObject( notificationPayload ) );
            }
            catch ( Exception e )
            {
                Logger.internal( "Can't deserialize object", e );
            }
        }

        return output;
    }

    /**
     * Return the campaign Id of a notification from the specified Intent.<br/>
     */
    public static String getCampaignId( @NonNull
    Intent intent )
    {
        String campaignId = null;

        Bundle intentBundle = intent.getExtras();

        if ( intentBundle != null )
        {
            // This is null when the intent has no extras or lacks the key, and showNotification
            // then falls back to the collapse id or -1.
            campaignId = intentBundle.getString( campaignIdKey );
        }

        return campaignId;
    }
}
