/*
 * Hosts one ad renderer chosen from the response and reports its events to an MNGInfeedListener,
 * always passing null as the marker. The constructor hands the impression listener to the
 * MNGImpressionTrackingView base, then builds the child view at once. Attaching to a window starts
 * optional face detection through the Umoove managers, and detaching stops it and stores the watch
 * time on the response. removeFromParent() silences the listener, releases the VAST and video
 * players and detaches the view.
 */
package com.soltebex.sdk.infeed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.AdMarkerInterface;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGHtmlAdView;
import com.soltebex.sdk.MNGImpressionTrackingView;
import com.soltebex.sdk.VideoAdView;
import com.soltebex.sdk.mraid.MediaAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.listener.MNGInfeedListener;
import com.soltebex.sdk.umoove.UmooveManager;
import com.soltebex.sdk.umoove.UmooveTimeManager;
import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.sdk.vpaid.AdContainer;

public class InfeedAdView extends MNGImpressionTrackingView {

    private static final String TAG = InfeedAdView.class.getSimpleName();

    /**
     * Set before setupViews() runs, which matters because the VAST branch reports loaded during
     * construction. removeFromParent() clears it, so any later event is dropped.
     */
    private MNGInfeedListener infeedListener;
    private Context context;
    private MNGAdResponse response;
    /**
     * Only one of these five view fields is set, depending on the branch taken in setupViews().
     */
    private VideoAdView videoView;
    private MNGHtmlAdView bannerView;
    private MediaAdView mraidView;
    private AdContainer vpaidView;
    private VastAdView vastView;

    //umoove feature
    private UmooveManager umooveManager;
    /**
     * Created before umooveManager and passed to it. Either one can exist without the other if
     * startup throws part way through.
     */
    private UmooveTimeManager umooveTimeManager;

    public InfeedAdView(Context context, MNGAdResponse response, MNGInfeedListener listener, MNGImpressionTrackingView.ImpressionListener impressionListener) {
        super(context, response, impressionListener);
        this.context = context;
        this.response = response;
        infeedListener = listener;
        setupViews();
    }

    private void setupViews() {
        setBackgroundColor(response.getBackgroundColor());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Exactly one child view is created. VAST responses get a VPAID container or a
        // VastAdView. Other responses are checked in this order: MRAID, then the VIDEO format,
        // then an HTML banner.
        if (response.isVast()) {
            // native video
            if (response.getVastConfiguration().getMediaFile().isVpaid()) {
                vpaidView = new AdContainer(getContext(), response, null, createAdListener(), null);
                addView(vpaidView, layoutParams);
            } else {
                vastView = new VastAdView(getContext(), response, createVastListener());
                addView(vastView, layoutParams);
            }
            // VAST and VPAID report loaded as soon as the view is added; the other branches wait
            // for their child's own loaded callback.
            notifyLoaded();
        } else {
            if (response.isMraid()) {
                mraidView = new MediaAdView(getContext(), response, createMraidListener(), null, AdPosition.INLINE);
                addView(mraidView, layoutParams);
            } else if (response.getAdFormat() == AdFormat.VIDEO) {
                videoView = new VideoAdView(getContext(), response, createAdStatusListener());
                addView(videoView, layoutParams);
            } else {
                bannerView = new MNGHtmlAdView(getContext(), response, createAdStatusListener());
                addView(bannerView, layoutParams);
            }
        }
        addAdChoice();
    }

    /**
     * Used only for the VPAID container; its events never include completion.
     */
    private MNGAdListener createAdListener(){
        return new MNGAdListener() {
            @Override
            public void onError(AdMarkerInterface nativeAdMarker, Exception exception) {
                // Only the exception's text is kept; notifyError wraps it in a new Exception.
                notifyError(exception.toString());
            }

            @Override
            public void onAdLoaded(AdMarkerInterface nativeAdMarker) {
                notifyLoaded();
            }

            @Override
            public void onAdClicked(AdMarkerInterface nativeAdMarker) {
                notifyClicked();
            }
        };
    }

    /**
     * Shared by the VIDEO-format view and the HTML banner. Neither reports completion.
     */
    private MNGHtmlAdView.AdStatusListener createAdStatusListener(){
        return new MNGHtmlAdView.AdStatusListener() {

            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }

            @Override
            public void onAdFailed(String reason) {
                notifyError(reason);
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        };
    }

    private MediaAdView.MediaAdListener createMraidListener() {
        return new MediaAdView.MediaAdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }

