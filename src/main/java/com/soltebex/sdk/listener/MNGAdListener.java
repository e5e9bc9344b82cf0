package com.soltebex.sdk.listener;

import com.soltebex.sdk.AdMarkerInterface;

/**
 * MNGAdListener Interface to be used to handle callbacks about the success or
 * the failure to retrieve ad
 * 
 * 
 */
public interface MNGAdListener {

	/**
	 * called when a ad is successfully loaded
	 * 
	 */
	public void onAdLoaded(AdMarkerInterface ad);

	/**
	 * called when a ad is clicked by the user
	 * 
	 */
	public void onAdClicked(AdMarkerInterface ad);

	/**
	 * called when we couldn't load ad from server Response and some errors
	 * 
	 */
	public void onError(AdMarkerInterface ad, Exception e);

}
