package com.batch.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.batch.android.core.TaskExecutor;
import com.batch.android.event.Event;
import com.batch.android.g.a.beacon.BeaconManager;
import com.batch.android.g.a.geofence.GeofenceDistance;
import com.batch.android.g.a.geofence.GeofenceErrors;
import com.batch.android.g.a.geofence.GeofenceListener;
import com.batch.android.g.a.geofence.GeofenceManager;
import com.batch.android.g.a.geofence.GeofenceZone;
import com.batch.android.i.EventTracker;
import com.batch.android.i.SignalDispatcher;
import com.batch.android.json.JSONObject;
import com.batch.android.lifecycle.ActivityTracker;
import com.batch.android.localcampaigns.model.LocalCampaign;
import com.batch.android.request.geofence.GeofenceResponse;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.EddystoneUid;
import com.google.android.gms.nearby.messages.IBeaconId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of geofence and beacon registration, transition handling, dispatch to local
 * campaigns and restore after boot.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencesBeaconsTest
{
    // The device stands in Tignes; "tignes" is 200 m north, "valdisere" 1 km north, "avoriaz" 111 km
    private static final double LAT = 45.45, LNG = 6.98;
    /**
     * Each geofence has a 100 m radius; the device starts about 100 m outside "tignes".
     */
    private static final String GEOFENCES = "{\"tignes\":{\"lat\":45.4518,\"lng\":6.98,\"radius\":100},"
        + "\"avoriaz\":{\"lat\":46.45,\"lng\":6.98,\"radius\":100},\"valdisere\":{\"lat\":45.459,\"lng\":6.98,\"radius\":100}}";
    private static final String DOOR_UUID = "6a1d3c52-8e2f-4b7a-9c10-5d3e7f2a1b40";
    private static final String HALL_NAMESPACE = "a1b2c3d4e5f60718293a";
    /**
     * "door" is an iBeacon with major 1 and no minor; "hall" is an Eddystone namespace with no
     * instance id.
     */
    private static final String BEACONS = "{\"door\":{\"uuid\":\"" + DOOR_UUID + "\",\"type\":\"ibeacon\",\"major\":1},"
        + "\"hall\":{\"uuid\":\"" + HALL_NAMESPACE + "\",\"type\":\"eddystone\"}}";

    private Application app;
    private LocationManager locationManager;
    /**
     * Every geofence list the manager reports, in order; tests count the entries to know that a
     * registration ran.
     */
    private final List<List<GeofenceZone>> updates = new ArrayList<>();
    private final GeofenceListener recorder = updates::add;
    /**
     * Ids of the campaigns whose output ran, in the order they ran.
     */
    private final List<String> ran = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every test starts with a last known location at LAT, LNG.
        moveDevice(LAT, LNG);
    }

    @After
    public void tearDown() throws Exception
    {
        // Resets static state so it does not carry over between tests: the limit goes back to 20,
        // no campaigns remain and both singletons are cleared.
        GeofenceManager.setMaxGeofences(20);
        SignalDispatcher.getInstance().setCampaigns(Collections.<LocalCampaign>emptyList());
        install(GeofenceManager.class, null);
        install(BeaconManager.class, null);
    }

    private void moveDevice(double lat, double lng)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the queued main-thread callbacks so listeners have received the location before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The managers are singletons: a test puts its own in place, as an app overriding checkCompatibility would
    private static void install(Class<?> type, Object manager) throws Exception
    {
        // Needs a static field named "instance" on the class; a rename fails here with
        // NoSuchFieldException.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, manager);
    }

    private void compatibleGeofenceManager() throws Exception
    {
        GeofenceManager manager = new GeofenceManager()
        {
            @Override
            public GeofenceStatus checkCompatibility(Context context)
            {
                return GeofenceStatus.COMPATIBLE;
            }
        };
        install(GeofenceManager.class, manager);
        // The listener goes on the installed instance, after install.
        manager.setListener(recorder);
    }

    private static void compatibleBeaconManager() throws Exception
    {
        install(BeaconManager.class, new BeaconManager()
        {
            @Override
            public BeaconStatus checkCompatibility(Context context)
            {
                return BeaconStatus.COMPATIBLE;
            }
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException
    {
        // Deadline of 10 s; each pass idles the main looper and sleeps 10 ms, so work posted from
        // background threads can run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> ids(List<GeofenceZone> geofences)
    {
        List<String> ids = new ArrayList<>();
        for (GeofenceZone geofence : geofences) {
            ids.add(geofence.getId());
        }
        return ids;
    }

    // A campaign whose output records that it ran
    private LocalCampaign campaign(LocalCampaign.TriggerType type, String triggerId, final String id)
    {
        LocalCampaign campaign = new LocalCampaign();
        campaign.id = id;
        campaign.triggerType = type;
        campaign.triggerId = triggerId;
        campaign.output = new LocalCampaign.Output(new JSONObject())
        {
            @Override
            public boolean performAction(LocalCampaign campaign)
            {
                // List.add always returns true, so the action always reports success.
                return ran.add(campaign.id);
            }
        };
        return campaign;
    }

    private static Event lastEvent()
    {
        List<Event> events = EventTracker.getInstance().getEvents();
        // Fails if no event has been tracked.
        return events.get(events.size() - 1);
    }

    // The event's data is JSON text naming the geofence or beacon
    private static void assertEventAbout(Event event, String name, String id) throws Exception
    {
        assertEquals(name, event.getName());
        String data = new JSONObject(event.getParameters()).getString("data");
        // Matches the exact text "id":"<id>", so a change of spacing in the JSON would fail this
        // check.
        assertTrue(data, data.contains("\"id\":\"" + id + "\""));
    }

    // Waits until the library's background thread has run what was queued on it
    private void drainExecutor() throws InterruptedException
    {
        final CountDownLatch drained = new CountDownLatch(1);
        // Returns once this marker task has run; work queued after it is not waited for.
        TaskExecutor.getExecutor(app).execute(drained::countDown);
        await(() -> drained.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void registerAroundDevice() throws Exception
    {
        compatibleGeofenceManager();
        // Limit 3: the refresh geofence takes one slot, leaving the two nearest, "tignes" (200 m)
        // and "valdisere" (1 km); "avoriaz" (111 km) is left out.
        GeofenceManager.setMaxGeofences(3);
        // Building the response is enough to handle it; no other call is made.
        new GeofenceResponse(app, new JSONObject("{\"geofences\":" + GEOFENCES + ",\"beacons\":{}}"));
        // One entry means exactly one registration has run.
        await(() -> updates.size() == 1);
    }

    private void handleGeofenceIntent() throws Exception
    {
        // Robolectric records started services without running them, so the test hands the intent
        // to the service itself.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionsIntentService.class.getName(), intent.getComponent().getClassName());
        ServiceController<GeofenceTransitionsIntentService> service = Robolectric.buildService(GeofenceTransitionsIntentService.class).create();
        service.get().onHandleIntent(intent);
        service.destroy();
    }

    @Test
    public void geofenceReplyRegistersTheNearestAndARefreshGeofenceAroundTheDevice() throws Exception
    {
        registerAroundDevice();

        List<GeofenceZone> watched = updates.get(0);
        // The refresh geofence comes first, then the rest nearest first.
        assertEquals(Arrays.asList(GeofenceManager.REFRESH_ACTION, "tignes", "valdisere"), ids(watched));
        GeofenceZone refresh = watched.get(0);
        assertEquals(LAT, refresh.getLatitude(), 1e-9);
        assertEquals(LNG, refresh.getLongitude(), 1e-9);
        // About 0.009° × 111.2 km ≈ 1000.8 m to "valdisere", minus its 100 m radius, gives a
        // radius of about 901 m, within 1 m.
        assertEquals(GeofenceDistance.distance(LAT, LNG, 45.459, 6.98) - 100, refresh.getRadius(), 1);
    }

    @Test
    public void transitionsAreTrackedAndDispatchedAndTheRefreshGeofenceRegistersAgain() throws Exception
    {
        registerAroundDevice();
        SignalDispatcher.getInstance().setCampaigns(Arrays.asList(
            campaign(LocalCampaign.TriggerType.GEOFENCE_ENTER, "tignes", "welcome"),
            campaign(LocalCampaign.TriggerType.GEOFENCE_EXIT, "tignes", "goodbye")));

        // Inside "tignes" for the loitering delay: a dwell, reported as an enter
        moveDevice(45.4518, 6.98);
        // Ten seconds of simulated time covers the loitering delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        handleGeofenceIntent();
        assertEventAbout(lastEvent(), "_GEOFENCE_ENTER", "tignes");
        assertEquals(Collections.singletonList("welcome"), ran);

        // 2 km south: out of "tignes" and of the refresh geofence
        moveDevice(45.43, 6.98);
        handleGeofenceIntent();
        List<Event> events = EventTracker.getInstance().getEvents();
        // The "tignes" exit event comes just before the refresh geofence's exit event.
        assertEventAbout(events.get(events.size() - 2), "_GEOFENCE_EXIT", "tignes");
        assertEquals("_GEOFENCE_EXIT_META", lastEvent().getName());
        assertEquals(Arrays.asList("welcome", "goodbye"), ran);
        // Leaving the refresh geofence registers again, now centred on the new position.
        await(() -> updates.size() == 2);
        assertEquals(45.43, updates.get(1).get(0).getLatitude(), 1e-9);
    }

    @Test
    public void failedRegistrationLetsTheNextOneRun() throws Exception
    {
        registerAroundDevice();
        GeofenceManager manager = GeofenceManager.getInstance();

        // Location off: the geofencing service refuses the geofences
        shadowOf(locationManager).setLocationEnabled(false);
        Location here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        manager.refresh(app, here);
        // Drained twice while location is still off, so the refused attempt completes before
        // location is enabled again.
        drainExecutor();
        drainExecutor();
        shadowOf(locationManager).setLocationEnabled(true);
        // 0.01° south of here, so the next update is recognisable by its centre.
        Location there = new Location(here);
        there.setLatitude(45.44);
        manager.refresh(app, there);

        await(() -> updates.size() == 2);
        // A second update centred at 45.44 shows the refused attempt did not block the next
        // registration.
        assertEquals(45.44, updates.get(1).get(0).getLatitude(), 1e-9);

        // No room for geofences: nothing is registered, and the next registration still runs
        GeofenceManager.setMaxGeofences(0);
        manager.refresh(app, here);
        drainExecutor();
        drainExecutor();
        GeofenceManager.setMaxGeofences(3);
        manager.refresh(app, there);
        // The zero-limit refresh added no update; the one after it makes three.
        await(() -> updates.size() == 3);
    }

    @Test
    public void unchangedManagersRegisterNothing() throws Exception
    {
        // The library's own managers, without the checkCompatibility override; the test expects
        // them to register nothing.
        GeofenceManager.getInstance().setListener(recorder);
        new GeofenceResponse(app, new JSONObject("{\"geofences\":" + GEOFENCES + ",\"beacons\":" + BEACONS + "}"));

        moveDevice(45.4518, 6.98);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Nearby.Messages.sight(app, new IBeaconId(UUID.fromString(DOOR_UUID), (short) 1, (short) 7).toMessage());

        assertTrue(updates.isEmpty());
        // Neither the sighting nor the move started any service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void beaconSightingsMatchKnownBeaconsAndDispatchTheirSignal() throws Exception
    {
        compatibleBeaconManager();
        SignalDispatcher.getInstance().setCampaigns(Arrays.asList(
            campaign(LocalCampaign.TriggerType.BEACON, "door", "door"),
            campaign(LocalCampaign.TriggerType.BEACON, "hall", "hall")));
        // Stopped in the finally block so the tracker does not carry over into other tests.
        ActivityTracker.getInstance().start(app);
        Robolectric.buildActivity(Activity.class).setup();
        try {
            new GeofenceResponse(app, new JSONObject("{\"geofences\":{},\"beacons\":" + BEACONS + "}"));
            drainExecutor();

            // "door" has no minor: any minor matches
            Nearby.Messages.sight(app, new IBeaconId(UUID.fromString(DOOR_UUID), (short) 1, (short) 7).toMessage());
            Intent door = shadowOf(app).getNextStartedService();
            // "hall" has no instance id: any instance of its namespace matches
            Nearby.Messages.sight(app, new EddystoneUid(HALL_NAMESPACE, "0000000000ab").toMessage());
            Intent hall = shadowOf(app).getNextStartedService();

            ServiceController<BeaconIntentService> service = Robolectric.buildService(BeaconIntentService.class).create();
            service.get().onHandleIntent(door);
            assertEventAbout(lastEvent(), "_GEOFENCE_ENTER", "door");
            int events = EventTracker.getInstance().getEvents().size();
            // Major 2 differs from the major 1 of "door": no match, so the event count is
            // unchanged.
            service.get().handleMessageReception(new IBeaconId(UUID.fromString(DOOR_UUID), (short) 2, (short) 7).toMessage());
            assertEquals(events, EventTracker.getInstance().getEvents().size());

            // After a restart the beacons are unknown until the stored reply is reloaded
            compatibleBeaconManager();
            // "hall" still matches on the fresh manager, so handling the intent loads the stored
            // reply.
            service.get().onHandleIntent(hall);
            assertEventAbout(lastEvent(), "_GEOFENCE_ENTER", "hall");
            assertEquals(Arrays.asList("door", "hall"), ran);
            service.destroy();
        } finally {
            ActivityTracker.getInstance().stop();
        }
    }

    @Test
    public void bootRegistersTheStoredGeofencesAndBeaconsAgain() throws Exception
    {
        // Handling the reply stores it before the simulated reboot.
        new GeofenceResponse(app, new JSONObject("{\"geofences\":" + GEOFENCES + ",\"beacons\":" + BEACONS + "}"));
        // Rebooted: the managers start empty
        compatibleGeofenceManager();
        install(BeaconManager.class, null);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        await(() -> updates.size() == 1);
        // All three fit here, in the order of the reply text rather than nearest first.
        assertEquals(Arrays.asList(GeofenceManager.REFRESH_ACTION, "tignes", "avoriaz", "valdisere"), ids(updates.get(0)));
        // Both beacons are restored from the stored reply.
        assertEquals(2, BeaconManager.getInstance().getBeacons().size());
    }

    @Test
    public void geofenceErrorMessages()
    {
        assertEquals("Geofence not available.", GeofenceErrors.getMessageForException(new ApiException(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)));
        assertEquals("Too many geofences are registered.", GeofenceErrors.getMessageForCode(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES));
        assertEquals("Too many geofence pending intents.", GeofenceErrors.getMessageForCode(GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS));
        // A code without its own message, or an exception that is not an ApiException, gives the
        // generic text.
        assertEquals("Unknown geofence error.", GeofenceErrors.getMessageForCode(13));
        assertEquals("Unknown geofence error.", GeofenceErrors.getMessageForException(new IllegalStateException()));
    }
}
