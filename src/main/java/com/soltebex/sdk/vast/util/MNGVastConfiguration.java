/*
 * Collects everything needed to play one VAST video ad: tracking URLs grouped by playback event,
 * skip offset, duration, click-through URL, the chosen media file and an optional landscape and
 * portrait companion. Callers create an empty instance, merge trackers from each linear creative
 * with addLinear or addLinears, add impression and error trackers separately, and fill the single
 * values through setters. The tracker lists are final and only ever grow, and the getters hand out
 * the live lists. The object is Parcelable so it can travel between Android components, and the
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Object containing all the properties necessary to play a VAST video ad.
 */
public class MNGVastConfiguration implements Parcelable {

    /**
     * Each list holds the trackers fired for one playback event; the add methods only append with
     * addAll, so entries from several sources accumulate and are never replaced.
     */
    private final List<MNGTracker> errorTrackers;
    private final List<MNGTracker> clickTrackers;
    private final List<MNGTracker> skipTrackers;
    private final List<MNGTracker> closeTrackers;
    private final List<MNGTracker> completeTrackers;
    private final List<MNGTracker> resumeTrackers;
    private final List<MNGTracker> pauseTrackers;
    private final List<MNGTracker> impressionTrackers;
    private final List<MNGTracker> startTrackers;
    /**
     * Both progress lists are re-sorted by their own natural order after every merge in addLinear,
     * while the other lists keep insertion order.
     */
    private final List<MNGAbsoluteProgress> absoluteProgressTrackers;
    private final List<MNGFractionalProgress> fractionTrackers;
    private final List<MNGTracker> midpointTrackers;
    private final List<MNGTracker> thirdQuartileTrackers;
    private final List<MNGTracker> firstQuartileTrackers;

    /**
     * Boxed so that null means no value; skipOffset is set by the first linear that supplies one
     * and is not overwritten by later linears.
     */
    private Integer skipOffset;
    private Integer duration;
    private String clickThroughUrl;
    private MNGMediaFile mediaFile;
    private MNGCompanionAdConfiguration landscapeCompanion;
    private MNGCompanionAdConfiguration portraitCompanion;

    /**
     * Only the parcel constructor assigns this, so an instance built with the no-argument
     * constructor reports 0.
     */
    private int sequence;

    /**
     * Starts every list empty so the add methods and getters never meet a null list; the
     * single-value fields and companions stay null until set.
     */
    public MNGVastConfiguration() {
        this.errorTrackers = new ArrayList<MNGTracker>();
        this.clickTrackers = new ArrayList<MNGTracker>();
        this.skipTrackers = new ArrayList<MNGTracker>();
        this.closeTrackers = new ArrayList<MNGTracker>();
        this.completeTrackers = new ArrayList<MNGTracker>();
        this.resumeTrackers = new ArrayList<MNGTracker>();
        this.pauseTrackers = new ArrayList<MNGTracker>();
        this.impressionTrackers = new ArrayList<MNGTracker>();
        this.startTrackers = new ArrayList<MNGTracker>();
        this.absoluteProgressTrackers = new ArrayList<MNGAbsoluteProgress>();
        this.fractionTrackers = new ArrayList<MNGFractionalProgress>();
        this.midpointTrackers = new ArrayList<MNGTracker>();
        this.thirdQuartileTrackers = new ArrayList<MNGTracker>();
        this.firstQuartileTrackers = new ArrayList<MNGTracker>();
    }

