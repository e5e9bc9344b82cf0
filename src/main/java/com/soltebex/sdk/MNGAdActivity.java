/*
 * Shows an ad view full screen inside an AdOverlay close container and reports its lifecycle to a
 * listener through local broadcasts. Subclasses supply the view through getAdView. onCreate reads
 * the ad response and listener id from saved state or intent extras, wraps the view, starts the
 * close-button countdown and may schedule an auto close. Back is ignored until the countdown ends.
 * Every exit path goes through finish, which sends a single closed event.
 */
package com.soltebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.soltebex.sdk.skip.AdOverlay;
import com.soltebex.sdk.util.AdEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Abstract Class used to display an Interstitial from the fullscreen Ad view
 * manages TimeOut Feature
 */
public abstract class MNGAdActivity extends Activity implements AdOverlay.CountDownListener {
    protected AdOverlay mCloseableContainer;
    /**
     * Used as the broadcast action, so only receivers whose filter matches this id get this ad's
     * events.
     */
    protected String mAdListenerId;
    protected MNGAdResponse mAdResponse;
    public static final String AD_EXTRA = "ad_extra";
    public static final String AD_LISTENER_ID = "ad_listener_id";
    /**
     * Created only when auto close is enabled, and cancelled in onDestroy so the task cannot fire
     * after the activity is gone.
     */
    private Timer mCloseTimer;
    /**
     * Stays false until onCountDownFinish, so the back key does nothing while the close countdown
     * runs.
     */
    private boolean mCanBack;
    private static final String TAG = MNGAdActivity.class.getSimpleName();


    /**
     * @return the View to be shown inside the closeable container
     */
    public abstract View getAdView();

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A fresh launch has no saved state, so the intent extras carrying the same two keys are
        // used instead; a restored activity reads what onSaveInstanceState stored.
        if (null == savedInstanceState)
            savedInstanceState = this.getIntent().getExtras();
        if (null == savedInstanceState) {
            finish();
        } else {
            mAdResponse = savedInstanceState.getParcelable(AD_EXTRA);
            mAdListenerId = savedInstanceState.getString(AD_LISTENER_ID);
            // Called after mAdResponse is set, so subclasses can build their view from it.
            View contentView = this.getAdView();
            if (null == contentView) {
                finish();
            } else {
                mCloseableContainer = new AdOverlay(this, mAdResponse.getClosePosition());
                mCloseableContainer.setOnCloseListener(new AdOverlay.CloseListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }
                });
                mCloseableContainer.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // When the countdown ends, the activity is called back through onCountDownFinish.
                mCloseableContainer.startCountdown(mAdResponse.getCloseAppearanceDelay(), this);
                setContentView(mCloseableContainer);
                // schedule auto close
                if (mAdResponse.getAutoClose() != 0) {
                    mCloseTimer = new Timer();
                    // Duration is in seconds; for example, 15 gives a 15000 ms delay.
                    int autoCloseDelay = mAdResponse.getDuration() * 1000;
                    mCloseTimer.schedule(new CloseTimerTask(), autoCloseDelay);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (null != mCloseTimer) {
            mCloseTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(AD_EXTRA, mAdResponse);
        outState.putString(AD_LISTENER_ID, mAdListenerId);
        super.onSaveInstanceState(outState);
    }

    // Notify the listener
    protected void notifyAdClicked() {
        // The listener id is the intent action, and the event goes in the "message" extra.
        Intent notifIntent = new Intent(mAdListenerId);
        notifIntent.putExtra("message", AdEvent.CLICKED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                notifIntent);
    }

    protected void notifyAdClosed() {
        Intent notifIntent = new Intent(mAdListenerId);
        notifIntent.putExtra("message", AdEvent.ClOSED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                notifIntent);
    }

    @Override
    public void finish() {
        // The close button, the auto-close timer and the back key all end here; the isFinishing
        // check makes a second call a no-op, so the closed event is broadcast once.
        if (!this.isFinishing()) {
            this.notifyAdClosed();
            super.finish();
        }
    }

    protected void hideInterstitialCloseButton() {
        mCloseableContainer.setVisibility(false);
    }

    protected void showInterstitialCloseButton() {
        mCloseableContainer.setVisibility(true);
    }

    private class CloseTimerTask extends TimerTask {

        @Override
        public void run() {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        if (mCanBack)
            finish();
    }

    @Override
    public void onCountDownFinish() {

        // Zeroing the delay in the response that onSaveInstanceState parcels means a recreated
        // activity restarts its countdown with a zero delay instead of the original one.
        mAdResponse.setCloseAppearanceDelay(0);
        mCanBack = true;
    }
}
