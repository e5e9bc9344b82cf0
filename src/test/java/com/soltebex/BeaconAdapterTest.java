package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ezeeworld.b4s.android.sdk.B4SSettings;
import com.soltebex.util.AdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconAdapterTest {

    @Test
    public void initBeaconsStartsTheB4sAdapterInPriorityOrder() {
        Application application = RuntimeEnvironment.getApplication();
        // The entries are listed out of priority order and mix adapters, so the check below can
        // tell sorting by priority from taking the first b4s entry. The last entry has empty
        // params.
        new AdCache(application).setBeaconsConfig("{\"beacons\":["
                + "{\"second\":{\"priority\":2,\"adapter\":\"b4s\",\"params\":{\"appId\":\"app-2\"}}},"
                + "{\"other\":{\"priority\":0,\"adapter\":\"other\",\"params\":{\"appId\":\"app-0\"}}},"
                + "{\"first\":{\"priority\":1,\"adapter\":\"b4s\",\"params\":{\"appId\":\"app-1\"}}},"
                + "{\"bare\":{\"priority\":3,\"adapter\":\"other\",\"params\":{}}}]}");

        MAdvertiseBeaconAdapter.initBeacons(application);

        // The flag must be set once any entry was read.
        assertTrue(MAdvertiseBeaconAdapter.isNeedToInitBeacon());
        // the SDK keeps its first start: the b4s entry of priority 1, not the one listed first
        assertEquals("app-1", B4SSettings.get().getAppId());
    }
}
