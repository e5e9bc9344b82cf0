package com.soltebex.sdk.umoove;

import android.os.SystemClock;
import android.view.View;

/**
 * Adds up the time the user looks at the screen while the ad view is shown.
 */
public class UmooveTimeManager {
    private final View view;
    private long watchTimeMillis;
    /**
     * -1 means no look is in progress; otherwise it holds the elapsedRealtime when the look began.
     */
    private long lookingSince = -1;
    private boolean terminated;

    public UmooveTimeManager(View view) {
        this.view = view;
    }

    synchronized void onLookingChanged(boolean looking) {
        if (terminated) {
            return;
        }
        // A look starts only while the view is shown, and a repeated true keeps the first start
        // time.
        if (looking && lookingSince < 0 && view.isShown()) {
            lookingSince = SystemClock.elapsedRealtime();
        } else if (!looking) {
            stopLooking();
        }
    }

    private void stopLooking() {
        if (lookingSince >= 0) {
            // elapsedRealtime is monotonic, so clock changes do not skew it. A look from 1000 to
            // 4500 adds 3500 ms.
            watchTimeMillis += SystemClock.elapsedRealtime() - lookingSince;
            lookingSince = -1;
        }
    }

    /**
     * Includes the look in progress.
     */
    public synchronized long getWatchTimeMillis() {
        return watchTimeMillis + (lookingSince < 0 ? 0 : SystemClock.elapsedRealtime() - lookingSince);
    }

    /**
     * Ends the look in progress; later engine events are ignored.
     */
    public synchronized void terminate() {
        stopLooking();
        terminated = true;
    }
}
