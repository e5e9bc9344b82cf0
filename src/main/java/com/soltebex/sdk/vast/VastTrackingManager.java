/*
 * Fills VAST macros into tracker URLs and requests them on a shared thread pool.
 * fireTrackingEvents rewrites each tracker's URL in place, then fireTrackers skips trackers
 * already tracked and not repeatable, marks the rest and queues one connection per URL. The single
 * instance is created on the first getInstance call, and its constructor creates the pool.
 */
package com.soltebex.sdk.vast;

import android.net.Uri;

import com.soltebex.sdk.util.HttpConnector;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.VastErrorCode;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Vast Tracking Manager. Is able track all kind tracking URLs for every module
 */

public class VastTrackingManager {

    private static final String tag = VastTrackingManager.class.getSimpleName();

    private static VastTrackingManager instance = null;
    private static ThreadPoolExecutor executor;

    private VastTrackingManager() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are both twice the processor count and the queue is unbounded, so
        // extra requests wait in line instead of being rejected.
        executor =  new ThreadPoolExecutor(processors * 2, processors * 2,
                15, TimeUnit.SECONDS,  new LinkedBlockingQueue<Runnable>());
    }

    public static VastTrackingManager getInstance() {
        if (instance == null) {
            instance = new VastTrackingManager();
        }
        return instance;
    }

    private void fireTrackers(List<MNGTracker> trackers) {
        for (final MNGTracker tracker : trackers) {
            if (tracker.isTracked() && !tracker.isRepeatable()) {
                Logger.debug(tag, "ignore tracked url : "+tracker.getTrackingUrl());
               continue;
            }
            // Marked before the request runs, so a failed request still counts as tracked.
            tracker.markAsTracked();
            final String url = tracker.getTrackingUrl();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        Logger.debug(tag, "vast url execute "+url);
                        connection = HttpConnector.openConnection(url);
                        // Opening the input stream sends the request; the body is not read, and
                        // any failure is only logged.
                        connection.getInputStream();
                    } catch (Exception e) {
                        Logger.error(tag, "call Vast url failed "+e.toString());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
        }
    }

    //Contextual Vast Macros

    public void   fireTrackingEvents(List<MNGTracker> trackers, VastErrorCode errorCode,
                                     Integer contentPlayHead, String assetUri) {
        for (MNGTracker tracker : trackers) {
            String trackingURL = tracker.getTrackingUrl();
            // Trackers without a URL are left as they are but still handed to fireTrackers.
            if (trackingURL != null) {
                if (errorCode != null) {
                    trackingURL = trackingURL.replace("[ERRORCODE]", errorCode.getCode());
                }
                if (contentPlayHead != null) {
                    trackingURL = trackingURL.replace("[CONTENTPLAYHEAD]", contentPlayHead.toString());
                }
                if (assetUri != null) {
                    // The asset URI is percent-encoded so it can sit inside the tracking URL.
                    trackingURL = trackingURL.replace("[ASSETURI]", Uri.encode(assetUri));
                }

                // A random number from 0 up to 100000000, zero-padded to eight digits: 0.00042
                // gives 42000 and the string 00042000.
                String cacheBusting = String.format(Locale.US, "%08d", Math.round(Math.random()*100000000));
                trackingURL = trackingURL.replace("[CACHEBUSTING]", cacheBusting);

                // The substituted URL replaces the tracker's stored one, so placeholders filled
                // now are no longer there for later calls.
                tracker.setTrackingUrl(trackingURL);
            }
        }
        fireTrackers(trackers);
     }
}
