package com.soltebex.sdk.listener;

import com.soltebex.sdk.nativead.MNGNativeAd;

/**
 * Callbacks of a native ad, each with the ad it refers to.
 */
public interface MNGNativeAdListener {
	public void onAdLoaded(MNGNativeAd nativeAd);

	public void onAdClicked(MNGNativeAd nativeAd);

	/**
	 * The exception carries the cause of the failure.
	 */
	public void onError(MNGNativeAd nativeAd, Exception exception);
}
