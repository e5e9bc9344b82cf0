/*
 * Extends the native ad so that, once its metadata arrives, the icon and the first screenshot are
 * downloaded to files before the ad is reported loaded. It then hands out sushi and sashimi ads
 * built on those files. onMetadataLoaded chains the two downloads, and notifyAdLoaded fires only
 * when both succeed; a missing URL or a failed download reports a load failure instead. Each
 * getter destroys the previous ad of the same kind first, and loadAd and destroy release both
 * before delegating to the base class. Package code sets the shown flag, and a set flag blocks
 * reloading.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.appsfire.AssetLoader;
import com.soltebex.sdk.appsfire.SashimiView;
import com.soltebex.sdk.util.MNGAdSize;
import com.soltebex.sdk.util.Logger;

public class MNGDisplayableNativeAd extends MNGNativeAd {
    public static final String BRODCAST_TAG = "message";

    private static final String TAG = MNGDisplayableNativeAd.class.getSimpleName();

    /**
     * Set through setIsShown; while true, loadAd refuses to reload.
     */
    private boolean mIsShown;

    /**
     * Local file paths of the downloaded icon and screenshot, filled in by onMetadataLoaded and
     * read by MNGSashimiAd when it builds its bitmaps; both are null until the downloads succeed.
     */
    private String mIconFilePath;
    private String mScreenshotFilePath;

    /**
     * Only the latest sushi ad and the latest sashimi ad are kept; each older one is destroyed
     * when it is replaced.
     */
    private MNGSushiAd mSushiAd;
    private MNGSashimiAd mSashimiAd;

    private Context mContext;

    public MNGDisplayableNativeAd(Context context, String appKey){
        super(context, appKey);
        mContext = context;
    }

    @Override
    public void destroy() {
        if (mSushiAd!=null) mSushiAd.destroy();
        if (mSashimiAd!=null) mSashimiAd.destroy();
        super.destroy();
    }

    /**
     * Replaces the current sashimi ad with one whose view class is chosen by the caller;
     * MNGSashimiAd's reflective constructor defines what that class must provide.
     */
    public MNGSashimiAd getCustomSashimiAd(MNGAdSize size, Class<?> sashimiViewClass) {
        if (mSashimiAd!=null) mSashimiAd.destroy();
        mSashimiAd = new MNGSashimiAd(mContext, this, size, sashimiViewClass);
        return mSashimiAd;
    }

    /**
     * The extended style yields a square view and the minimal style a banner view, as
     * MNGSashimiAd's constructor chooses.
     */
    public MNGSashimiAd getExtendedSashimiAd(MNGAdSize size) {
        if (mSashimiAd!=null) mSashimiAd.destroy();
        mSashimiAd = new MNGSashimiAd(mContext, this, size, SashimiView.SashimiStyle.Extended);
        return mSashimiAd;
    }

    protected String getIconFilePath() {
        return mIconFilePath;
    }

    public MNGSashimiAd getMinimalSashimiAd(MNGAdSize size) {
        if (mSashimiAd!=null) mSashimiAd.destroy();
        mSashimiAd = new MNGSashimiAd(mContext, this, size, SashimiView.SashimiStyle.Minimal);
        return mSashimiAd;
    }

    protected String getScreenshotFilePath() {
        return mScreenshotFilePath;
    }

    public MNGSushiAd getSushiAd() {
        if (mSushiAd!=null) mSushiAd.destroy();
        mSushiAd = new MNGSushiAd(mContext, this);
        return mSushiAd;
    }

    public boolean isShown() {
        return mIsShown;
    }

    @Override
    public void loadAd() {
        // A reload while the ad is shown is only logged, and the current sushi and sashimi ads are
        // kept.
        if (mIsShown) {
            Logger.error(TAG, "InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }
        else {
            // Views built for the previous response are released before the base class requests a
            // new one.
            if (mSushiAd!=null) mSushiAd.destroy();
            if (mSashimiAd!=null) mSashimiAd.destroy();
            super.loadAd();
        }
    }

    @Override
    protected void onMetadataLoaded() {
        final MNGAdResponse adResponse = getAdResponse();
        // Both an icon URL and at least one screenshot URL are required. A null or empty value in
        // either fails the load with a bare Exception, and no download starts.
        if (adResponse.getIconUrl()==null || adResponse.getIconUrl().length()==0 || adResponse.getScreenshotUrls()==null || adResponse.getScreenshotUrls().length==0) {
            Logger.error(TAG, "missing entries in response: "+ adResponse);
            notifyLoadAdFailed(new Exception());
        }
        else {
            // load icon
            String iconUrl = adResponse.getIconUrl();
            // The screenshot request starts only inside the icon's onSuccess, so the downloads run
            // one after the other and the load is reported once, after both file paths are set.
            AssetLoader.getInstance().loadImage(mContext, iconUrl, new AssetLoader.AssetLoadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    mIconFilePath = filePath;
                    // load screenshot
                    String screenshotUrl = adResponse.getScreenshotUrls()[0];
                    AssetLoader.getInstance().loadImage(mContext, screenshotUrl, new AssetLoader.AssetLoadCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            mScreenshotFilePath = filePath;
                            notifyAdLoaded();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            Logger.error(TAG, "failed to load screenshot at: "+ adResponse.getScreenshotUrls()[0], exception);
                            // A null exception from the loader is replaced, so the failure
                            // listener receives a non-null one.
                            notifyLoadAdFailed(exception == null ? new Exception() : exception);
                        }
                    });
                }

                @Override
                public void onFailure(Exception exception) {
                    Logger.error(TAG, "failed to load icon at: "+ adResponse.getIconUrl(), exception);
                    notifyLoadAdFailed(exception==null? new Exception() : exception);
                }
            });
        }
    }

    protected void setIsShown(boolean isShown) {
        mIsShown = isShown;
    }
}
