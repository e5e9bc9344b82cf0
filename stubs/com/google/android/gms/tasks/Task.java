// Stand-in for Google Play Services' Task: a finished call, reported to its listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T>
{
    private final Exception exception;

    public Task(Exception exception)
    {
        this.exception = exception;
    }

    public boolean isSuccessful()
    {
        return exception == null;
    }

    public Exception getException()
    {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
