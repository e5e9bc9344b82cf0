package com.batch.android.o.a;

import com.batch.android.k.a.WatchedItem;

import java.util.List;

/**
 * Told of what a restoring task registered again, or why it could not
 */
public interface RestoreListener
{
    enum FailReason
    {
        /**
         * No geofence reply was stored
         */
        NOTHING_STORED
    }

    /**
     * Receives every item registered again, geofences and beacons together.
     */
    void onRestored(List<WatchedItem> restored);

    void onFailure(FailReason reason);
}
