/*
 * Collects targeting and device data, turns it into the ad request URL, and can be passed between
 * components as a Parcelable. Setters and enable methods fill the fields. buildUrl first refreshes
 * device details from the Context, then appends the query parameters, including the extra-params
 * string and a last known location when no coordinates were set. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. The context, format, target
 * and the video and face detection flags are not written.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.DeviceUtils;

import java.util.Locale;

/**
 * <p>
 * Class used to build the ad request
 */
public class MNGRequestBuilder implements Parcelable {

    /**
     * A value of 0 for both coordinates means no location; buildUrl then tries the device's last
     * known location.
     */
    private double longitude = 0;
    private double latitude = 0;
    private String slot;
    private String format;
    private String age;
    private String zip;
    private AdTargeting gender;
    private String userAgent;
    private String extraParams;
    private String carrier;
    private String bundleId;
    private String locale;
    private String connectionType;
    /**
     * -1 means no size; w and h are sent only when both are positive.
     */
    private int width = -1;
    private int height = -1;
    private String advertisingId;
    private Context context;
    private String vast;
    private String infeed;
    private String target;
    /**
     * Sent as c_video 1 or 0 in every request.
     */
    private Boolean videoEnabled = false;
    /**
     * Kept as the exact string sent as c_facedetection; it becomes "1" only through
     * enableFaceDetection.
     */
    private String faceDetection = "0";

    public MNGRequestBuilder(Context context, String slot, String extraParams) {

        this.context = context;
        this.slot = slot;
        this.extraParams = extraParams;
        // Default rt value, which setFormat replaces.
        this.format = "android_app_json";

    }

    /***
     * Reloads contextual variables.
     */
    private void refreshDeviceInfo() {
        // Called on each buildUrl, so the advertising id, carrier, user agent, connection type,
        // package name and language reflect the device at request time rather than at
        // construction.
        this.advertisingId = DeviceUtils.getAdvertisingId(this.context);
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        this.carrier = telephonyManager.getNetworkOperatorName();
        this.userAgent = DeviceUtils.getUserAgent();
        this.connectionType = DeviceUtils.getConnectionType(this.context);
        this.bundleId = this.context.getPackageName();
        this.locale = Locale.getDefault().getLanguage();
    }

