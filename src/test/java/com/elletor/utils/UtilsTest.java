package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedValuesComeBackAndUnknownKeysGiveNull() throws Exception {
        // The key has not been saved yet in this test, so loading it gives null.
        assertNull(Utils.load("station_name", context));

        Utils.save("Val Thorens", "station_name", context);
        Utils.save(1, "premiumRegister", context);

        assertEquals("Val Thorens", Utils.load("station_name", context));
        // The int comes back as an Integer equal to 1, not as its text.
        assertEquals(1, Utils.load("premiumRegister", context));
    }

    @Test
    public void uniqueIdIsOneUuidKept() {
        String udid = Utils.getUniqueId(context);
        assertTrue(udid, udid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // A second call returns the same id, so it is generated once and kept.
        assertEquals(udid, Utils.getUniqueId(context));
    }
}
