package com.valvivik.ski360.axa;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dalnetix.assistance.core.client.GetMessagesClient;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvivik.ski360.ApplicationInstance;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import server.AssistanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The controller's registration and emergency call, and GetMessages, against the local assistance
 * service. The plain Application keeps the app's own start-up registration out of the other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistanceServiceTest {

    /**
     * A fresh activity for each test. The dialogs, toasts and dial intents of the tests are read
     * from it.
     */
    private Activity activity;
    /** loopj reaches its handlers only through weak references: each test keeps its own here. */
    private AXASmartController controller;
    private AsyncHttpResponseHandler handler;

    @BeforeClass
    public static void startServer() throws Exception {
        AssistanceServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AssistanceServer.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * DEVICES and INCIDENTS are static server state. Clearing them after each test keeps lookups
     * and counts to this test's entries.
     */
    @After
    public void forget() {
        AssistanceServer.DEVICES.clear();
        AssistanceServer.INCIDENTS.clear();
    }

    @Test
    @Config(application = ApplicationInstance.class)
    public void theAppRegistersTheDeviceAtStart() throws Exception {
        // The profile is marked saved once the registration answer reaches the main looper.
        await(() -> new SmartUserAdapter(activity).isSaved());
        assertTrue(AssistanceServer.DEVICES.containsKey(AndroidUtils.getIMEINumber(activity)));
    }

    @Test
    public void registrationCreatesTheDeviceAndMarksTheProfileSaved() throws Exception {
        controller = new AXASmartController(activity);
        controller.registerAppOnSentinel();
        await(() -> new SmartUserAdapter(activity).isSaved());

        // Devices are keyed by IMEI, with their fields flattened into slash paths.
        Map<String, String> device = AssistanceServer.DEVICES.get(AndroidUtils.getIMEINumber(activity));
        assertEquals(GCMRegistrar.getRegistrationId(activity), device.get("device/tokenDevice"));
        // Owner and driver carry the same first name.
        assertEquals("956333Example", device.get("device/userInformation/owner/firstName"));
        assertEquals("956333Example", device.get("device/userInformation/drivers/Person/firstName"));
        assertEquals("Pat Sample", device.get("device/userInformation/phoneNumber"));
        assertEquals("LANGUAGE_CODE", device.get("device/deviceAttributes/DeviceAttribute/key"));
        assertEquals("FR", device.get("device/countryId"));
        assertEquals("1.0", device.get("device/versionId"));
    }

    @Test
    public void eCallYesPostsTheIncidentAndDialsTheAssistanceLine() throws Exception {
        controller = new AXASmartController(activity);
        controller.registerAppOnSentinel();
        await(() -> new SmartUserAdapter(activity).isSaved());
        Location location = new Location("gps");
        location.setLatitude(45.92);
        location.setLongitude(6.87);

        // eCall asks for confirmation. Yes both dials and posts the incident.
        controller.eCall("CONTRAT-42", location);
        answerYes();

        // The dial is checked before waiting, since the call does not wait for the post.
        assertDialled();
        await(() -> !AssistanceServer.INCIDENTS.isEmpty());
        Map<String, String> incident = AssistanceServer.INCIDENTS.get(0);
        assertEquals("CONTRAT-42", incident.get("userInfo/kyrosDeviceId"));
        assertEquals("45.92", incident.get("userInfo/latitude"));
        assertEquals("6.87", incident.get("userInfo/longitude"));
        assertEquals("SKI360", incident.get("appInfo/kyrosId"));
        assertEquals("1", incident.get("kyrosInfo/incidenceType"));
        String display = incident.get("kyrosInfo/xmlDisplay");
        // The display holds both French and English labels, with the contract in column 5 and the
        // call label in column 7.
        assertTrue(display, display.contains("<field column=\"5\">CONTRAT-42</field>"
                + "<field column=\"7\">Appel d'urgence</field>"));
        assertTrue(display, display.contains("<field column=\"7\">Emergency call</field>"));
        assertTrue(display, display.contains("<field name=\"Souscripteur\" attributeid=\"0\">956333Example</field>"));
        assertTrue(display, display.contains("<field name=\"Policy holder\" attributeid=\"0\">956333Example</field>"));
        assertTrue(incident.get("kyrosInfo/xmlCase"), incident.get("kyrosInfo/xmlCase")
                .contains("<phonecontact>Pat Sample</phonecontact>"));
    }

    @Test
    public void eCallWithTheTokenOnlySendsTheLastKnownPosition() throws Exception {
        controller = new AXASmartController(activity);
        controller.registerAppOnSentinel();
        await(() -> new SmartUserAdapter(activity).isSaved());
        // With no position known yet, this call only toasts and dials.
        controller.eCall("CONTRAT-42");
        answerYes();
        assertEquals("Localisation requise", ShadowToast.getTextOfLatestToast());
        assertDialled();

        // After a GPS fix, the token-only call sends the last known position.
        locate(45.92, 6.87);
        controller.eCall("CONTRAT-42");
        answerYes();

        assertDialled();
        await(() -> !AssistanceServer.INCIDENTS.isEmpty());
        // Exactly one incident, so the first call, made without a position, posted none.
        assertEquals(1, AssistanceServer.INCIDENTS.size());
        assertEquals("45.92", AssistanceServer.INCIDENTS.get(0).get("userInfo/latitude"));
        assertEquals("6.87", AssistanceServer.INCIDENTS.get(0).get("userInfo/longitude"));
    }

    @Test
    public void eCallWithoutSavedProfileOnlyToastsAndDials() {
        locate(45.92, 6.87);
        new AXASmartController(activity).eCall("CONTRAT-42");
        answerYes();

        // Without a saved profile the call still dials but posts nothing, so there is nothing to
        // wait for.
        assertEquals("Entrez vos infos de profile", ShadowToast.getTextOfLatestToast());
        assertDialled();
    }

    @Test
    public void getMessagesPostsTheEnvelopeAndHandsOnTheAnswer() throws Exception {
        AssistanceServer.addMessage("device-1", "7", "<FormConfiguration reference_id=\"12\"/>");
        final String[] answer = new String[1];

        // Kept in a field, because loopj holds its handlers only weakly and could otherwise drop
        // this one before it answers.
        GetMessagesClient.post(new AXASmartConfig(activity), "device-1", "7", handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String message) {
                answer[0] = message;
            }
        });

        await(() -> answer[0] != null);
        // The message body comes back XML-escaped inside Message.
        assertTrue(answer[0], answer[0].contains("<GetMessagesResult><Message>"
                + "&lt;FormConfiguration reference_id=\"12\"/&gt;</Message></GetMessagesResult>"));
    }

    /** The device's GPS gets a fix here. */
    private void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The simulated fix becomes the GPS provider's last known location.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    private void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDialled() {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is always this fixed assistance line.
        assertEquals("tel:01 23 45 67 89", call.getDataString());
    }

    /** Runs the main looper, where the HTTP handlers report, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s. The final check turns a timeout into a "timed
        // out" failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }
}
