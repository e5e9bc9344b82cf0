package com.batch.android.module.location;

import android.content.Context;

/**
 * A task run by a {@link ComponentManager}: it must report {@link #onSuccess(Context)} or
 * {@link #onFailure(Context)} so that the next task can start
 */
public abstract class ComponentTask
{
    private final ComponentManager owner;

    /**
     * Set once the task has reported: work still pending is then cancelled
     */
    private volatile boolean finished = false;

    protected ComponentTask(ComponentManager owner)
    {
        this.owner = owner;
    }

    protected abstract void execute(Context context);

    protected void onSuccess(Context context)
    {
        finish();
    }

    protected void onFailure(Context context)
    {
        finish();
    }

    /**
     * Long-running work should check this and stop once the task has reported.
     */
    protected boolean isCancelled()
    {
        return finished;
    }

    private void finish()
    {
        // The check and set share one lock so that racing or repeated onSuccess and onFailure
        // calls tell the owner only once.
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        owner.onTaskFinished(this);
    }
}
