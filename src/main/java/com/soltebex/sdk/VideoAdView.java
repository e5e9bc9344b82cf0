/*
 * Layout that hosts one BlurredVideoView for a video ad and turns its callbacks into
 * AdStatusListener events. Construction creates the video view from the response's video settings
 * and background color and loads the response content as media. Preparation reports loaded and may
 * start playback. A click opens the click URL first, and an error reports failure.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.video.BlurredVideoView;

import java.io.IOException;

public class VideoAdView extends RelativeLayout implements BlurredVideoView.VideoListener{
	
	private MNGHtmlAdView.AdStatusListener	listener;
	private BlurredVideoView videoView;
	private MNGAdResponse	adResponse;
	
	
	public VideoAdView(Context context, MNGAdResponse adResponse, MNGHtmlAdView.AdStatusListener listener) {
		super(context);
		this.listener = listener;
		this.adResponse = adResponse;
		setupVideoView();
	}

	
	private void notifyFailed( String errorMessage ) {
		if ( listener != null ) {
			Logger.debug( "MNGVideoAdViewTAG", "notify ad Failed" );
			listener.onAdFailed( errorMessage );
		}
	}

	private void setupVideoView() {
		videoView = new BlurredVideoView(getContext(), adResponse.getVideoSettings(), adResponse.getBackgroundColor());
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(layoutParams);
		videoView.setVideoListener(this);
		addView(videoView);
		try {
			// The ad content is passed as the media data. An IOException here is reported to the
			// listener as a failure rather than thrown from the constructor.
			videoView.setMediaData(adResponse.getContent());
		} catch (IOException e) {
			notifyFailed( "Media played error: " + e );
		} 
	}

	private void notifyClicked() {
		if ( listener != null ) {
			Logger.debug( "MNGVideoAdViewTAG", "notify ad clicked" );
			listener.onAdClicked();
		}
	}

	private void notifyLoaded() {
		if ( listener != null ) {
			Logger.debug( "MNGVideoAdViewTAG", "notify load succeeded" );
			listener.onAdLoaded();
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onError() {
		notifyFailed("Video failed to load");
	}

	@Override
	public void onClick() {
		// The URL is opened before the listener hears of the click.
		if (adResponse.getClickUrl() != null) {
			DeviceUtils.openUrl( adResponse.getClickUrl(), adResponse.getUrlTarget(), getContext());
		}
		notifyClicked();
	}

	@Override
	public void onPrepared() {
		// Autoplay follows the video settings object, not the autoplay value stored directly on
		// the response.
		if (adResponse.getVideoSettings().isAutoplay()) {
			videoView.play();
		}
		notifyLoaded();
		
	}

	public void release() {
		// Releases the player before dropping the reference and removing the child view.
		videoView.release();
		videoView = null;
		removeAllViews();
	}
}
