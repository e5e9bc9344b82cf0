/*
 * Wraps a native ad in a FrameLayout banner that shows it as a minimal sashimi view and reloads it
 * on a timer. loadAd creates a fresh MNGDisplayableNativeAd on the UI thread and passes on the
 * targeting values set here. On success it swaps the old sashimi view for the new one, and the new
 * view is added once it reports being displayed. After each display, startTimer schedules a
 * one-shot Timer task that posts loadAd again; detaching stops the timer and reattaching restarts
 * it. Outcomes reach the caller through the optional himono listener.
 */
package com.soltebex.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import com.soltebex.sdk.listener.MNGHimonoAdListener;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.listener.MNGSashimiAdListener;
import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.MNGAdSize;

import java.util.Timer;
import java.util.TimerTask;

public class MNGHimonoAd extends FrameLayout {

	private static final String TAG = MNGHimonoAd.class.getSimpleName();

	private Context					 m_context;
	private MNGAdSize                m_adSize;

	private Timer                    m_timer;
	private boolean                  m_refreshAutomatically;
	/**
	 * Seconds between refreshes: 45 by default, and setRefreshInterval never sets it below 30.
	 */
	private int                      m_refreshInterval;
	/**
	 * Set by the first loadAd; until then startTimer does nothing, so no refresh is scheduled
	 * before an app key is known.
	 */
	private boolean                  m_allowedToLoad;
	/**
	 * Becomes true when the first ad is displayed and stays true across later refreshes.
	 */
	private boolean                  m_isLoaded;
	/**
	 * App key from the last loadAd, reused by the refresh task.
	 */
	private String                   m_publisherId;

	private int                      m_backgroundColor;
	private int                      m_titleColor;
	private int                      m_categoryColor;
	private int                      m_taglineColor;

	private MNGDisplayableNativeAd	 m_nativeAd;
	private MNGDisplayableNativeAd	 m_prevNativeAd;
	/**
	 * Sashimi ad built from the last loaded ad; its view is added to this layout only after it
	 * reports being displayed.
	 */
	private MNGSashimiAd             m_sashimiAd;
	private String                   mKeyWord;
	private AdTargeting              mGender;
	private String                   mAge;
	private Location                 mLocation;

	/**
	 * Optional; each callback is skipped when it is null.
	 */
	private MNGHimonoAdListener      m_himonoListener;

