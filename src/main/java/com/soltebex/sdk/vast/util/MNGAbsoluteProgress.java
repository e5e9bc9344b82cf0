package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracking of the position of a video at an absolute progress.
 */
public class MNGAbsoluteProgress extends MNGTracker implements Parcelable, Comparable {

    private int seconds;

    public MNGAbsoluteProgress(String trackingUrl, int seconds) {
        super(trackingUrl);
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * Positive when this tracker fires later. For example, 30 s against 10 s gives 20.
     */
    public int differenceFrom(MNGAbsoluteProgress o){
        return this.getSeconds() - o.getSeconds();
    }

    @Override
    public int compareTo(Object o) {
        // Orders trackers by ascending seconds. The argument must be an MNGAbsoluteProgress, or
        // the cast throws ClassCastException.
        return this.differenceFrom((MNGAbsoluteProgress) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base tracker fields come first, then seconds. The Parcel constructor reads them in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.seconds);
    }

    protected MNGAbsoluteProgress(Parcel in) {
        super(in);
        this.seconds = in.readInt();
    }

    public static final Parcelable.Creator<MNGAbsoluteProgress> CREATOR = new Parcelable.Creator<MNGAbsoluteProgress>() {
        @Override
        public MNGAbsoluteProgress createFromParcel(Parcel source) {
            return new MNGAbsoluteProgress(source);
        }

        @Override
        public MNGAbsoluteProgress[] newArray(int size) {
            return new MNGAbsoluteProgress[size];
        }
    };
}
