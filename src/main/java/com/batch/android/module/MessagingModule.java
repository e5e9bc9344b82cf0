package com.batch.android.module;

import android.app.Activity;
import android.app.AlertDialog;

import com.batch.android.BatchInAppMessage;
import com.batch.android.core.Logger;
import com.batch.android.lifecycle.ActivityTracker;

/**
 * Shows in-app messages over the current activity
 */
public final class MessagingModule
{
    private static final MessagingModule instance = new MessagingModule();

    public static MessagingModule getInstance()
    {
        return instance;
    }

    public void displayInAppMessage(final BatchInAppMessage message)
    {
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // With no activity in the foreground the message is dropped, not queued; nothing here
        // retries later.
        if (activity == null)
        {
            Logger.warning(false, "Batch.Messaging: no activity in the foreground, the in-app message is not shown");
            return;
        }

        // The dialog is built and shown on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The OK button has no listener, so tapping it only dismisses the dialog.
                new AlertDialog.Builder(activity).setTitle(message.getTitle())
                                                 .setMessage(message.getBody())
                                                 .setPositiveButton(android.R.string.ok, null)
                                                 .show();
            }
        });
    }
}
