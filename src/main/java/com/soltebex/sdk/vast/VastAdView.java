/*
 * Plays a resolved VAST configuration in a full-size BlurredVideoView and turns player, click and
 * control events into tracker calls through VastTrackingManager, each carrying the current media
 * progress and the media URL, before passing the event on to the VastAdListener. The constructor
 * must assign the configuration before building the video view, which reads it. After preparation
 * the impression trackers fire following a 600 ms delay if the view is still attached, and every
 * start schedules a polling task that fires the quartile trackers as playback crosses each
 * quarter. release fires the close trackers, frees the player and detaches the view.
 */
package com.soltebex.sdk.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.UrlTarget;
import com.soltebex.sdk.vast.util.MNGMediaFile;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.vast.util.VastErrorCode;
import com.soltebex.sdk.video.BlurredVideoView;
import com.soltebex.sdk.video.MNGVideoSettings;
import com.soltebex.sdk.video.VideoControlLayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ViewConstructor")
public class VastAdView extends RelativeLayout implements CompanionWebView.ClickThroughListener, BlurredVideoView.VideoListener {

    private static final String tag = VastAdView.class.getSimpleName();
    private MNGMediaFile mediaFile;
    private MNGVideoSettings settings;
    private BlurredVideoView videoView;
    private MNGVastConfiguration configuration;
    private VastTrackingManager trackingManager = VastTrackingManager.getInstance();
    private VastAdListener listener;
    private UrlTarget urlTarget;
    /**
     * Starts true and only onDetachedFromWindow clears it; the delayed impression firing checks
     * it.
     */
    private boolean attached = true;
    /**
     * Count of quartiles already fired, 0 to 3; it only ever increases, so a replay does not fire
     * quartiles again.
     */
    private int passedQuartiles;

    public interface VastAdListener {
        void onClicked();
        void onCompanionClicked();
        void onCompleted();
        void onError(Exception exception);
    }

    public VastAdView(Context context, final MNGAdResponse response, VastAdListener listener) {
        super(context);
        this.settings = response.getVideoSettings();
        this.listener = listener;
        this.configuration = response.getVastConfiguration();
        this.urlTarget = response.getUrlTarget();

        mediaFile = configuration.getMediaFile();
        // Needs configuration already assigned, since createVideoView hands it to the player.
        videoView = createVideoView(settings, response.getBackgroundColor());
        try {
            videoView.setMediaData(this.mediaFile.getMediaUrl());
        } catch (IOException exception) {
            if (this.listener != null) {
                this.listener.onError(new Exception("videoError"));
            }
        }
    }

