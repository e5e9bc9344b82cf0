package com.batch.android.o.a;

import com.batch.android.k.a.WatchedItem;

import java.util.List;

/**
 * Told of what a restoring task registered again, or why it could not
 */
public interface c
{
    enum FailReason
    {
        /**
         * No geofence reply was stored
         */
        NOTHING_STORED
    }

    void a(List<WatchedItem> restored);

    void a(FailReason reason);
}
