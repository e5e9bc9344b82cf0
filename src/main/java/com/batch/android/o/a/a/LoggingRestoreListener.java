package com.batch.android.o.a.a;

import com.batch.android.core.Logger;
import com.batch.android.k.a.WatchedItem;
import com.batch.android.o.a.RestoreListener;

import java.util.List;

/**
 * Default handler of a restoring task: logs its result
 */
public class LoggingRestoreListener implements RestoreListener
{
    @Override
    public void onRestored(List<WatchedItem> restored)
    {
        // Logs only the count, not the items themselves.
        Logger.info(false, "Stored reply reloaded: " + restored.size() + " geofences and beacons handed to their managers again.");
    }

    @Override
    public void onFailure(FailReason reason)
    {
        // The reason is printed by its enum name, such as NOTHING_STORED.
        Logger.info(false, "Nothing registered again: " + reason);
    }
}
