package com.soltebex.sdk.listener;

import com.soltebex.sdk.nativead.MNGSashimiAd;

/**
 * Callbacks of a sashimi ad: its view is ready to be shown, has been seen, or was clicked.
 */
public interface MNGSashimiAdListener {
	public void onSashimiAdDisplayed(MNGSashimiAd sashimiAd);

	public void onSashimiAdSeen(MNGSashimiAd sashimiAd);

	public void onSashimiAdClicked(MNGSashimiAd sashimiAd);
}
