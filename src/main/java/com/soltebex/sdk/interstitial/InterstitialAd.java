/*
 * Loads one interstitial ad in the background and shows it in MNGInterstitialAdActivity. load()
 * clears any held response and starts a VastFetchThread built from the current location, keywords,
 * targeting and segment. Success stores the response and failure is passed on, and both are
 * reported through the main-thread handler. show() launches the activity with the response and a
 * per-instance action string, and the instance listens for broadcasts on that action to learn of
 * clicks and closing. The displayed flag blocks load() and further show() calls from a successful
 * launch until a close event arrives; release() cancels the fetch, unregisters the receiver and
 * drops the listener.
 */
package com.soltebex.sdk.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.soltebex.sdk.AdMarkerInterface;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.VastFetchThread;
import com.soltebex.sdk.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.util.AdEvent;
import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.DeviceInfo;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.ImpressionWebView;
import com.soltebex.sdk.util.Logger;

import java.sql.Timestamp;

public class InterstitialAd implements AdMarkerInterface {
	private static final String logTag = InterstitialAd.class.getSimpleName();
	private String zoneId;
	private Context context;
	private VastFetchThread requestTask;
	private MNGInterstitialAdListener listener;
	private AdTargeting targeting;
	private String keywords;
	private Location location;
	private String segment;
	private MNGAdResponse adResponse;
	/**
	 * True from a successful activity launch until a CLOSED broadcast arrives; while it is set,
	 * load() refuses and show() does nothing.
	 */
	private boolean displayed;
	/**
	 * Broadcast action for this instance: it is the receiver's filter and is handed to the
	 * activity as "ad_listener_id" so events can be addressed to this instance.
	 */
	private String listenerId;
	private ImpressionWebView impressionTracker;

	/**
	 * Posts listener callbacks on the main thread
	 */
	private Handler mainHandler;

