/*
 * Callbacks for an in-feed ad: loaded, failed, error, completed and clicked, each given the ad,
 * and failures an exception.
 */
package com.soltebex.sdk.listener;

import com.soltebex.sdk.AdMarkerInterface;

public interface MNGInfeedListener {
	public void onInfeedLoaded(AdMarkerInterface ad);

	public void onInfeedFailed(AdMarkerInterface ad, Exception e);

	public void onInfeedError(AdMarkerInterface ad, Exception e);

	public void onInfeedCompleted(AdMarkerInterface ad);

	public void onInfeedClicked(AdMarkerInterface ad);
}
