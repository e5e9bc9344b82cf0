package com.batch.android.c;

import android.content.Context;

import com.batch.android.core.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Runs the library's tasks in the background
 */
public class ad
{
    private Executor executor;

    private ad(Executor executor)
    {
        this.executor = executor;
    }

    public static ad a(Context context)
    {
        return new ad(TaskExecutor.getExecutor(context));
    }

    public void a(Runnable task)
    {
        executor.execute(task);
    }
}
