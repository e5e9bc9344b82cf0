/*
 * A native ad for hosts that draw their own layout. It builds its ad request from the app's
 * application id and the targeting values held by the base class, and it tracks its own impression
 * when the host reports the ad shown. The Parcelable creator rebuilds an ad from a Parcel through
 * the base class's parcel constructor.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.util.DeviceInfo;
import com.soltebex.sdk.util.ImpressionWebView;
import com.soltebex.sdk.util.Logger;

public class MNGPerfNativeAd extends MNGNativeAd {
    /**
     * Required by Android's Parcelable contract to unmarshal instances.
     */
    public static final Parcelable.Creator<MNGPerfNativeAd> CREATOR = new Parcelable.Creator<MNGPerfNativeAd>() {
        @Override
        public MNGPerfNativeAd createFromParcel(Parcel source) {
            return new MNGPerfNativeAd(source);
        }

        @Override
        public MNGPerfNativeAd[] newArray(int size) {
            return new MNGPerfNativeAd[size];
        }
    };

    // Kept while it loads the impression
    private ImpressionWebView mImpressionWebView;

    public MNGPerfNativeAd(Context context, String publisher) {
        super(context, publisher);
    }

    public MNGPerfNativeAd(Parcel source) {
        super(source);
    }

    @Override
    protected MNGRequestBuilder getNativeAdRequest() {
        String applicationId = new DeviceInfo(mContext).getApplicationId();
        // The application id is sent as the request's extra parameter, and the response is asked
        // for in the native JSON format.
        MNGRequestBuilder request = new MNGRequestBuilder(mContext, mPublisherId, "applicationId=" + applicationId);
        request.setFormat("android_app_native_json");
        request.enableFaceDetection();
        // Each targeting value is added only when it is set; unset values are left out of the
        // request.
        if (mKeyWord!=null) request.setTarget(mKeyWord);
        if (mLocation!=null) {
            Logger.debug(TAG, "location is longitude: " + mLocation.getLongitude()  + ", latitude: " + mLocation.getLatitude());
            request.setLatitude(mLocation.getLatitude());
            request.setLongitude(mLocation.getLongitude());
        }
        if (mGender!=null) request.setGender(mGender);
        if (mAge!=null) request.setAge(mAge);
        return request;
    }

    /**
     * The host draws the ad itself and calls this once it is shown: the impression is saved, the
     * ad marked impressed and its impression loaded, as a sashimi view does when displayed.
     */
    @Override
    public void doImpressionAction() {
        super.doImpressionAction();
        // Without a response there is nothing to mark or track, so only the base action runs.
        if (getAdResponse()==null) return;
        getAdResponse().markImpressed();
        // Each call creates a new web view that replaces the earlier one and tracks the impression
        // again.
        mImpressionWebView = new ImpressionWebView(mContext);
        mImpressionWebView.trackImpression(getAdResponse());
    }
}
