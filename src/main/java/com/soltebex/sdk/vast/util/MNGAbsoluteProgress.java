package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracking of the position of a video at an absolute progress.
 */
public class MNGAbsoluteProgress extends MNGTracker implements Parcelable, Comparable {

    private int millis;

    public MNGAbsoluteProgress(String trackingUrl, int millis) {
        super(trackingUrl);
        this.millis = millis;
    }

    public int getMillis() {
        return millis;
    }

    /**
     * Positive when this tracker fires later. For example, 30000 ms against 10000 ms gives 20000.
     */
    public int differenceFrom(MNGAbsoluteProgress o){
        return this.getMillis() - o.getMillis();
    }

    @Override
    public int compareTo(Object o) {
        // Orders trackers by ascending millis. The argument must be an MNGAbsoluteProgress, or
        // the cast throws ClassCastException.
        return this.differenceFrom((MNGAbsoluteProgress) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base tracker fields come first, then millis. The Parcel constructor reads them in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.millis);
    }

    protected MNGAbsoluteProgress(Parcel in) {
        super(in);
        this.millis = in.readInt();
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
