package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines the base tracking functionality: a tracking URL, whether it has
 * been tracked, and whether it is repeatable.
 */
public class MNGTracker implements Parcelable {

    protected String trackingUrl;
    private boolean tracked;
    private boolean repeatable;

    public MNGTracker(String url) {
        trackingUrl = url;
    }

    /**
     * The one-argument constructor leaves repeatable false.
     */
    public MNGTracker(String url, boolean repeatable) {
        this(url);
        this.repeatable = repeatable;
    }

    /**
     * Assigns a URL that should be triggered.
     * @param url The URL as a string.
     */
    public void setTrackingUrl(String url) {
        this.trackingUrl = url;
    }

    /**
     * Gets the current URL that is used to track the element.
     * @return A String representing the current tracking URL.
     */
    public String getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * Marks the tracker as tracked
     */
    public void markAsTracked() {
        // Once set, nothing in this class clears the flag.
        this.tracked = true;
    }

    /**
     * Checks if the tracker has already been tracked.
     * @return true if it has been already tracked, false otherwise.
     */
    public boolean isTracked() {
        return tracked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    @Override
    public String toString() {
        return "MNGTracker{" +
                "mTrackingUrl='" + trackingUrl + '\'' +
                ", mTracked=" + tracked +
                ", mIsRepeatable=" + repeatable +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first and then append their own fields, so these three must stay
        // first and in this order to match the Parcel constructor. The tracked flag survives
        // parcelling, so a tracker that has already fired stays marked after being passed on.
        dest.writeString(this.trackingUrl);
        dest.writeByte(this.tracked ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (repeatable ? 1 : 0));
    }

    protected MNGTracker(Parcel in) {
        this.trackingUrl = in.readString();
        this.tracked = in.readByte() != 0;
        this.repeatable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MNGTracker> CREATOR = new Parcelable.Creator<MNGTracker>() {
        @Override
        public MNGTracker createFromParcel(Parcel source) {
            return new MNGTracker(source);
        }

        @Override
        public MNGTracker[] newArray(int size) {
            return new MNGTracker[size];
        }
    };
}
