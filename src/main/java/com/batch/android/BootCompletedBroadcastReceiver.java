package com.batch.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.batch.android.a.KeepName;
import com.batch.android.c.TaskRunner;
import com.batch.android.core.Logger;
import com.batch.android.k.a.WatchedItem;
import com.batch.android.o.a.c;

import java.util.List;

@KeepName
public class BootCompletedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The anonymous c only forwards both callbacks to its delegate.
            o_2 eventTranslator = new o_2(context, new c() {

                private c delegate = new com.batch.android.o.a.a.c();

                @Override
                public void a(List<WatchedItem> events) {
                    delegate.a(events);
                }

                @Override
                public void a(FailReason reason) {
                    delegate.a(reason);
                }
            });

            // Exceptions are caught and logged rather than thrown out of onReceive.
            TaskRunner.from(context).submit(eventTranslator);
        } catch (Exception e) {
            Logger.error("Error in BOOT_COMPLETED BroadcastReceiver : " + e.toString());
        }
    }
}