            // Completion from MRAID is ignored, so MRAID ads never send onInfeedCompleted.
            @Override
            public void onAdCompleted() {

            }

            @Override
            public void onAdFailed(String message) {
                notifyError(message);
            }

            // Video, companion and ad clicks all collapse into one onInfeedClicked.
            @Override
            public void onVideoClicked() {
                notifyClicked();
            }

            @Override
            public void onCompanionClicked() {
                notifyClicked();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        };
    }

    /**
     * The VAST player is the only source that reports completion.
     */
    private VastAdView.VastAdListener createVastListener() {
        return new VastAdView.VastAdListener() {
            @Override
            public void onCompleted() {
                notifyCompleted();
            }

            @Override
            public void onError(Exception exception) {
                notifyError(exception.toString());
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onCompanionClicked() {
                notifyClicked();
            }
        };
    }

    /**
     * The four notify methods call the listener directly on the calling thread. The container
     * re-posts each one to its handler.
     */
    private void notifyError(String message) {
        if (infeedListener != null) {
            Logger.debug(TAG, "notify infeed ad error");
            infeedListener.onInfeedError(null, new Exception(message));
        }
    }

    private void notifyCompleted() {
        if (infeedListener != null) {
            Logger.debug(TAG, "notify infeed ad completed");
            infeedListener.onInfeedCompleted(null);
        }
    }

    private void notifyClicked() {
        if (infeedListener != null){
            Logger.debug(TAG, "notify infeed ad clicked");
            infeedListener.onInfeedClicked(null);
        }
    }

    private void notifyLoaded() {
        if (infeedListener != null){
            Logger.debug(TAG, "notify infeed ad loaded");
            infeedListener.onInfeedLoaded(null);
        }
    }

    /**
     * All four checks must hold: a response exists, face detection is flagged, memory is above the
     * response's minimum RAM, and the context is an Activity. Any exception during setup is only
     * logged, so the ad still shows without tracking.
     */
    private void startUmoove() {
        if (response != null && response.isFaceDetection() && DeviceUtils.hasMemoryAbove(context, response.getMinRam())) {
            if (!(context instanceof Activity)) {
                Logger.error(TAG, " face detection : context must be an Activity");
            } else {
                try {
                    umooveTimeManager = new UmooveTimeManager(InfeedAdView.this);
                    umooveManager = UmooveManager.getInstance((Activity) context, umooveTimeManager, false, response.getUmooveKey());
                } catch (Exception exc) {
                    Logger.error(TAG, exc.getMessage());
                }
            }
        }
    }

    /**
     * Does nothing if startup failed. Parameters and directions are set before the sensors and
     * tracking are started.
     */
    private void startUmooveSensors() {
        if (umooveManager != null) {
            final float modulatedSensitivity = 50f;
            int lookingSpan = 20;
            int millisDelay = 1000;
            umooveManager.setDirectionsParameters(modulatedSensitivity, lookingSpan, millisDelay);
            umooveManager.enableDirections(true);
            umooveManager.startSensors();
            umooveManager.start(true);
        }
    }

    /**
     * saveWatchTime() must run before umooveTimeManager is terminated and nulled, because it reads
     * that field. Each manager is stopped on its own, so a half-finished start is still cleaned
     * up.
     */
    private void stopUmoove() {
        if (umooveManager != null) {
            umooveManager.terminate();
            saveWatchTime();
            umooveManager = null;
        }
        if (umooveTimeManager != null) {
            umooveTimeManager.terminate();
            umooveTimeManager = null;
        }
    }

    /**
     * Milliseconds are converted to seconds, for example 2500 becomes 2.5f. A zero reading is
     * skipped, so any watch time already on the response is left as it is.
     */
    private void saveWatchTime() {
        if (umooveTimeManager != null && umooveTimeManager.getWatchTimeMillis() != 0) {
            this.response.setWatchTime(umooveTimeManager.getWatchTimeMillis() / 1000f);
        }
    }

    /**
     * The listener is cleared first, so anything raised while the players are released is not
     * reported.
     */
    @Override
    public void removeFromParent() {
        infeedListener = null;
        if (vastView != null) {
            vastView.release();
            vastView = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The manager must exist before startUmooveSensors() can do anything, so these two calls
        // are ordered; this runs on every attach.
        startUmoove();
        startUmooveSensors();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, including the one caused by removeFromParent(). Because of the
        // null checks, repeated calls are harmless.
        stopUmoove(); // force umoove close if not already done
    }

}
