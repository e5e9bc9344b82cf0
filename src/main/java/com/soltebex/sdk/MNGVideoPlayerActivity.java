/*
 * Plays one video, named by the VIDEO_URL intent extra, full screen inside an AdOverlay with a
 * top-right close button and a MediaController. Playback starts once the player reports it is
 * prepared. The activity finishes when the video completes, when it fails, or when close is
 * tapped.
 */
package com.soltebex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.soltebex.sdk.skip.AdOverlay;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.Position;

/**
 * <p>
 * Class displaying the video player
 */
public class MNGVideoPlayerActivity extends Activity implements VideoPlayerView.VideoEventListener {
    public static final String VIDEO_URL = "video_url";
    private static final String TAG = MNGVideoPlayerActivity.class.getSimpleName();
    private VideoPlayerView mVideoView;
    private AdOverlay mCloseableContainer;

    public View getAdView() {

        // The close position is fixed to top right here rather than read from an ad response.
        mCloseableContainer = new AdOverlay(this, Position.TOPRIGHT);

        // instantiate the videoPlayer
        mVideoView = new VideoPlayerView(this, this.getIntent().getStringExtra(VIDEO_URL), this);

        // set the media controller buttons
        MediaController mediaController = new MediaController(this);
        // Anchors the controller to the video view, which it also drives.
        mediaController.setAnchorView(mVideoView);
        mediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mediaController);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCloseableContainer.addView(mVideoView, relativeParams);
        // Shows the close button immediately, with no countdown.
        mCloseableContainer.setVisibility(true);

        mCloseableContainer.setOnCloseListener(new AdOverlay.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });


        return mCloseableContainer;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without extras there is no URL to play, so the activity ends at once.
        if (this.getIntent().getExtras() == null) {
            finish();
        } else {
            // getAdView runs once per onCreate and replaces both view fields.
            setContentView(getAdView());
        }
    }

    @Override
    protected void onDestroy() {

        // Playback is stopped only while it is running; the overlay's children are then detached.
        // Without extras onCreate built neither.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        if (mCloseableContainer != null) {
            mCloseableContainer.removeAllViews();
        }

        super.onDestroy();
    }

    @Override
    public void videoClicked() {
        Logger.debug(TAG, "videoClicked.");
    }

    @Override
    public void videoCompleted() {
        // Completion closes the activity; nothing replays the video.
        finish();
    }

    @Override
    public void videoError() {
        Logger.error(TAG, "Error: video can not be played.");
        // A video that cannot be played closes the activity after logging.
        finish();
    }

    @Override
    public void videoPlay() {
        Logger.error(TAG, "videoPlay.");
    }

    @Override
    public void videoPrepared() {
        // Playback starts only here, once the player reports the video is ready.
        mVideoView.start();
    }
}