    /**
     * Rebuilds an instance from a parcel. The reads must keep the same order and types as
     * writeToParcel, which differs from the field declaration order (start trackers come after
     * first-quartile trackers); reordering only one side would shift every later value into the
     * wrong field.
     */
    protected MNGVastConfiguration(Parcel in) {
        errorTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        clickTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        skipTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        closeTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        completeTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        resumeTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        pauseTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        impressionTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        absoluteProgressTrackers = in.createTypedArrayList(MNGAbsoluteProgress.CREATOR);
        fractionTrackers = in.createTypedArrayList(MNGFractionalProgress.CREATOR);
        midpointTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        firstQuartileTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        startTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        thirdQuartileTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
        // readValue pairs with writeValue, which stores a type marker first, so a null Integer
        // survives the round trip as null.
        skipOffset = (Integer) in.readValue(Integer.class.getClassLoader());
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        clickThroughUrl = in.readString();
        mediaFile = in.readParcelable(MNGMediaFile.class.getClassLoader());
        landscapeCompanion = in.readParcelable(MNGCompanionAdConfiguration.class.getClassLoader());
        portraitCompanion = in.readParcelable(MNGCompanionAdConfiguration.class.getClassLoader());
        sequence = in.readInt();
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances from a
     * parcel and to allocate typed arrays.
     */
    public static final Creator<MNGVastConfiguration> CREATOR = new Creator<MNGVastConfiguration>() {
        @Override
        public MNGVastConfiguration createFromParcel(Parcel in) {
            return new MNGVastConfiguration(in);
        }

        @Override
        public MNGVastConfiguration[] newArray(int size) {
            return new MNGVastConfiguration[size];
        }
    };

    public void setLandscapeCompanion(final MNGCompanionAdConfiguration landscapeCompanion) {
        this.landscapeCompanion = landscapeCompanion;
    }

    public void setMediaFile(final MNGMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    /**
     * Appends every tracker group from one linear creative. Error and impression trackers are not
     * taken from the linear; they arrive through addErrorTrackers and addImpressionTrackers.
     * skipOffset is first-wins: merging linears whose offsets are null, 5 and 10 in turn leaves it
     * at 5.
     */
    public void addLinear(final VastLinear linear) {
        clickTrackers.addAll(linear.getClickTrackers());
        skipTrackers.addAll(linear.getSkipTrackers());
        closeTrackers.addAll(linear.getCloseTrackers());
        completeTrackers.addAll(linear.getCompleteTrackers());
        resumeTrackers.addAll(linear.getResumeTrackers());
        pauseTrackers.addAll(linear.getPauseTrackers());
        firstQuartileTrackers.addAll(linear.getFirstQuartileTrackers());
        thirdQuartileTrackers.addAll(linear.getThirdQuartileTrackers());
        midpointTrackers.addAll(linear.getMidpointTrackers());
        absoluteProgressTrackers.addAll(linear.getAbsoluteProgresses());
        startTrackers.addAll(linear.getStartTrackers());
        Collections.sort(absoluteProgressTrackers);
        fractionTrackers.addAll(linear.getFractionalProgresses());
        Collections.sort(fractionTrackers);
        if (skipOffset == null) {
            this.skipOffset = linear.getSkipOffset();
        }
    }

    public void setDuration(final Integer duration) {
        this.duration = duration;
    }

    public void setClickThroughUrl(final String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * Merges the linears in list order, so the earliest one with a skip offset decides it; an
     * empty list changes nothing.
     */
    public void addLinears(final List<VastLinear> linears) {
        for (final VastLinear vastLinear : linears) {
            addLinear(vastLinear);
        }
    }

    /**
     * True only when both orientations have a companion; a landscape companion alone returns
     * false.
     */
    public boolean hasCompanions() {
        return landscapeCompanion != null && portraitCompanion != null;
    }

    public MNGCompanionAdConfiguration getLandscapeCompanion() {
        return landscapeCompanion;
    }

    public void setPortraitCompanion(final MNGCompanionAdConfiguration portraitCompanion) {
        this.portraitCompanion = portraitCompanion;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate impression trackers.
     */
    public void addImpressionTrackers(final List<MNGTracker> impressionTrackers) {
        this.impressionTrackers.addAll(impressionTrackers);
    }

    public MNGCompanionAdConfiguration getPortraitCompanion() {
        return portraitCompanion;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate error trackers.
     */
    public void addErrorTrackers(final List<MNGTracker> errorTrackers) {
        this.errorTrackers.addAll(errorTrackers);
    }

    public Integer getSkipOffset() {
        return skipOffset;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public MNGMediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes this configuration
     * and what gets written to a parcel.
     */
    public List<MNGTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    public List<MNGTracker> getSkipTrackers() {
        return skipTrackers;
    }

    public List<MNGTracker> getCloseTrackers() {
        return closeTrackers;
    }

    public List<MNGTracker> getCompleteTrackers() {
        return completeTrackers;
    }

    public List<MNGTracker> getResumeTrackers() {
        return resumeTrackers;
    }


    public List<MNGTracker> getPauseTrackers() {
        return pauseTrackers;
    }

    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<MNGTracker> getMidpointTrackers() {
        return midpointTrackers;
    }

    public List<MNGTracker> getStartTrackers() {
        return startTrackers;
    }

    public List<MNGTracker> getThirdQuartileTrackers() {
        return thirdQuartileTrackers;
    }

    public List<MNGTracker> getFirstQuartileTrackers() {
        return firstQuartileTrackers;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n MNGVastVideoConfiguration [mClickTrackers=");
        for (MNGTracker tracker : clickTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n mSkipTrackers=");
        for (MNGTracker tracker : skipTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n mCloseTrackers=");
        for (MNGTracker tracker : closeTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mCompeletTrackers=");
        for (MNGTracker tracker : completeTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mResumeTrackers=");
        for (MNGTracker tracker : resumeTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mPauseTrackers=");
        for (MNGTracker tracker : pauseTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mImpressionTracker=");
        for (MNGTracker tracker : impressionTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mAbsoluteProgressTracker=");
        // Progress entries are iterated as MNGTracker, which compiles because both progress types
        // are MNGTracker subtypes.
        for (MNGTracker tracker : absoluteProgressTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }

        sb.append("\n  mFractionTrackers=");
        for (MNGTracker tracker : fractionTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mErrorTrackers=");
        for (MNGTracker tracker : errorTrackers) {
            sb.append(tracker.getTrackingUrl() + " ,  ");
        }
        sb.append("\n  mSkipOffset=").append(skipOffset + " ,  ")
                .append("\n  mDuration=")
                .append(duration + " ,  ")
                .append("\n  mClickThroughUrl=")
                .append(clickThroughUrl + " ,  ")
                .append("\n  mMediaFile=")
                .append(mediaFile == null ? "null": mediaFile.toString() + " ,  ")
                .append("\n mLandscapeVastCompanionAd=")
                .append(landscapeCompanion == null ? "null" : landscapeCompanion.toString() + " ,  ")
                .append("\n mPortraitVastCompanionAd=")
                .append(portraitCompanion == null ? "null" : portraitCompanion.toString() + " ,  ")
                .append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(errorTrackers);
        dest.writeTypedList(clickTrackers);
        dest.writeTypedList(skipTrackers);
        dest.writeTypedList(closeTrackers);
        dest.writeTypedList(completeTrackers);
        dest.writeTypedList(resumeTrackers);
        dest.writeTypedList(pauseTrackers);
        dest.writeTypedList(impressionTrackers);
        dest.writeTypedList(absoluteProgressTrackers);
        dest.writeTypedList(fractionTrackers);
        dest.writeTypedList(midpointTrackers);
        dest.writeTypedList(firstQuartileTrackers);
        dest.writeTypedList(startTrackers);
        dest.writeTypedList(thirdQuartileTrackers);
        dest.writeValue(skipOffset);
        dest.writeValue(duration);
        dest.writeString(clickThroughUrl);
        dest.writeParcelable(mediaFile, flags);
        dest.writeParcelable(landscapeCompanion, 0);
        dest.writeParcelable(portraitCompanion, 0);
        dest.writeInt(sequence);
    }
}
