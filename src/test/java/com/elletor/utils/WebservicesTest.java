package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.valvivik.ski360.dummy.JSONParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WebServiceHarness;

@RunWith(RobolectricTestRunner.class)
public class WebservicesTest extends WebServiceHarness {

    private static final String LEVEL = "http://alpinetrack.example/webservices/?module=parcours&udid=";

    @Test
    public void savedRunRaisesTheUsersPoints() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONParser parser = new JSONParser();
        // The test server keeps points per udid, so the same udid is used before and after the
        // save.
        JSONObject before = parser.getJSONFromUrl(LEVEL + "udid-run");
        assertEquals("0", before.getString("nb_points"));

        // the tracker's save request (NouveauxParcoursActivity)
        String url = "http://www.alpinetrack.example/2015/addparcours.php?station=12&fbid=null&duree=600.0"
                + "&distance=2500.0&denivelle=300.0&vitesse=15.0&udid=udid-run&positions=6.5,45.3,2300.0,"
                + "&vitesseMax=42.0&altitudeMax=2300.0";
        // Single-element arrays let the anonymous callback write results that the test reads
        // afterwards.
        final Object[] result = new Object[1];
        final Thread[] thread = new Thread[1];
        Webservices.executeQuery(context, url, new Callback() {
            @Override
            public void run(Object body) {
                result[0] = body;
                thread[0] = Thread.currentThread();
            }
        });
        // The callback is delivered through the main looper, so it runs only once the looper is
        // idled.
        idleMainLooperUntil(() -> thread[0] != null);
        assertNotNull(result[0]);
        // The callback must run on the main thread, not on the thread that made the request.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);

        JSONObject after = parser.getJSONFromUrl(LEVEL + "udid-run");
        // nb_points comes back as a string, so it is parsed before the comparison.
        assertTrue(after.getString("nb_points"), Integer.parseInt(after.getString("nb_points")) > 0);
        assertNotNull(after.getString("level"));
    }

    @Test
    public void failedCallsGiveNull() {
        // A failed call yields null rather than an exception.
        assertEquals(null, new JSONParser().getJSONFromUrl("http://alpinetrack.example/nothing.php"));
    }
}
