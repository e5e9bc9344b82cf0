package com.soltebex.sdk.listener;

import com.soltebex.sdk.nativead.MNGHimonoAd;

/**
 * Callbacks of a himono banner, each with the banner it refers to.
 */
public interface MNGHimonoAdListener {
	public void himonoBannerViewDidLoadAd(MNGHimonoAd himonoAd);

	/**
	 * The exception carries the reason the load failed.
	 */
	public void himonoBannerViewDidFailToLoadAd(MNGHimonoAd himonoAd, Exception exception);

	public void himonoBannerViewDidRecordClick(MNGHimonoAd himonoAd);
}
