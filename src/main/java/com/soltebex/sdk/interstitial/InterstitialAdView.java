/*
 * Full-screen container that picks one ad renderer from the response and forwards its events. VAST
 * responses get an AdContainer when the media file is VPAID and a VastAdView otherwise. MRAID gets
 * a MediaAdView, VIDEO format a VideoAdView, and anything else an MNGHtmlAdView. Renderer load,
 * click and failure events are funnelled into one MNGAdListener with a null ad argument, and an
 * AdChoices view is layered on top when the response carries its URL. The view is hosted by
 * MNGInterstitialAdActivity, which it finishes on an MRAID close request; release() frees the
 * renderer and detaches the view.
 */
package com.soltebex.sdk.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGHtmlAdView;
import com.soltebex.sdk.VideoAdView;
import com.soltebex.sdk.mraid.MediaAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.sdk.vpaid.AdCloseListener;
import com.soltebex.sdk.vpaid.AdContainer;

@SuppressLint("SetJavaScriptEnabled")
public class InterstitialAdView extends RelativeLayout {
	private static final String logTag = InterstitialAdView.class.getSimpleName();
	// video ad
	private VideoAdView videoView;
	// media ad
	private MediaAdView mediaView;
	// html ad
	private MNGHtmlAdView htmlView;

	private AdContainer richView;

	private VastAdView vastView;

	private MNGAdResponse adResponse;
	private MNGAdListener adListener;
	private Context context;
	private MediaAdView.CustomCloseListener closeListener;
	private AdCloseListener closeCallback;

	public InterstitialAdView(MNGInterstitialAdActivity activity, MNGAdResponse adResponse, MNGAdListener adListener,
			MediaAdView.CustomCloseListener closeListener, AdCloseListener closeCallback) {
		super(activity);
		this.context = activity;
		this.adListener = adListener;
		this.closeCallback = closeCallback;
		this.closeListener = closeListener;
		this.adResponse = adResponse;
		// The renderer is built in the constructor, so the response must be non-null when the view
		// is created.
		buildAdView();
	}

	private void notifyFailed(String error) {
		if (adListener != null) {
            Logger.debug(logTag, "notify interstitial ad failed");
			adListener.onError(null, new Exception(error));
		}
	}

	private void buildAdView() {
		this.setBackgroundColor(this.adResponse.getBackgroundColor());
		// Each renderer fills the whole layout.
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (this.adResponse.isVast()) {
			if (this.adResponse.getVastConfiguration().getMediaFile().isVpaid()) {
				// The VPAID container gets the close callback and listener directly, so its events
				// bypass the forwarding methods below.
				this.richView = new AdContainer(this.getContext(), adResponse, this.closeCallback, adListener,
						closeListener);
				addView(richView, params);
			} else {
				vastView = new VastAdView(this.getContext(), this.adResponse, this.createVastListener());
				addView(vastView, params);
			}
		} else if (this.adResponse.isMraid()) {
			this.mediaView = new MediaAdView(this.getContext(), this.adResponse, createMediaListener(),
					this.closeListener, AdPosition.INTERSTITIAL);
			addView(this.mediaView, params);
		} else if (this.adResponse.getAdFormat() == AdFormat.VIDEO) {
			// Video ads share the HTML listener, so their failures, clicks and loads arrive
			// through the same three callbacks.
			this.videoView = new VideoAdView(getContext(), this.adResponse, this.createHtmlListener());
			addView(videoView, params);
		} else {
			this.htmlView = new MNGHtmlAdView(this.getContext(), this.adResponse, createHtmlListener());
			addView(htmlView, params);
		}
		// Added last so the AdChoices view sits above the renderer in RelativeLayout drawing
		// order.
		addChoiceView();
	}

	private VastAdView.VastAdListener createVastListener() {
		return new VastAdView.VastAdListener() {

			@Override
			public void onError(Exception exception) {
				// Only the exception's text is kept; notifyFailed wraps it in a new Exception.
				notifyFailed(exception.toString());
			}

			@Override
			public void onClicked() {
				notifyClicked();
			}

			@Override
			public void onCompleted() {
                Logger.debug(logTag, "video completed");
			}

			@Override
			public void onCompanionClicked() {
                notifyClicked();
			}
		};
	}

	private MNGHtmlAdView.AdStatusListener createHtmlListener() {
		return new MNGHtmlAdView.AdStatusListener() {
			@Override
			public void onAdFailed(String error) {
				notifyFailed(error);
			}

			@Override
			public void onAdClicked() {
				notifyClicked();
			}

			@Override
			public void onAdLoaded() {
				notifyLoaded();
			}
		};
	}

	private MediaAdView.MediaAdListener createMediaListener() {
		return new MediaAdView.MediaAdListener() {

			@Override
			public void onCloseRequested() {
				// MRAID close requests finish the host activity directly instead of going through
				// the listener.
				finishActivity();
			}

			@Override
			public void onLoaded() {
				notifyLoaded();
			}

			@Override
			public void onFailed(String error) {
				notifyFailed(error);
			}

			@Override
			public void onClicked() {
				notifyClicked();
			}

			// Clicks, click-throughs and taps all map to the same click notification.
			@Override
			public void onClickThrough() {
				notifyClicked();
			}

			@Override
			public void onTap() {
				notifyClicked();
			}
		};
	}

	private void notifyClicked() {
		if (adListener != null) {
            Logger.debug(logTag, "notify interstitial ad clicked");
			// The ad argument is null because this view is not an AdMarkerInterface.
			adListener.onAdClicked(null);
		}
	}

	private void notifyLoaded() {
		if (adListener != null) {
            Logger.debug(logTag, "notify interstitial load succeeded");
			adListener.onAdLoaded(null);
		}
	}

	private void finishActivity() {
		// Relies on the constructor having received the hosting activity as its context; any other
		// host would fail this cast.
		MNGInterstitialAdActivity activity = ((MNGInterstitialAdActivity) this.getContext());
		activity.finish();
	}

	private void addChoiceView() {
		// The overlay is added only when the AdChoices URL is present and non-empty; its image URL
		// and corner position also come from the response.
		if (this.adResponse != null && this.adResponse.getAdChoiceUrl() != null && !this.adResponse.getAdChoiceUrl().isEmpty()) {
			MNGAdChoiceView adChoiceView = new MNGAdChoiceView(context, this.adResponse.getAdChoiceUrl(),
					this.adResponse.getAdChoiceImageUrl());
			addView(adChoiceView,
					DeviceUtils.createPositionedLayout(this.adResponse.getAdChoicePosition()));

		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void release() {
		// The listener is cleared first so renderer callbacks arriving during teardown are
		// dropped.
		this.adListener = null;
		// Only the first non-null of the media, HTML, VAST and VPAID views is freed; buildAdView
		// creates at most one of them, so one branch applies. The VPAID container is closed
		// through notifyClosed.
		if (this.mediaView != null) {
			this.mediaView.release();
			mediaView = null;
		} else if (this.htmlView != null) {
			this.htmlView.destroy();
			htmlView = null;
		} else if (this.vastView != null) {
			this.vastView.release();
			vastView = null;
		} else if (this.richView != null) {
			this.richView.notifyClosed();
			richView = null;
		}
		if (this.videoView != null) {
			this.videoView.release();
			videoView = null;
		}
		// Removes the view from its parent so the freed renderer no longer stays in the layout.
		if (getParent() != null && getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.removeView(this);
		}

	}

}
