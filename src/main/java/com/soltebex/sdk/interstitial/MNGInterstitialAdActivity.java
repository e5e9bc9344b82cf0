/*
 * Activity that hosts an InterstitialAdView for the response held by its MNGAdActivity base and
 * acts as the view's listener and custom-close listener. A click or error closes the activity, and
 * a click is also reported through notifyAdClicked(). The view is released when the activity is
 * destroyed.
 */
package com.soltebex.sdk.interstitial;

import android.os.Bundle;
import android.view.View;

import com.soltebex.sdk.AdMarkerInterface;
import com.soltebex.sdk.MNGAdActivity;
import com.soltebex.sdk.mraid.MediaAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.vpaid.AdCloseListener;

/**
 * Interstitial Ad Activity,
 * hosts the interstitial ad view built from the ad response
 */

public class MNGInterstitialAdActivity extends MNGAdActivity implements MediaAdView.CustomCloseListener, MNGAdListener {
    private InterstitialAdView mInterstitialAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mInterstitialAdView != null) {
            mInterstitialAdView.release();
            mInterstitialAdView = null;
        }
        super.onDestroy();
    }

    @Override
    public View getAdView() {
        // The VPAID close callback finishes the activity; each call builds a new view and replaces
        // the field.
        mInterstitialAdView = new InterstitialAdView(this, mAdResponse, this, this, new AdCloseListener() {
            @Override
            public void onClosed() {
                MNGInterstitialAdActivity.this.finish();
            }
        });

        return mInterstitialAdView;
    }

    @Override
    public void useCustomCloseChanged(boolean useCustomClose) {
        // An MRAID ad that draws its own close control hides the base close button; otherwise the
        // button is shown.
        if (useCustomClose)
            hideInterstitialCloseButton();
        else
            showInterstitialCloseButton();
    }

    @Override
    public void onAdLoaded(AdMarkerInterface ad) {

    }

    @Override
    public void onAdClicked(AdMarkerInterface ad) {
        // Finishing comes before the click is reported, so the ad closes on any click.
        finish();
        notifyAdClicked();
    }

    @Override
    public void onError(AdMarkerInterface ad, Exception e) {
        finish();
    }
}
