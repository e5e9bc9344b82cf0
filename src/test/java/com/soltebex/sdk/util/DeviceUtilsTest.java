package com.soltebex.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void anUnknownOrientationLocksToPortrait() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                DeviceUtils.resolveOrientation(Surface.ROTATION_0, Configuration.ORIENTATION_UNDEFINED));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                DeviceUtils.resolveOrientation(Surface.ROTATION_270, Configuration.ORIENTATION_LANDSCAPE));
    }
}
