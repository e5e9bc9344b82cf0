package com.soltebex.sdk.nativead;

import android.content.Context;

import com.soltebex.sdk.appsfire.SashimiView;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.MNGAdSize;

/**
 * The native ad as a square card as wide as the screen: the screenshot above a bar with the icon,
 * texts and call-to-action. Taps and impressions go through the native ad like a sashimi ad's.
 */
public class MNGSushiAd {

	private MNGSashimiAd mSashimiAd;

	/**
	 * Both sides use the screen width in dp, so the card is square; for example, 360 dp wide gives
	 * 360x360.
	 */
	MNGSushiAd(Context context, MNGDisplayableNativeAd ad) {
		int width = DeviceUtils.getScreenWidthDp(context);
		mSashimiAd = new MNGSashimiAd(context, ad, new MNGAdSize(width, width), SashimiView.SashimiStyle.Extended);
	}

	public SashimiView getView() {
		return mSashimiAd.getView();
	}

	public void destroy() {
		mSashimiAd.destroy();
	}
}
