/*
 * Tracks video progress as a fraction of the played content and sorts such trackers by that
 * fraction. It extends MNGTracker and adds a float after the base tracker fields when parceled.
 */
package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video progress tracking at a relative progress. Relative progress is coded as a fractional
 * value of the played content.
 */
public class MNGFractionalProgress extends MNGTracker implements Parcelable, Comparable {

    public float fraction;

    public MNGFractionalProgress(String trackingUrl, float fraction) {
        super(trackingUrl);
        this.fraction = fraction;
    }

    public float getFraction() {
        return fraction;
    }
    /**
     * Unlike a millisecond difference, this gives only the sign of the comparison: 0.25 against
     * 0.75 gives a negative value, equal fractions give zero.
     */
    public int differenceFrom(MNGFractionalProgress o){
        return Double.compare(this.getFraction(), o.getFraction());
    }

    @Override
    public int compareTo(Object o) {
        // The argument must be an MNGFractionalProgress, or the cast throws ClassCastException.
        return this.differenceFrom((MNGFractionalProgress) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MNGFractionalProgress{" +
                "mFraction=" + fraction +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the fraction last; the Parcel constructor reads them in that
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.fraction);
    }

    protected MNGFractionalProgress(Parcel in) {
        super(in);
        this.fraction = in.readFloat();
    }

    public static final Parcelable.Creator<MNGFractionalProgress> CREATOR = new Parcelable.Creator<MNGFractionalProgress>() {
        @Override
        public MNGFractionalProgress createFromParcel(Parcel source) {
            return new MNGFractionalProgress(source);
        }

        @Override
        public MNGFractionalProgress[] newArray(int size) {
            return new MNGFractionalProgress[size];
        }
    };
}
