package com.batch.android.c;

import android.content.Context;

import com.batch.android.core.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Runs the library's tasks in the background
 */
public class TaskRunner
{
    private Executor executor;

    private TaskRunner(Executor executor)
    {
        this.executor = executor;
    }

    public static TaskRunner from(Context context)
    {
        return new TaskRunner(TaskExecutor.getExecutor(context));
    }

    public void submit(Runnable task)
    {
        // All tasks share one background thread, so a slow task delays every later one.
        executor.execute(task);
    }
}