	/**
	 * Turns broadcasts from the ad activity into listener calls, reading the event from the
	 * "message" extra. These listener calls run directly on the receiver's thread, not through
	 * mainHandler.
	 */
	private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AdEvent event = (AdEvent) intent.getExtras().getSerializable("message");
			switch (event) {
			case CLICKED:
				notifyClicked();
				break;
			case ClOSED:
				// Closing discards the shown response and clears displayed, so isAdReady() turns
				// false and load() may run again.
				adResponse = null;
				displayed = false;
				notifyDismissed();
			default:
				break;
			}
		}
	};

	public InterstitialAd(Context context, String adSpaceId) {
		this.context = context;
		this.zoneId = adSpaceId;
		// Appending the current time makes the action differ between instances created at
		// different milliseconds.
		this.listenerId = "com.soltebex.sdk.InterstitialAd-event-listener " + new Timestamp(System.currentTimeMillis())
				.toString();
		// Registered here and unregistered in release(), so the instance keeps hearing activity
		// events until release() is called.
		LocalBroadcastManager.getInstance(context).registerReceiver(this.eventReceiver,
				new IntentFilter(this.listenerId));
		// Bound to the context's main looper so posted listener callbacks run on the UI thread
		// whatever thread produced them.
		this.mainHandler = new Handler(context.getMainLooper());

	}

	/**
	 * Report status for ad interstitial state on a background thread
	 * */
	private void reportStatus(final int status) {
		Thread reporting = new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceInfo reporter = new DeviceInfo(context);
				reporter.reportStatus(status);
			}
		});
		reporting.start();
	}

	private void startAdActivity(Intent adActIntent) {
		// startActivity from a class that is not an activity
		// requires
		// a new task flag
		if (!(context instanceof Activity)) {
			adActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(adActIntent);
			// showAd() runs only if startActivity did not throw, so a missing activity declaration
			// leaves displayed false and the response still ready.
			showAd();
		} catch (ActivityNotFoundException e) {
            Logger.error(logTag, "unsureActivity wasn't declared in manifest " + e.toString());
		}
	}

	private void notifyError(final Exception exception) {
		// Posted because fetch results arrive from the request thread; listener is read when the
		// runnable runs, so a release() before then suppresses the call.
		this.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onError(InterstitialAd.this, exception);
				}
			}
		});

	}

	private void startRequest() {
		// An earlier fetch is cancelled before the field is replaced, so repeated load() calls
		// keep the field on the newest request.
		if (this.requestTask != null) {
			this.requestTask.cancel();
		}
		this.requestTask = new VastFetchThread(buildRequest(), createTaskListener());
		this.requestTask.start();
	}

	private MNGRequestBuilder buildRequest() {
		// The device's sudid is sent as the request's extra parameter in the form "sudid=<value>".
		String sudid = new DeviceInfo(context).getSudid();
		MNGRequestBuilder requestBuilder = new MNGRequestBuilder(context, this.zoneId, "sudid=" + sudid);
		if (this.location != null) {
            Logger.debug(logTag, "location is longitude: " + this.location.getLongitude() + ", latitude: "
                    + this.location.getLatitude());
			requestBuilder.setLatitude(this.location.getLatitude());
			requestBuilder.setLongitude(this.location.getLongitude());
		}

		if (this.keywords != null) {
			requestBuilder.setTarget(this.keywords);
		}

		if (this.targeting != null) {
			requestBuilder.setGender(this.targeting);
		}

		// Segment overrides the keyword target with both joined: keywords "sport" and segment
		// "vip" give "sport;vip"; with no keywords the target is just "vip".
		if (this.segment != null) {
			requestBuilder.setTarget(this.keywords != null ? this.keywords + ";" + this.segment : this.segment);
		}

		// The requested size is the full screen in dp, and VAST, face detection and video are
		// enabled on every request.
		requestBuilder.setSize(DeviceUtils.getScreenWidthDp(this.context), DeviceUtils.getScreenHeightDp(this.context));
		requestBuilder.enableVast();
		requestBuilder.enableFaceDetection();
		requestBuilder.enableVideo();
		return requestBuilder;
	}

	private void notifyLoaded() {
		this.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
		});
	}

	private void notifyDisplayed() {
		this.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onInterstitialDisplayed(InterstitialAd.this);
				}
			}
		});
	}

	private void notifyClicked() {
		if (this.listener != null) {
			this.listener.onAdClicked(InterstitialAd.this);
		}
	}

	private void notifyDismissed() {
		if (this.listener != null) {
			this.listener.onInterstitialDismissed(InterstitialAd.this);
		}
	}

	public void load() {
		if (this.displayed) {
            Logger.error(logTag,
                    "InterstitialAd cannot be loaded while being displayed. " + "Make sure your adapter calls "
                            + "adapterListener.onInterstitialDismissed().");
		} else {
			// Clearing first makes isAdReady() false, so show() does nothing until the new fetch
			// succeeds.
			this.adResponse = null;
			this.startRequest();
		}

	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setListener(MNGInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setTargeting(AdTargeting targeting) {
		this.targeting = targeting;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void release() {
		if (this.requestTask != null) {
			this.requestTask.cancel();
		}
		// Unregistering errors are logged, not thrown, so release() still frees the impression
		// tracker and references.
		try {
			LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.eventReceiver);
		} catch (IllegalArgumentException ex) {
            Logger.error(logTag, "IllegalArgumentException : " + ex.toString());
		}
		if (this.impressionTracker != null) {
			this.impressionTracker.destroy();
			this.impressionTracker = null;
		}
		this.listener = null;
		this.adResponse = null;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	private VastFetchThread.TaskListener createTaskListener() {

		return new VastFetchThread.TaskListener() {

			@Override
			public void onTaskSucceed(MNGAdResponse response) {
				// The response is stored before the loaded callback is posted, so isAdReady() is
				// already true when the listener hears of it.
				InterstitialAd.this.adResponse = response;
				InterstitialAd.this.notifyLoaded();
			}

			@Override
			public void onTaskFailed(Exception exception) {
				InterstitialAd.this.notifyError(exception);
			}
		};
	}

	public boolean isAdReady() {
		return this.adResponse != null;
	}

	public void show() {
		// Does nothing when no ad is ready or one is on screen; only the no-network case is
		// logged.
		if (isAdReady() && !this.displayed) {
			if (DeviceUtils.isNetworkAvailable(this.context)) {
				Intent adIntent = new Intent(this.context, MNGInterstitialAdActivity.class);
				// The response goes to the activity as an extra, together with the action string
				// this instance's receiver listens on.
				adIntent.putExtra("ad_extra", this.adResponse);
				adIntent.putExtra("ad_listener_id", this.listenerId);
				startAdActivity(adIntent);
			} else {
                Logger.debug(logTag, "No network available. Cannot show Ad.");
			}
		}
	}

	private void showAd() {
		notifyDisplayed();
		this.displayed = true;
		// The impression is marked on the response and tracked through a new ImpressionWebView
		// kept for release(), and the display status is reported on a background thread.
		this.adResponse.markImpressed();
		this.impressionTracker = new ImpressionWebView(this.context);
		this.impressionTracker.trackImpression(this.adResponse);
		reportStatus(this.adResponse.getDisplayStatus());
	}

}
