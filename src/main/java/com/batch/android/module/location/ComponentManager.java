package com.batch.android.module.location;

import android.content.Context;

import com.batch.android.core.TaskExecutor;

import java.util.LinkedList;

/**
 * Runs its queued tasks one after another, off the main thread: each task starts when the one before
 * reports success or failure
 */
public abstract class ComponentManager
{
    private final LinkedList<ComponentTask> tasks = new LinkedList<>();

    private ComponentTask runningTask;

    private Context context;

    protected synchronized void addTask(ComponentTask task)
    {
        tasks.add(task);
    }

    protected void runTasks(Context context)
    {
        final ComponentTask task;
        synchronized (this) {
            // The application context is kept so that onTaskFinished can restart the queue without
            // holding on to an activity.
            this.context = context.getApplicationContext();
            // Only one task runs at a time: a call while one runs only updates the context, and
            // onTaskFinished starts the next task.
            if (runningTask != null || tasks.isEmpty()) {
                return;
            }
            task = runningTask = tasks.poll();
        }

        final Context appContext = this.context;
        TaskExecutor.getExecutor(appContext).execute(new Runnable()
        {
            @Override
            public void run()
            {
                task.execute(appContext);
            }
        });
    }

    void onTaskFinished(ComponentTask task)
    {
        synchronized (this) {
            // A report from a task that is not the running one is ignored, so a stale or repeated
            // report cannot start a second task.
            if (runningTask != task) {
                return;
            }
            runningTask = null;
        }
        runTasks(context);
    }
}
