// Stand-in for a third-party ad SDK's interstitial view: a plain container, no ads are loaded.
package com.smartadserver.android.library;

import android.content.Context;
import android.widget.FrameLayout;

public class SASInterstitialView extends FrameLayout {

	public SASInterstitialView(Context context) {
		super(context);
	}
}
