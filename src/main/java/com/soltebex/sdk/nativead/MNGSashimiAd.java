/*
 * Builds the on-screen view for a displayable native ad and links the view's events back to the ad
 * and to an optional listener. Each constructor makes a SashimiView, either the default one or one
 * built by reflection from a caller's class. It sizes the view from a dp size and loads the ad's
 * downloaded icon and screenshot files into it as bitmaps. Clicks go to the ad's click action and
 * a seen view to its impression action. A reported impression marks the response and posts
 * impression loading through the ad's handler. A display that happens before a listener is set is
 * stored and delivered when the listener arrives.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGImpressionTrackingView;
import com.soltebex.sdk.appsfire.AssetLoader;
import com.soltebex.sdk.appsfire.DefaultSashimiView;
import com.soltebex.sdk.appsfire.SashimiView;
import com.soltebex.sdk.appsfire.ViewType;
import com.soltebex.sdk.listener.MNGSashimiAdListener;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.ImpressionWebView;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.MNGAdSize;

import java.lang.reflect.Constructor;

public class MNGSashimiAd {

	private static final String TAG = MNGSashimiAd.class.getSimpleName();

	private MNGDisplayableNativeAd          mNativeAd;
	private Context                         mContext;
	private MNGSashimiAdListener            mSashimiAdListener;
	/**
	 * Set when the view reports a display before any listener exists; setSashimiAdListener replays
	 * that event once and clears the flag.
	 */
	private boolean                         mDisplayed;
	private SashimiView                     mSashimiView;
	private ImpressionWebView               mImpressionWebView;

	private int mWidth;
	private int mHeight;

	/**
	 * Only package code constructs this class, through MNGDisplayableNativeAd's getters, which
	 * destroy the previous sashimi ad first.
	 */
	MNGSashimiAd(Context context, MNGDisplayableNativeAd ad, MNGAdSize size, SashimiView.SashimiStyle style) {
		mContext = context;
		
		mNativeAd = ad;
		mNativeAd.setNativeAdType(5);
		mSashimiAdListener = null;
		mDisplayed = false;
		
		mSashimiView = new DefaultSashimiView(mContext, createImpressionListener(), mNativeAd.getAdResponse());
        // The extended style gives a square view, and any other style gives a banner.
        if (style == SashimiView.SashimiStyle.Extended) mSashimiView.setViewType(ViewType.SQUARE);
        else mSashimiView.setViewType(ViewType.BANNER);

		// The pixel sizes are passed to the bitmap loader in initializeView, so they must be set
		// before it runs.
		mWidth = (int) DeviceUtils.dpToPx(size.getWidth(), mContext);
		mHeight = (int) DeviceUtils.dpToPx(size.getHeight(), mContext);
        if (size.getWidth() == -1) mWidth = ViewGroup.LayoutParams.FILL_PARENT;
		mSashimiView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
		initializeView();
	}

	/**
	 * The class needs a public constructor taking Context, ImpressionListener and MNGAdResponse.
	 * Any exception is only logged, which leaves the view null, skips initializeView and makes
	 * getView return null.
	 */
	MNGSashimiAd(Context context, MNGDisplayableNativeAd ad, MNGAdSize size, Class<?> sashimiViewClass) {
		mContext = context;
		mNativeAd = ad;
		mSashimiAdListener = null;

		try {
			Constructor<?> constructor = sashimiViewClass.getConstructor(new Class[]{Context.class, MNGImpressionTrackingView.ImpressionListener.class, MNGAdResponse.class});
			mSashimiView = (SashimiView) constructor.newInstance(mContext, createImpressionListener(), mNativeAd.getAdResponse());
            mSashimiView.setViewType(ViewType.BANNER);

			mWidth = (int) DeviceUtils.dpToPx(size.getWidth(), mContext);
			mHeight = (int) DeviceUtils.dpToPx(size.getHeight(), mContext);
            if (size.getWidth() == -1) mWidth = ViewGroup.LayoutParams.FILL_PARENT;
			mSashimiView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
			initializeView();
		}
		catch (Exception exception) {
			Logger.error(TAG, "exception creating view: "+ exception.toString(), exception);
		}
	}

	private MNGImpressionTrackingView.ImpressionListener createImpressionListener() {
		return new MNGImpressionTrackingView.ImpressionListener() {
			@Override
			public void onImpression() {
				Logger.debug(TAG, "onImpression");
				// The response is marked at once on the calling thread, while the web view that
				// loads the impression is created through the ad's handler and kept in a field so
				// that destroy can release it.
				if (mNativeAd!=null) {
					final MNGAdResponse adResponse = mNativeAd.getAdResponse();
					if (adResponse != null) adResponse.markImpressed();
					mNativeAd.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mImpressionWebView = new ImpressionWebView(mContext);
                            mImpressionWebView.trackImpression(adResponse);
                        }
                    });
				}
			}
		};
	}

	private void initializeView() {
		// Declared outside the try so that, on OutOfMemoryError, whatever bitmaps did load,
		// possibly only the icon, are still handed to the view.
		Bitmap iconBitmap = null, screenshotBitmap = null;
		try {
			String iconPath = mNativeAd.getIconFilePath();
			iconBitmap = AssetLoader.loadScaledBitmap(mContext, iconPath, mWidth, mHeight);
			String screenshotPath = mNativeAd.getScreenshotFilePath();
			screenshotBitmap = AssetLoader.loadScaledBitmap(mContext, screenshotPath, mWidth, mHeight);
			mSashimiView.setImages(iconBitmap, screenshotBitmap);
		}
		catch (OutOfMemoryError exception) {
			Logger.error(TAG, "an out of memory error was detected in loading bitmap " );
			mSashimiView.setImages(iconBitmap, screenshotBitmap);
		}
		catch (Exception exception) {
			// Other failures leave the view without images, but the event listener below is still
			// attached.
			Logger.error(TAG, "exception creating sashimi view: "+ exception.toString(), exception);
		}
		mSashimiView.setEventListener(new SashimiView.SashimiListener() {
			@Override
			public void onSashimiClicked(SashimiView view) {
				Logger.debug(TAG, "onSashimiClicked");
				if (mNativeAd!=null) mNativeAd.doClickAction(false);
				if (mSashimiAdListener!=null) mSashimiAdListener.onSashimiAdClicked(MNGSashimiAd.this);
			}

			@Override
			public void onSashimiDisplayed(SashimiView view) {
				Logger.debug(TAG, "onSashimiDisplayed");
				// Without a listener the event is stored in mDisplayed instead of lost, so a
				// listener set later, as MNGHimonoAd does right after creating this ad, still
				// receives it.
				if (mSashimiAdListener!=null) mSashimiAdListener.onSashimiAdDisplayed(MNGSashimiAd.this);
				else mDisplayed = true;
			}

			@Override
			public void onSashimiSeen(SashimiView view) {
				Logger.debug(TAG, "onSashimiSeen");
				if (mNativeAd!=null) mNativeAd.doImpressionAction();
				if (mSashimiAdListener!=null) mSashimiAdListener.onSashimiAdSeen(MNGSashimiAd.this);
			}
		});
	}

	/**
	 * Releases the view's bitmaps and the impression web view. The native ad itself is not
	 * destroyed here.
	 */
	public void destroy() {
        if (mSashimiView!=null) mSashimiView.releaseBitmaps();
        if (mImpressionWebView!=null) {
            mImpressionWebView.destroy();
            mImpressionWebView = null;
        }
	}

	public MNGDisplayableNativeAd getNativeAd() {
		return mNativeAd;
	}

	public MNGSashimiAdListener getSashimiAdListener() {
		return mSashimiAdListener;
	}

	public SashimiView getView() {
		return mSashimiView;
	}

	public void setSashimiAdListener(MNGSashimiAdListener listener) {
		mSashimiAdListener = listener;
		// A stored display event is replayed at most once: mDisplayed is cleared even when the new
		// listener is null, and in that case the event is dropped.
		if (mDisplayed) {
			mDisplayed = false;
			if (mSashimiAdListener != null) mSashimiAdListener.onSashimiAdDisplayed(this);
		}
	}
}
