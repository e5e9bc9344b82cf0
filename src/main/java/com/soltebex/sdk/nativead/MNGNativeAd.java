package com.soltebex.sdk.nativead;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.VastFetchThread;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.DeviceInfo;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

/**
 * Native ad: fetches its metadata through the request pipeline and reports to its listener on the
 * main thread. The host draws it, or a subclass builds views from it. A Parcel keeps the targeting
 * and the loaded response, not the context.
 */
public class MNGNativeAd implements Parcelable {

    protected static final String TAG = MNGNativeAd.class.getSimpleName();

    protected Context mContext;
    protected String mPublisherId;
    protected String mKeyWord;
    protected Location mLocation;
    protected AdTargeting mGender;
    protected String mAge;

    private int mNativeAdType;
    private MNGAdResponse mAdResponse;
    private MNGNativeAdListener mListener;
    private VastFetchThread mFetchThread;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MNGNativeAd(Context context, String publisherId) {
        mContext = context;
        mPublisherId = publisherId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * misreads every later field. mContext stays null here.
     */
    protected MNGNativeAd(Parcel source) {
        mPublisherId = source.readString();
        mKeyWord = source.readString();
        mAge = source.readString();
        int gender = source.readInt();
        // -1 stands for no gender; any other value is an AdTargeting ordinal.
        mGender = gender == -1 ? null : AdTargeting.values()[gender];
        mLocation = source.readParcelable(Location.class.getClassLoader());
        mAdResponse = source.readParcelable(MNGAdResponse.class.getClassLoader());
        mNativeAdType = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPublisherId);
        dest.writeString(mKeyWord);
        dest.writeString(mAge);
        // Writes -1 for a null gender so the reader can restore null.
        dest.writeInt(mGender == null ? -1 : mGender.ordinal());
        dest.writeParcelable(mLocation, flags);
        dest.writeParcelable(mAdResponse, flags);
        dest.writeInt(mNativeAdType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fetches a new response on a worker thread; a fetch still running is cancelled first.
     * onMetadataLoaded runs on the main thread once the response is stored.
     */
    public void loadAd() {
        if (mFetchThread != null) mFetchThread.cancel();
        // The request is built now, so targeting set after this call applies only to the next
        // load.
        mFetchThread = new VastFetchThread(getNativeAdRequest(), new VastFetchThread.TaskListener() {
            @Override
            public void onTaskSucceed(final MNGAdResponse response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored on the main thread before the callback, so getAdResponse is
                        // current inside onMetadataLoaded.
                        mAdResponse = response;
                        onMetadataLoaded();
                    }
                });
            }

            @Override
            public void onTaskFailed(Exception exception) {
                // Failures reach the listener through notifyLoadAdFailed, which also posts to the
                // main thread.
                notifyLoadAdFailed(exception);
            }
        });
        mFetchThread.start();
    }

    /**
     * Cancels a running fetch; the listener hears nothing more.
     */
    public void destroy() {
        if (mFetchThread != null) mFetchThread.cancel();
        // Posted callbacks check the listener when they run, so clearing it also silences those
        // already queued.
        mListener = null;
    }

    /**
     * Subclasses may override this to prepare views before reporting; the default reports at once.
     */
    protected void onMetadataLoaded() {
        notifyAdLoaded();
    }

    /**
     * The default ad request with the targeting that is set.
     */
    protected MNGRequestBuilder getNativeAdRequest() {
        // Each targeting value is added only when set; a null one leaves the request default.
        MNGRequestBuilder request = new MNGRequestBuilder(mContext, mPublisherId, "");
        if (mKeyWord!=null) request.setTarget(mKeyWord);
        if (mLocation!=null) {
            request.setLatitude(mLocation.getLatitude());
            request.setLongitude(mLocation.getLongitude());
        }
        if (mGender!=null) request.setGender(mGender);
        if (mAge!=null) request.setAge(mAge);
        return request;
    }

    public MNGAdResponse getAdResponse() {
        return mAdResponse;
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected void notifyAdLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener!=null) mListener.onAdLoaded(MNGNativeAd.this);
            }
        });
    }

    protected void notifyLoadAdFailed(final Exception exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener!=null) mListener.onError(MNGNativeAd.this, exception);
            }
        });
    }

    /**
     * Opens the response's click URL in its target and tells the listener, unless silent.
     */
    public void doClickAction(boolean silent) {
        // Without a loaded response and a click URL nothing opens and no click is reported.
        if (mAdResponse==null || mAdResponse.getClickUrl()==null) return;
        DeviceUtils.openUrl(mAdResponse.getClickUrl(), mAdResponse.getUrlTarget(), mContext);
        // A silent click opens the URL but skips onAdClicked.
        if (!silent && mListener!=null) mListener.onAdClicked(this);
    }

    /**
     * Saves the impression of the loaded response on the device.
     */
    public void doImpressionAction() {
        // Without a loaded response no impression is stored.
        if (mAdResponse==null) return;
        Logger.debug(TAG, "impression of ad " + mAdResponse.getAdId());
        new DeviceInfo(mContext).saveImpression(mAdResponse);
    }

    public void setNativeAdListener(MNGNativeAdListener listener) {
        mListener = listener;
    }

    public void setNativeAdType(int nativeAdType) {
        mNativeAdType = nativeAdType;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setGender(AdTargeting gender) {
        mGender = gender;
    }

    public void setAge(String age) {
        mAge = age;
    }
}
