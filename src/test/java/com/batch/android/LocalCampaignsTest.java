package com.batch.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.batch.android.g.e.GeofenceEnterSignal;
import com.batch.android.i.SignalDispatcher;
import com.batch.android.json.JSONObject;
import com.batch.android.localcampaigns.model.LocalCampaign;
import com.batch.android.localcampaigns.output.InAppLandingOutput;
import com.batch.android.localcampaigns.output.NotificationOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of local campaign outputs: immediate and delayed notifications, the body rule,
 * dispatch by trigger and the in-app landing dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCampaignsTest
{
    private Application app;

    private NotificationManager notifications;

    @Before
    public void startLibrary()
    {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // As a service of the library does while it runs
        Batch.onServiceCreate(app, false);
    }

    @After
    public void stopLibrary()
    {
        // Paired with onServiceCreate, so every test stops the library.
        Batch.onServiceDestroy(app);
    }

    private static LocalCampaign campaign(String id, LocalCampaign.TriggerType type, String triggerId, LocalCampaign.Output output)
    {
        LocalCampaign campaign = new LocalCampaign();
        campaign.id = id;
        campaign.triggerType = type;
        campaign.triggerId = triggerId;
        campaign.output = output;
        return campaign;
    }

    private static NotificationOutput notification(String json) throws Exception
    {
        return NotificationOutput.create(new JSONObject(json));
    }

    private List<Notification> posted()
    {
        // Every notification posted through the manager during the test.
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void notificationOutputPostsAtOnceOnItsChannel() throws Exception
    {
        NotificationOutput output = notification("{\"title\":\"Val Thorens\",\"body\":\"Neige fraîche\",\"mute\":false,"
                                                 + "\"collapseID\":\"snow\",\"category\":\"promo\"}");

        // performAction returns true once the notification is posted.
        assertTrue(output.performAction(campaign("c1", null, null, output)));

        // Tag "batch" with the collapseID's hashCode as id: a later notification with the same
        // collapseID replaces this one.
        Notification notification = shadowOf(notifications).getNotification("batch", "snow".hashCode());
        assertEquals("Neige fraîche", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Val Thorens", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("promo", notification.category);
        // The JSON sets no icon, so the app's launcher icon is used.
        assertEquals(com.valvivik.ski360.R.drawable.ic_launcher, notification.icon);
        // The default channel is created if it does not exist.
        assertEquals("_BATCHSDK_DEFAULT", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("_BATCHSDK_DEFAULT"));
    }

    @Test
    public void delayedNotificationIsPostedByTheAlarmReceiver() throws Exception
    {
        // A delay of 90 s: the alarm is due 90 000 ms ahead, checked against 89 000 ms to allow
        // for elapsed time.
        NotificationOutput output = notification("{\"body\":\"Dernière descente\",\"delay\":90}");
        long now = System.currentTimeMillis();

        assertTrue(output.performAction(campaign("c2", null, null, output)));
        // Nothing is posted until the alarm fires.
        assertTrue(posted().isEmpty());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // RTC_WAKEUP with allow-while-idle fires at wall-clock time even when the device is idle.
        assertTrue(alarm.isAllowWhileIdle());
        assertTrue(alarm.getTriggerAtMs() >= now + 89000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmNotificationBroadcastReceiver.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not fire alarms, so the receiver gets the saved intent directly.
        new AlarmNotificationBroadcastReceiver().onReceive(app, intent);

        // Without a collapseID, the id is the hashCode of the campaign id.
        Notification notification = shadowOf(notifications).getNotification("batch", "c2".hashCode());
        assertEquals("Dernière descente", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationWithoutBodyIsRejected() throws Exception
    {
        // Both a missing body and a JSON null body give no output.
        assertNull(notification("{\"title\":\"Vide\"}"));
        assertNull(notification("{\"body\":null}"));
    }

    @Test
    public void geofenceEnterRunsOnlyTheMatchingCampaign() throws Exception
    {
        SignalDispatcher.getInstance().setCampaigns(Arrays.asList(
            campaign("enter", LocalCampaign.TriggerType.GEOFENCE_ENTER, "tignes", notification("{\"body\":\"Bienvenue\"}")),
            campaign("exit", LocalCampaign.TriggerType.GEOFENCE_EXIT, "tignes", notification("{\"body\":\"Au revoir\"}")),
            campaign("other", LocalCampaign.TriggerType.GEOFENCE_ENTER, "avoriaz", notification("{\"body\":\"Avoriaz\"}"))));

        // Only the enter campaign on "tignes" matches; "megeve" has no campaign, and the exit and
        // "avoriaz" campaigns do not run.
        SignalDispatcher.getInstance().dispatch(new GeofenceEnterSignal(new HashSet<>(Arrays.asList("tignes", "megeve")), new Location("test")));

        assertEquals(1, posted().size());
        assertEquals("Bienvenue", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The dispatcher is shared across tests, so its campaigns are cleared.
        SignalDispatcher.getInstance().setCampaigns(Collections.<LocalCampaign>emptyList());
    }

    @Test
    public void inAppLandingOutputShowsItsMessageOverTheActivity() throws Exception
    {
        // Sets up an activity for the dialog to appear over.
        Robolectric.buildActivity(Activity.class).setup();
        InAppLandingOutput output = new InAppLandingOutput(new JSONObject("{\"title\":\"Forfait\",\"body\":\"-20% ce week-end\"}"));
        LocalCampaign campaign = campaign("landing", null, null, output);
        // The custom payload is set, but only the message text is checked.
        campaign.customPayload = new JSONObject("{\"code\":\"WE20\"}");

        assertTrue(output.performAction(campaign));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The output's body becomes the dialog message.
        assertEquals("-20% ce week-end", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