    public Context getContext() {
        return context;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setGender(AdTargeting gender) {
        this.gender = gender;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getSlot() {
        // Returns an empty string for a null slot, so the s parameter is still sent.
        if (this.slot == null)
            return "";
        else
            return this.slot;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    // Used for Parcelable
    protected MNGRequestBuilder(Parcel in) {
        // Reads must follow writeToParcel's order exactly. Fields outside the parcel keep their
        // initializers, so a copy read here has a null context and format, video off and face
        // detection "0".
        slot = in.readString();
        age = in.readString();
        zip = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        int tmpGender = in.readInt();
        // A null gender is written as -1; other values are ordinals, so reordering the AdTargeting
        // constants changes what an existing parcel reads back.
        gender = tmpGender == -1 ? null : AdTargeting.values()[tmpGender];
        userAgent = in.readString();
        extraParams = in.readString();
        carrier = in.readString();
        bundleId = in.readString();
        locale = in.readString();
        connectionType = in.readString();
        width = in.readInt();
        height = in.readInt();
        advertisingId = in.readString();
        vast = in.readString();
        infeed = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the format the Parcel constructor reads back.
        dest.writeString(slot);
        dest.writeString(age);
        dest.writeString(zip);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeString(userAgent);
        dest.writeString(extraParams);
        dest.writeString(carrier);
        dest.writeString(bundleId);
        dest.writeString(locale);
        dest.writeString(connectionType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(advertisingId);
        dest.writeString(vast);
        dest.writeString(infeed);
    }

    public static final Parcelable.Creator<MNGRequestBuilder> CREATOR = new Parcelable.Creator<MNGRequestBuilder>() {

        @Override
        public MNGRequestBuilder createFromParcel(Parcel source) {

            return parseParcel(source);
        }

        @Override
        public MNGRequestBuilder[] newArray(int size) {

            return createArray(size);
        }

        // Only delegates to the Parcel constructor; createArray below only allocates the array.
        public MNGRequestBuilder parseParcel(Parcel parcel) {
            return new MNGRequestBuilder(parcel);
        }

        public MNGRequestBuilder[] createArray(int size) {
            return new MNGRequestBuilder[size];
        }

    };

    public String getFormat() {
        return this.format;
    }

    public AdTargeting getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getZip() {
        return zip;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocale() {
        return locale;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Builds the ad URL using the request parameters.
     *
     * @return A String URL.
     */
    public String buildUrl() {

        // enforce context data update
        refreshDeviceInfo();
        // Parameters are appended to this base in order, and Uri.Builder encodes each key and
        // value.
        Uri.Builder ub = Uri.parse("https://mobile.mng-ads.com/").buildUpon();
        ub.appendQueryParameter("rt", this.getFormat());
        if (this.userAgent != null) {
            ub.appendQueryParameter("u", this.userAgent);
        }
        ub.appendQueryParameter("s", this.getSlot());
        ub.appendQueryParameter("v", "2.8");
        ub.appendQueryParameter("c_mraid", String.valueOf(1));
        // The advertising id is sent only when DeviceUtils returned a non-empty one.
        if (this.advertisingId != null && !this.advertisingId.isEmpty()) {
            ub.appendQueryParameter("o[andadvid]", this.advertisingId);
        }
        // advertising tracker
        ub.appendQueryParameter("donottrack", DeviceUtils.isLimitAdTrackingEnabled(this.context) ? "1" : "0");
        ub.appendQueryParameter("connection_type", connectionType);

        // Extra params are key=value pairs joined by ';'. For "a=1;b=;c=2=3" only a=1 is added:
        // "b=" splits into one part because split drops trailing empty strings, and "c=2=3" splits
        // into three.
        String[] groups = this.extraParams.split(";");
        for (int i = 0; i < groups.length; i++) {
            String[] opts = groups[i].split("=");
            if (opts.length == 2) {
                String key = opts[0];
                String value = opts[1];
                if (null != key && null != value && !key.equals("") && !value.equals("")) {
                    ub.appendQueryParameter(key, value);
                }
            }
        }
        // A last known location found here is stored in the fields, so later calls reuse it
        // instead of asking again.
        if (longitude == 0 && latitude == 0) {
            Location location = DeviceUtils.getLastKnownLocation(context);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }

        // Both coordinates must be non-zero for either one to be sent.
        if ((this.longitude != 0 && this.latitude != 0)) {
            ub.appendQueryParameter("long", Double.toString(this.longitude));
            ub.appendQueryParameter("lat", Double.toString(this.latitude));
        }
        if (null != this.age) {
            ub.appendQueryParameter("age", this.age);
        }
        if (null != this.zip) {
            ub.appendQueryParameter("zip", this.zip);
        }
        if (null != this.gender) {
            ub.appendQueryParameter("gender", this.gender.getValue());
        }
        // A builder with the default -1 size sends neither w nor h.
        if (width > 0 && height > 0) {
            ub.appendQueryParameter("w", width + "");
            ub.appendQueryParameter("h", height + "");
        }
        if (vast != null) {
            ub.appendQueryParameter("c_vast", vast);
        }
        if (infeed != null) {
            ub.appendQueryParameter("c_infeed", infeed);
        }

        if (carrier != null && !carrier.isEmpty()) {
            ub.appendQueryParameter("carrier", carrier);
        }
        // appName and bundleId are sent whatever their value, while carrier and locale are sent
        // only when non-empty.
        ub.appendQueryParameter("appName", DeviceUtils.getAppName(context));
        ub.appendQueryParameter("bundleId", bundleId);
        if (locale != null && !locale.isEmpty()) {
            ub.appendQueryParameter("locale", locale);
        }
        ub.appendQueryParameter("osVersion", Build.VERSION.RELEASE);

        if (target != null && !target.isEmpty()) {
            ub.appendQueryParameter("tgt", target);
        }

        if (videoEnabled) {
            ub.appendQueryParameter("c_video", "1");
        } else {
            ub.appendQueryParameter("c_video", "0");
        }
        ub.appendQueryParameter("c_facedetection", faceDetection);

        return ub.build().toString();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void enableInfeed() {
        infeed = "1";
    }

    public void enableVast() {
        vast = "2";
    }

    public void enableFaceDetection() {
        // Face detection is requested only when that engine class can be loaded in the app;
        // otherwise the flag stays "0".
        if (DeviceUtils.isClassAvailable("com.umoove.all.UmooveEngine")) {
            faceDetection = "1";
        }
    }

    public boolean isFaceDetection() {
        // True only after enableFaceDetection found the engine class.
        return faceDetection.equals("1") ? true : false;
    }
}
