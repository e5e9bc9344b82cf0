package com.dalnetix.assistance.core.sentinel;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.notify.Question;
import com.dalnetix.assistance.core.notify.ResponseAnswer;
import com.dalnetix.assistance.core.notify.ResponseQuestions;
import com.dalnetix.assistance.core.notify.TextQuestion;
import com.dalnetix.assistance.core.notify.parser.Answer;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.dalnetix.assistance.core.utils.DateUtils;
import com.valvivik.ski360.R;
import com.valvivik.ski360.axa.AXASmartConfig;
import com.valvivik.ski360.axa.AXASmartController;
import com.valvivik.ski360.axa.SmartUserAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The incident payload: application, user, and the eCall and notify documents of fr and en.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SentinelGeneratorTest {

    private Context context;
    private AXAConfig config;
    private SmartUserAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The instance is not kept; only its construction matters before the config and adapter
        // are built.
        new AXASmartController(context);
        config = new AXASmartConfig(context);
        adapter = new SmartUserAdapter(context);
        // A null profile still stores the default values that the expected documents below
        // contain.
        adapter.saveUserProfile(null);
        // Angle brackets and "&" check that field values are escaped once in both documents.
        adapter.saveCurrentVehicleSelected("AB<1>&2");
    }

    @Test
    public void appAndUserInfoCarryTheConfigurationAndTheLocation() {
        AppInfo appInfo = SentinelGenerator.generateAppInfo(config);
        assertEquals("SKI360", appInfo.get_kyrosId());
        assertEquals("Ski360", appInfo.get_applicationName());
        assertEquals("1.0", appInfo.get_versionName());
        assertEquals("France", appInfo.get_countryName());
        assertEquals(AndroidUtils.getIMEINumber(context), appInfo.get_deviceUniqueIdentifier());

        Location location = new Location("gps");
        location.setLatitude(45.5);
        location.setLongitude(-6.25);
        // 45.5 and -6.25 are exact binary fractions, so their string form has no rounding digits.
        UserInfo userInfo = SentinelGenerator.generateUserInfo("CONTRAT-42", location);
        assertEquals("45.5", userInfo.getLatitude());
        assertEquals("-6.25", userInfo.getLongitude());
    }

    @Test
    public void eCallInfoHoldsTheGridAndCaseOfEachLanguage() throws Exception {
        KyrosInfo info = SentinelGenerator.generateKyrosEcallInfo(context, adapter,
                R.string.layout_assistance_button_assistance_ecall, config.getLanguages());

        assertEquals(KyrosInfo.INCIDENT_TYPE_ECALL, info.get_incidenceType());
        String display = unescape(info.get_xmlDisplay());
        // Column 8 holds the creation time in GMT, so it is checked to lie within one minute
        // (60000 ms) of now rather than as a literal.
        Matcher date = Pattern.compile("<field column=\"8\">([^<]*)</field>").matcher(display);
        assertTrue(date.find());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertTrue(Math.abs(format.parse(date.group(1)).getTime() - System.currentTimeMillis()) < 60000);
        // Brand and release come from the runtime, so the expectation uses the same fields.
        String device = "<field column=\"8\">" + date.group(1) + "</field><field column=\"9\">" + Build.BRAND
                + "</field><field column=\"10\">" + Build.VERSION.RELEASE + "</field>";
        String columns = "<field column=\"2\">Pat Sample</field><field column=\"3\">956333Example</field>"
                + "<field column=\"4\"></field><field column=\"5\">AB&lt;1&gt;&amp;2</field>";
        // Grid and case are written once per language, in the order of config.getLanguages(), fr
        // before en, each with its own labels.
        assertEquals("<xmlDisplay version=\"1.0\"><xmlGrid>"
                + "<language code=\"fr\">" + columns + "<field column=\"7\">Appel d'urgence</field>" + device
                + "</language><language code=\"en\">" + columns + "<field column=\"7\">Emergency call</field>"
                + device + "</language></xmlGrid><xmlCase><language code=\"fr\">"
                + "<field name=\"Souscripteur\" attributeid=\"0\">956333Example</field>"
                + "<field name=\"Contact téléphonique\" attributeid=\"1\">Pat Sample</field>"
                + "<field name=\"Véhicule\" attributeid=\"3\">AB&lt;1&gt;&amp;2</field></language>"
                + "<language code=\"en\"><field name=\"Policy holder\" attributeid=\"0\">956333Example</field>"
                + "<field name=\"Phone contact\" attributeid=\"1\">Pat Sample</field>"
                + "<field name=\"Vehicle\" attributeid=\"3\">AB&lt;1&gt;&amp;2</field></language>"
                + "</xmlCase></xmlDisplay>", display);
        // Building the localised labels must leave the context's locale back at the default.
        assertEquals(Locale.getDefault().getLanguage(), context.getResources().getConfiguration().locale.getLanguage());

        // The case document has its angle brackets escaped as a whole, while values keep their
        // single inner escaping.
        assertEquals("&lt;xmlCase version=\"1.0\"&gt;&lt;phone&gt;&lt;imei&gt;&lt;/imei&gt;"
                + "&lt;phonecontact&gt;Pat Sample&lt;/phonecontact&gt;&lt;/phone&gt;&lt;userdescription&gt;"
                + "&lt;userdata&gt;&lt;language code=\"fr\"&gt;"
                + "&lt;field name=\"Souscripteur\" attributeid=\"0\"&gt;956333Example&lt;/field&gt;"
                + "&lt;field name=\"Contact téléphonique\" attributeid=\"1\"&gt;Pat Sample&lt;/field&gt;"
                + "&lt;field name=\"Véhicule\" attributeid=\"3\"&gt;AB&lt;1&gt;&amp;2&lt;/field&gt;"
                + "&lt;/language&gt;&lt;language code=\"en\"&gt;"
                + "&lt;field name=\"Policy holder\" attributeid=\"0\"&gt;956333Example&lt;/field&gt;"
                + "&lt;field name=\"Phone contact\" attributeid=\"1\"&gt;Pat Sample&lt;/field&gt;"
                + "&lt;field name=\"Vehicle\" attributeid=\"3\"&gt;AB&lt;1&gt;&amp;2&lt;/field&gt;"
                + "&lt;/language&gt;&lt;/userdata&gt;&lt;/userdescription&gt;&lt;/xmlCase&gt;", info.get_xmlCase());
    }

    @Test
    public void notifyInfoTakesTheCaseFromTheAnswersInEachLanguage() {
        TextQuestion text = new TextQuestion(config.getLanguages());
        text.addLanguage(0, "Où avez-vous mal ?");
        text.addLanguage(1, "Where does it hurt?");
        ResponseQuestions answers = new ResponseQuestions();
        answers.getmQuestions().add(new Question(5, 1, text, new ArrayList<>(Collections.singletonList(
                new ResponseAnswer(Answer.AnswerType.TextBox, 9, null, "Genou")))));

        // The last argument is inserted verbatim into the case document, between phone and
        // userdescription.
        KyrosInfo info = SentinelGenerator.generateKyrosNotifyInfo(context, adapter,
                R.string.layout_assistance_button_assistance_ecall, config.getLanguages(), answers,
                "<caseId>77</caseId>");

        assertEquals(KyrosInfo.INCIDENT_TYPE_NOTIFY, info.get_incidenceType());
        // For notify, each question's text becomes the field name and the answer its value, with
        // attributeid counting from 0.
        assertTrue(unescape(info.get_xmlDisplay()).contains("<xmlCase><language code=\"fr\">"
                + "<field name=\"Où avez-vous mal ?\" attributeid=\"0\">Genou</field></language>"
                + "<language code=\"en\"><field name=\"Where does it hurt?\" attributeid=\"0\">Genou</field>"
                + "</language></xmlCase>"));
        assertTrue(info.get_xmlCase().contains("&lt;/phone&gt;&lt;caseId&gt;77&lt;/caseId&gt;&lt;userdescription&gt;"));
    }

    @Test
    public void twoThreadsReadDatesEachInItsOwnZone() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<Integer>> wrong = new ArrayList<>();
        // Two threads each parse the same clock time in their own zone; any parser state shared
        // between calls would mix the zones and show up as a miscount.
        for (String zone : new String[] { "GMT", "GMT+05:00" }) {
            wrong.add(pool.submit(() -> {
                TimeZone timeZone = TimeZone.getTimeZone(zone);
                // 2015-01-01 12:00:00 on the zone's clock
                long expected = 1420113600000L - timeZone.getRawOffset();
                int count = 0;
                // Many iterations give the two threads a chance to interleave; a zero count does
                // not prove they never do.
                for (int i = 0; i < 20000; i++) {
                    if (DateUtils.dateFromUtc("2015-01-01 12:00:00", timeZone).getTime() != expected) {
                        count++;
                    }
                }
                return count;
            }));
        }
        pool.shutdown();
        assertEquals(0, wrong.get(0).get() + wrong.get(1).get());
    }

    /** The display document as the service reads it out of its element. */
    private static String unescape(String text) {
        // "&amp;" is replaced last, so that "&amp;lt;" becomes "&lt;" and not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
