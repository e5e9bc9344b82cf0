/*
 * When the broadcast arrives, submits a BootRestoreTask to the context's TaskRunner with a
 * listener that passes restore success and failure on to a LoggingRestoreListener. Any exception
 * from building or submitting the task is caught and logged rather than thrown out of onReceive.
 */
package com.batch.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.batch.android.a.KeepName;
import com.batch.android.c.TaskRunner;
import com.batch.android.core.Logger;
import com.batch.android.k.a.WatchedItem;
import com.batch.android.o.a.RestoreListener;
import com.batch.android.o.a.a.LoggingRestoreListener;

import java.util.List;

@KeepName
public class BootCompletedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The anonymous listener only forwards both callbacks to its delegate.
            BootRestoreTask restoreTask = new BootRestoreTask(context, new RestoreListener() {

                // Each listener creates its own delegate, so the logging has no state shared
                // between receptions.
                private RestoreListener delegate = new LoggingRestoreListener();

                @Override
                public void onRestored(List<WatchedItem> restored) {
                    delegate.onRestored(restored);
                }

                @Override
                public void onFailure(FailReason reason) {
                    delegate.onFailure(reason);
                }
            });

            TaskRunner.from(context).submit(restoreTask);
        } catch (Exception e) {
            // Only Exception is caught here, and the intent's action is never checked.
            Logger.error("Error in BOOT_COMPLETED BroadcastReceiver : " + e.toString());
        }
    }
}
