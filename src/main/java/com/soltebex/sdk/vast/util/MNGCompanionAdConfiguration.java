/*
 * Holds one companion ad's display size, image resource, click-through URL and two tracker lists,
 * and moves them across an Android Parcel. The size, resource and URL are final and set once. The
 * two tracker lists are held by reference, so the add methods and the getters all work on the same
 * list objects. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: width, height, resource, URL, click trackers, then creative-view trackers.
 */
package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MNGCompanionAdConfiguration implements Parcelable {
    private final String mClickThroughUrl;
    private final int mWidth;
    private final int mHeight;
    private final MNGResource mResource;
    private final List<MNGTracker> mCreativeViewTrackers;
    private final List<MNGTracker> mClickTrackers;

    public MNGCompanionAdConfiguration(int width, int height, MNGResource resource, String clickThroughUrl,
                                       List<MNGTracker> clickTrackers, List<MNGTracker> creativeViewTrackers) {
        mWidth = width;
        mHeight = height;
        mResource = resource;
        mClickThroughUrl = clickThroughUrl;
        // The lists are stored as given, not copied, so later appends through the add methods show
        // up in the caller's lists too.
        mClickTrackers = clickTrackers;
        mCreativeViewTrackers = creativeViewTrackers;
    }

    public int getWidth() {
        return mWidth;
    }

    public void addCreativeViewTrackers(List<MNGTracker> creativeViewTrackers) {
        // Appends to the list passed to the constructor, or to the ArrayList built when
        // unparceling; it fails if that list cannot grow.
        mCreativeViewTrackers.addAll(creativeViewTrackers);
    }

    public int getHeight() {
        return mHeight;
    }

    public void addClickTrackers(List<MNGTracker> clickTrackers) {
        mClickTrackers.addAll(clickTrackers);
    }

    public MNGResource getResource() {
        return mResource;
    }

    /**
     * The URL where a user should be sent following clicking on the Companion advertisement.
     * @return A String representing the URL
     */
    public String getClickThroughUrl() {
        return mClickThroughUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<MNGTracker> getClickTrackers() {
        return mClickTrackers;
    }

    public List<MNGTracker> getCreativeViewTrackers() {
        return mCreativeViewTrackers;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("\n MNGCompanionAdConfiguration [mClickTrackers=");
        // Each URL is followed by " ,  ", including the last, so two click trackers print as "a ,
        // b ,  ".
        for(MNGTracker tracker : mClickTrackers){
            strBuilder.append(tracker.getTrackingUrl() + " ,  ");
        }
        strBuilder.append("\n mCreativeViewTrackers=");
        for(MNGTracker tracker : mCreativeViewTrackers){
            strBuilder.append(tracker.getTrackingUrl() + " ,  ");
        }
        strBuilder.append("\n mWidthDP=" + mWidth)
        .append("\n mHeightDP=" + mHeight)
        .append("\n mResource="+ mResource)
        .append("\n mClickThroughUrl=" + mClickThroughUrl)
        .append("]");
        return strBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        // writeParcelable also records the resource's class name, which readParcelable uses with
        // MNGResource's class loader to rebuild it; a null resource round-trips as null.
        dest.writeParcelable(this.mResource, flags);
        dest.writeString(this.mClickThroughUrl);
        dest.writeList(this.mClickTrackers);
        dest.writeList(this.mCreativeViewTrackers);
    }

    protected MNGCompanionAdConfiguration(Parcel in) {
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mResource = in.readParcelable(MNGResource.class.getClassLoader());
        this.mClickThroughUrl = in.readString();
        // Fresh ArrayLists are created here because readList only fills an existing list; this
        // also leaves both lists growable for the add methods.
        this.mClickTrackers = new ArrayList<MNGTracker>();
        // readList restores each element as the class it was written as, so MNGTracker subclasses
        // come back with their own fields.
        in.readList(this.mClickTrackers, MNGTracker.class.getClassLoader());
        this.mCreativeViewTrackers = new ArrayList<MNGTracker>();
        in.readList(this.mCreativeViewTrackers, MNGTracker.class.getClassLoader());
    }

    public static final Parcelable.Creator<MNGCompanionAdConfiguration> CREATOR = new Parcelable.Creator<MNGCompanionAdConfiguration>() {
        @Override
        public MNGCompanionAdConfiguration createFromParcel(Parcel source) {
            return new MNGCompanionAdConfiguration(source);
        }

        @Override
        public MNGCompanionAdConfiguration[] newArray(int size) {
            return new MNGCompanionAdConfiguration[size];
        }
    };

}
