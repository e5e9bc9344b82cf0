package com.batch.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the application's context while the library is started, and the activity in the
 * foreground
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks
{
    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Number of starts not yet ended; tracking runs while it is above zero.
     */
    private int starts;

    private Context context;

    private Activity currentActivity;

    public static ActivityTracker getInstance()
    {
        return instance;
    }

    /**
     * Starts tracking; an application calls it once from its onCreate, the library's services
     * while they run
     */
    public synchronized void start(Context context)
    {
        // Only the first start keeps a context and registers the callbacks; later starts only
        // count, so their context is not used.
        if (starts++ == 0)
        {
            // The application context, which the cast below requires and which outlives any
            // activity.
            this.context = context.getApplicationContext();
            ((Application) this.context).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Ends a start: the last one stops tracking
     */
    public synchronized void stop()
    {
        // A stop with nothing started is ignored, so the count never goes below zero.
        if (starts > 0 && --starts == 0)
        {
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
            // Cleared so nothing keeps the context or an activity once tracking has stopped.
            context = null;
            currentActivity = null;
        }
    }

    /**
     * @return the application's context, null when the library is not started
     */
    public synchronized Context getContext()
    {
        return context;
    }

    /**
     * @return the resumed activity, or null
     */
    public synchronized Activity getCurrentActivity()
    {
        return currentActivity;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity)
    {
        // Only the activity held here clears it, so a late pause of an older activity, after a
        // newer one resumed, keeps the newer one.
        if (currentActivity == activity)
        {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