    @Override
    public void onPrepared() {
        Logger.debug(tag, "Video prepared");
        videoView.seekTo(configuration.getSequence());
        if (settings.isAutoplay()) {
            videoView.play();
        }

        // Fire the impression trackers shortly after preparation, if still attached
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VastAdView.this.attached) {
                    trackingManager.fireTrackingEvents(configuration.getImpressionTrackers(),
                            null, videoView.getMediaProgress(), mediaFile.getMediaUrl());
                }
            }
        },600);
    }

    @Override
    public void onStart() {
        // Fires on every start; whether a repeated start hits the start URLs again depends on each
        // tracker being repeatable.
        trackingManager.fireTrackingEvents(configuration.getStartTrackers(), null,
                videoView.getMediaProgress(), mediaFile.getMediaUrl());
        // One check at a time, however often playback starts again
        removeCallbacks(quartileCheck);
        post(quartileCheck);
    }

    /**
     * Fires each quartile's trackers once playback passes 25, 50 and 75 % of the media, checking
     * again while the player has media and a quartile is still to come.
     */
    private final Runnable quartileCheck = new Runnable() {
        @Override
        public void run() {
            List<List<MNGTracker>> quartiles = Arrays.asList(configuration.getFirstQuartileTrackers(),
                    configuration.getMidpointTrackers(), configuration.getThirdQuartileTrackers());
            int progress = videoView.getMediaProgress();
            int duration = videoView.getMediaDuration();
            // Compares progress against quarters in long arithmetic so the products cannot
            // overflow an int; with duration 20000 and progress 10400, 41600 passes 20000 and
            // 40000 but not 60000, so the first quartile and midpoint fire in one pass and the
            // count becomes 2. A seek past several quarters fires all of them at once.
            while (passedQuartiles < 3 && duration > 0 && progress * 4L >= duration * (passedQuartiles + 1L)) {
                trackingManager.fireTrackingEvents(quartiles.get(passedQuartiles++), null, progress,
                        mediaFile.getMediaUrl());
            }
            if (passedQuartiles < 3 && duration > 0) {
                postDelayed(this, 250);
            }
        }
    };

    @Override
    public void onComplete() {
        Logger.debug(tag, "videoCompleted");
        trackingManager.fireTrackingEvents(configuration.getCompleteTrackers(), null,
                videoView.getMediaProgress(), mediaFile.getMediaUrl());
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void onError() {
        Logger.debug(tag, "videoError");
        // These error trackers include those gathered from the wrapper chain, filled with the
        // linear ad error code.
        trackingManager.fireTrackingEvents(configuration.getErrorTrackers(),
                 VastErrorCode.VAST_LINEAR_AD_ERROR, videoView.getMediaProgress(), mediaFile.getMediaUrl());
        // The player is freed and removed before the listener hears of the error.
        videoView.release();
        removeView(videoView);
        if (listener != null) {
            listener.onError(new Exception("videoError"));
        }
    }

    @Override
    public void onClick() {
        // The click-through opens first, then the click trackers fire with the progress at the
        // moment of the click.
        DeviceUtils.openUrl(configuration.getClickThroughUrl(), urlTarget, getContext());
        trackingManager.fireTrackingEvents(configuration.getClickTrackers(), null,
                videoView.getMediaProgress(), mediaFile.getMediaUrl());

        if (listener != null) {
            Logger.debug(tag, "video clicked, media progress: " +videoView.getMediaProgress());
            listener.onClicked();
        }
    }


    @Override
    public void onClickThrough(String url) {
        DeviceUtils.openUrl(url, urlTarget, getContext());
        // Companion clicks use the click trackers of whichever companion configuration the video
        // view currently holds, not the video's.
        trackingManager.fireTrackingEvents(videoView.getCompanionConfig().getClickTrackers(),
                null, videoView.getMediaProgress(), mediaFile.getMediaUrl());

        if (listener != null) {
            Logger.debug(tag, "Companion Ad clicked "+url);
            listener.onCompanionClicked();
        }
    }

    public void release() {
        // Close trackers are fired with the progress read before the player is released.
        trackingManager.fireTrackingEvents(configuration.getCloseTrackers(), null,
                videoView.getMediaProgress(), mediaFile.getMediaUrl());
        videoView.release();
        removeFromParent();
    }

    private BlurredVideoView createVideoView(MNGVideoSettings videoSettings, int backgroundColor) {
        BlurredVideoView videoView = new BlurredVideoView(getContext(), videoSettings, backgroundColor);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        videoView.setVideoListener(this);
        // Registers this view as the click-through listener for companion content.
        videoView.setAdConfiguration(configuration, this);

        videoView.setControlListener(new VideoControlLayer.ControlEventListener() {
            @Override
            public void onControlEvent(String event) {

                // Showing a companion fires that orientation's creative view trackers; the
                // fallback event and unknown events fire nothing here.
                switch (event) {
                    case VideoControlLayer.EVENT_COMPANION_PORTRAIT:
                        trackingManager.fireTrackingEvents(configuration.getPortraitCompanion().getCreativeViewTrackers(), null,
                                VastAdView.this.videoView.getMediaProgress(), mediaFile.getMediaUrl());
                        break;
                    case VideoControlLayer.EVENT_COMPANION_LANDSCAPE:
                        trackingManager.fireTrackingEvents(configuration.getLandscapeCompanion().getCreativeViewTrackers(), null,
                                VastAdView.this.videoView.getMediaProgress(), mediaFile.getMediaUrl());
                        break;
                    case VideoControlLayer.EVENT_COMPANION_FALLBACK:
                       break;

                    default:
                        break;
                }

                // Replay is handled outside the switch and reports through the resume trackers.
                if (VideoControlLayer.EVENT_REPLAY.equals(event)) {
                    trackingManager.fireTrackingEvents(configuration.getResumeTrackers(), null,
                            VastAdView.this.videoView.getMediaProgress(), mediaFile.getMediaUrl());
                }
            }
        });
        addView(videoView);
        return videoView;
    }

    private void removeFromParent () {
        // Only a ViewGroup parent can drop this view; otherwise the view stays where it is.
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(tag, "Detached From Window");
        attached = false;
    }
}
