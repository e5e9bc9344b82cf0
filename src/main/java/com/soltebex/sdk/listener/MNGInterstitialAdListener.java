package com.soltebex.sdk.listener;

import com.soltebex.sdk.AdMarkerInterface;

/**
 * mng interstitial listener used to handle the ui of the app at the displaying
 * time
 * 
 * 
 */

public interface MNGInterstitialAdListener extends MNGAdListener {
	/**
	 * called when interstitial ad closed by the user
	 */
	public void onInterstitialDismissed(AdMarkerInterface ad);

	/**
	 * called when interstitial ad is displayed
	 */
	public void onInterstitialDisplayed(AdMarkerInterface ad);
}
