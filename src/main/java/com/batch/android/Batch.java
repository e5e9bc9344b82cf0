package com.batch.android;

import android.content.Context;

import com.batch.android.lifecycle.ActivityTracker;

/**
 * The library's entry points
 */
public final class Batch {

    /**
     * Starts the library for a service of it, until its onServiceDestroy
     *
     * @param fromUser false: the service was not started by the user
     */
    public static void onServiceCreate(Context context, boolean fromUser) {
        ActivityTracker.getInstance().start(context);
    }

    /**
     * Ends one start made by onServiceCreate; tracking only stops once every start has been ended.
     */
    public static void onServiceDestroy(Context context) {
        ActivityTracker.getInstance().stop();
    }
}
