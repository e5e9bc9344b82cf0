package com.batch.android.core;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The library's background thread: its tasks run one after another, off the main thread
 */
public final class TaskExecutor
{
    private static Executor executor;

    public static synchronized Executor getExecutor(Context context)
    {
        // synchronized, so two first calls can't create two threads.
        if (executor == null)
        {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
