package com.soltebex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void anUnknownOrientationLocksToPortrait() {
        // An undefined orientation at rotation 0 locks to portrait. Landscape at ROTATION_270 maps
        // to reverse landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                DeviceUtils.resolveOrientation(Surface.ROTATION_0, Configuration.ORIENTATION_UNDEFINED));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                DeviceUtils.resolveOrientation(Surface.ROTATION_270, Configuration.ORIENTATION_LANDSCAPE));
    }

    @Test
    public void withoutAGpsFixTheNetworkFixIsTaken() {
        Application app = RuntimeEnvironment.getApplication();
        // Both providers are enabled, but only the network provider has a last fix, so the missing
        // GPS fix is passed over.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setAccuracy(40);
        // The current time keeps the fix recent.
        network.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        Location found = DeviceUtils.getLastKnownLocation(app);
        assertNotNull(found);
        assertEquals(LocationManager.NETWORK_PROVIDER, found.getProvider());
    }
}