	public MNGHimonoAd(Context context, MNGAdSize adSize) {
		super(context);

		m_backgroundColor      = 0xFFFFFFFF;
		m_titleColor           = 0xFF474747;
		m_categoryColor        = 0xFFACACAC;
		m_taglineColor         = 0xFF474747;
		m_refreshAutomatically = true;
		m_refreshInterval      = 45;

		m_context = context;
		m_adSize  = adSize;

		m_nativeAd        = null;
		m_prevNativeAd    = null;
		m_himonoListener  = null;

        // Sizes are given in dp and converted to pixels, and a width of -1 means fill the parent,
        // e.g. a size of -1 by 50 gives a layout as wide as its parent and 50 dp tall.
        int width = (int)DeviceUtils.dpToPx(adSize.getWidth(), m_context);
        int height = (int)DeviceUtils.dpToPx(adSize.getHeight(), m_context);
        if (m_adSize.getWidth() == -1) width = FrameLayout.LayoutParams.FILL_PARENT;
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	public void destroy() {
        // The timer is stopped first so that no task posts a new load during teardown.
        stopTimer();

        if (m_sashimiAd!=null) {
            if (m_sashimiAd.getView()!=null) removeView(m_sashimiAd.getView());
            m_sashimiAd.destroy();
            m_sashimiAd = null;
        }
        if (m_nativeAd!=null) m_nativeAd.destroy();
        if (m_prevNativeAd!=null) m_prevNativeAd.destroy();
    }

    public String getAge() {
        return mAge;
    }

    public int getBackgroundColor() {
		return m_backgroundColor;
	}

    public AdTargeting getGender() {
        return mGender;
    }

    public MNGHimonoAdListener getHimonoListener() {
		return m_himonoListener;
	}

    public String getKeyWord() {
        return mKeyWord;
    }

    public Location getLocation() {
        return mLocation;
    }

    public MNGDisplayableNativeAd getNativeAd() {
        return m_nativeAd;
    }

    public boolean getRefreshAutomatically() {
		return m_refreshAutomatically;
	}

	public int getRefreshInterval() {
		return m_refreshInterval;
	}

	public boolean isLoaded() {
		return m_isLoaded;
	}

	/**
	 * The ad currently on screen is kept as m_prevNativeAd, so its view stays up until the
	 * replacement loads. If the last load failed or is still pending, m_prevNativeAd still holds
	 * the ad on screen, so the unshown m_nativeAd is destroyed instead.
	 */
	public void loadAd(String appKey) {
		m_publisherId    = appKey;
		m_allowedToLoad  = true;

		// On the first call both fields are null, so nothing is kept. Later, if ad A is shown and
		// the load of B failed, m_prevNativeAd is A and m_nativeAd is B, so B is destroyed and A
		// stays kept.
		if (m_prevNativeAd!=null) {
			m_nativeAd.destroy();
			m_nativeAd = m_prevNativeAd;
		}
		m_prevNativeAd = m_nativeAd ;

		((Activity) m_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_nativeAd = new MNGDisplayableNativeAd(m_context, m_publisherId);
                m_nativeAd.setNativeAdType(2);
                MNGNativeAdListener nativeAdListener = new MNGNativeAdListener() {

                    @Override
                    public void onAdClicked(MNGNativeAd nativeAd) {

                    }

                    @Override
                    public void onAdLoaded(MNGNativeAd nativeAd) {
                        // The old view is removed and released only now, so the banner keeps
                        // showing it until its replacement has loaded.
                        if (m_sashimiAd!=null) {
                            removeView(m_sashimiAd.getView());
                            m_sashimiAd.destroy();
                            m_sashimiAd = null;
                        }
                        // The ad behind the old view is no longer needed once its successor has
                        // loaded.
                        if (m_prevNativeAd != null) {
                            m_prevNativeAd.destroy();
                            m_prevNativeAd = null;
                        }

                        // The listener is set after the sashimi ad is created, so a display that
                        // already happened is replayed by setSashimiAdListener.
                        m_sashimiAd = m_nativeAd.getMinimalSashimiAd(m_adSize);
                        m_sashimiAd.setSashimiAdListener(new MNGSashimiAdListener() {

                            @Override
                            public void onSashimiAdClicked(MNGSashimiAd sashimiAd) {
                                Logger.debug(TAG, "ad clicked");
                                if (m_himonoListener!=null) m_himonoListener.himonoBannerViewDidRecordClick(MNGHimonoAd.this);
                            }

                            @Override
                            public void onSashimiAdDisplayed(MNGSashimiAd sashimiAd) {
                                // The view is added only here, when the sashimi view reports it
                                // was displayed, and the next refresh is scheduled from the same
                                // point.
                                m_isLoaded = true;
                                if (m_himonoListener!=null) m_himonoListener.himonoBannerViewDidLoadAd(MNGHimonoAd.this);

                                // Same dp-to-pixel sizing as the constructor, where a width of -1
                                // means fill the parent.
                                int width = (int)DeviceUtils.dpToPx(m_adSize.getWidth(), m_context);
                                int height = (int)DeviceUtils.dpToPx(m_adSize.getHeight(), m_context);
                                if (m_adSize.getWidth() == -1) width = FrameLayout.LayoutParams.FILL_PARENT;
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                                addView(m_sashimiAd.getView(), lp);

                                startTimer();
                            }

                            @Override
                            public void onSashimiAdSeen(MNGSashimiAd sashimiAd) {
                                Logger.debug(TAG, "ad seen");
                            }
                        });
                    }

                    @Override
                    public void onError(MNGNativeAd nativeAd, Exception exception) {
                        // No timer is started on failure, so refreshing resumes only when
                        // something else calls startTimer or loadAd.
                        if (m_himonoListener != null)
                            m_himonoListener.himonoBannerViewDidFailToLoadAd(MNGHimonoAd.this, exception);
                    }
                };
                m_nativeAd.setNativeAdListener(nativeAdListener);
                if (mKeyWord!=null) m_nativeAd.setKeyWord(mKeyWord);
                if (mGender!=null) m_nativeAd.setGender(mGender);
                if (mLocation!=null) m_nativeAd.setLocation(mLocation);
                if (mAge!=null) m_nativeAd.setAge(mAge);
                m_nativeAd.loadAd();
            }
        });
	}

    @Override
	protected void onAttachedToWindow() {
        Logger.debug(TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
		// Refreshing restarts only if an ad has already loaded; startTimer also requires an
		// earlier loadAd.
		if (m_sashimiAd!=null && m_refreshAutomatically) startTimer();
	}

    @Override
	protected void onDetachedFromWindow() {
        Logger.debug(TAG, "onDetachedFromWindow");
		// Stopping here keeps a detached banner from reloading in the background.
		stopTimer();
		super.onDetachedFromWindow();
	}

    public void setAge(String mAge) {
        this.mAge = mAge;
    }

    public void setGender(AdTargeting mGender) {
        this.mGender = mGender;
    }

    public void setHimonoListener(MNGHimonoAdListener himonoListener) {
		this.m_himonoListener = himonoListener;
	}

    public void setKeyWord(String mKeyWord) {
        this.mKeyWord = mKeyWord;
    }

    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }

    public void setRefreshAutomatically(boolean refreshAutomatically) {
		// Turning refresh on schedules a full new interval, and turning it off cancels any pending
		// refresh.
		if (m_refreshAutomatically != refreshAutomatically) {
			m_refreshAutomatically = refreshAutomatically;
			if (m_refreshAutomatically) startTimer();
			else stopTimer();
		}
	}

	public void setRefreshInterval(int refreshInterval) {
		// Values under 30 are raised to 30, e.g. 10 becomes 30; a changed interval restarts the
		// countdown at once with the new value.
		if (refreshInterval<30) refreshInterval = 30;
		if (m_refreshInterval != refreshInterval) {
			m_refreshInterval = refreshInterval;
			startTimer();
		}
	}

    /**
     * One-shot: the task fires once after m_refreshInterval seconds, e.g. 45 gives a delay of
     * 45000 ms, and the next task is scheduled only when the new ad is displayed. Any pending
     * timer is cancelled and replaced first.
     */
    void startTimer() {
		if (m_allowedToLoad && m_refreshAutomatically) {
			stopTimer();
			m_timer = new Timer();
			m_timer.schedule(new RefreshAdTimerTask(), m_refreshInterval * 1000);
		}
	}

    void stopTimer() {
		// Does nothing when no timer is pending.
		if (m_timer!=null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
	 * Declared as an inner class so that it can post to this view and read m_publisherId.
	 */
	class RefreshAdTimerTask extends TimerTask {

		@Override
		public void run() {
            // This runs on the Timer's background thread, so loadAd is posted to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    loadAd(m_publisherId);
                }
            });
		}
	}
}
