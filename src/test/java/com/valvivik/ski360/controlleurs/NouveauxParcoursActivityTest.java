package com.valvivik.ski360.controlleurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.elletor.utils.Utils;
import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.valvivik.ski360.dummy.JSONParser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import server.AppWebService;
import server.WebServiceHarness;

@RunWith(RobolectricTestRunner.class)
public class NouveauxParcoursActivityTest extends WebServiceHarness {

    /**
     * Longitude, 5 m accuracy and the current clocks are fixed, so two fixes differ only in
     * latitude and altitude.
     */
    private static Location fix(double latitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(6.58);
        location.setAltitude(altitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static String text(NouveauxParcoursActivity tracker, int id) {
        return ((TextView) tracker.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsRunCountsDistanceAndSpeedAndIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new DatabaseHandler(app).addUser("Paul Girard", "paul@ski.example", "2015-01-10 09:00:00", "udid-gps");
        ((ApplicationInstance) app).setStationId("12");
        final NouveauxParcoursActivity tracker = Robolectric.setupActivity(NouveauxParcoursActivity.class);
        // The points count shown comes back from the service, so the screen is idled until it
        // reads 0.
        idleMainLooperUntil(() -> "0".equals(text(tracker, R.id.nbrePoint)));
        assertEquals("0", text(tracker, R.id.nbrePoint));

        tracker.findViewById(R.id.gps_action_first).performClick();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Location start = fix(45.2980, 2300);
        gps.simulateLocation(start);
        // Ten seconds between the two fixes is the time the speed is worked from: 10 / 3600 h.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location end = fix(45.2971, 2250);
        gps.simulateLocation(end);
        shadowOf(Looper.getMainLooper()).idle();
        // Example: 0.0009° of latitude is about 0.10 km, and 0.10 km in 10 s gives about 36 km/h.
        double km = start.distanceTo(end) / 1000.0;
        assertEquals(String.format("%.2f km", km), text(tracker, R.id.distance_value));
        assertEquals(String.format("%.1f km/h", km / (10 / 3600.0)), text(tracker, R.id.vitesse_value));
        // A 50 m drop between two fixes is not counted as a descent.
        assertEquals("0", text(tracker, R.id.descentes_value));

        tracker.findViewById(R.id.buttonStop).performClick();
        // This confirms saving the run in the stop dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooperUntil(() -> !"0".equals(text(tracker, R.id.nbrePoint)));
        // The count is read back from the service for this device id and must match what the
        // screen shows.
        String saved = new JSONParser().getJSONFromUrl(
                "http://alpinetrack.example/webservices/?module=parcours&udid=udid-gps").getString("nb_points");
        assertNotEquals("0", saved);
        assertEquals(saved, text(tracker, R.id.nbrePoint));

        // the run and the device id go over HTTPS, and not into the log
        assertTrue(AppWebService.requests.contains("https://www.alpinetrack.example/2015/addparcours.php"));
        assertTrue(AppWebService.requests.contains("https://alpinetrack.example/webservices/"));
        // Every log line, tag included, is searched for both the stored id and the device's own
        // id.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String line = item.tag + " " + item.msg;
            assertFalse(line, line.contains("udid-gps") || line.contains(Utils.getUniqueId(app)));
        }
    }
}
