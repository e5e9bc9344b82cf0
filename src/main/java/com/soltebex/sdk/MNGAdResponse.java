package com.soltebex.sdk;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdType;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Position;
import com.soltebex.sdk.util.UrlTarget;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.video.MNGVideoSettings;

import org.json.JSONArray;

/**
 * One ad as the ad server described it, filled by AdResponseRequest, with the VAST configuration
 * VastFetchThread adds and the display state the ad views record. Each value has one getter.
 */
public class MNGAdResponse implements Parcelable {

    /**
     * getDisplayStatus values: the ad is loaded, then its impression is counted.
     */
    public static final int STATUS_LOADED = 0;
    /**
     * The status only moves from LOADED to IMPRESSED, through markImpressed. Nothing sets it back.
     */
    public static final int STATUS_IMPRESSED = 1;

    // Kept for the macros of click URLs opened later.
    private MNGRequestBuilder requestBuilder;

    private String title;
    private String description;
    private String category;
    private String price;
    private String callToAction;
    private String iconUrl;
    private String[] screenshotUrls;
    private String[] videoUrls;
    private int userRatingCount;
    private double averageUserRating;
    private int autoplay;
    private MNGVideoSettings videoSettings;

    private AdFormat adFormat;
    private boolean vast;
    private UrlTarget urlTarget;
    private AdType adType;
    private int adId;
    private String publisherId;
    private String clickUrl;
    private String contentUrl;
    private String content;
    private String[] impressionUrls;
    private String[] impressionScripts;
    private String background;
    private boolean mraid;

    private int autoClose;
    private Position closePosition;
    private int closeAppearanceDelay;
    private int duration;
    private int refresh;

    private String adChoiceImageUrl;
    private String adChoiceUrl;
    private Position adChoicePosition;

    private boolean faceDetection;
    private double minRam;
    private String faceDetectionUrl;
    private String umooveKey;
    private int adSpaceHeight;
    private int adSpaceWidth;

    private MNGVastConfiguration vastConfiguration;
    private float watchTime;
    /**
     * Only markImpressed changes this. The value travels through the Parcel with the rest.
     */
    private int displayStatus = STATUS_LOADED;

    /**
     * Every other field keeps its Java default (null, 0, false) until its setter runs.
     */
    public MNGAdResponse(MNGRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * A missing array gives an empty one, so getters of URL lists never return null.
     */
    private static String[] toStrings(JSONArray array) {
        // A null array gives length 0, so the loop never touches it. optString turns non-string
        // elements into text.
        String[] strings = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }

    /**
     * The [CLICK] macro of content and impression URLs becomes the click URL, so setClickUrl
     * must run first (AdResponseRequest does).
     */
    private String fillMacros(String url, String click, MNGRequestBuilder builder) {
        // adId and publisherId are read at the moment of the call, so setAdId and setPublisherId
        // must run before any setter that fills macros. click may be null.
        return DeviceUtils.replaceMacros(url, adId, click, builder, publisherId);
    }

    public MNGRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Null until setScreenshotUrls runs and never null after it. The stored array itself is
     * returned, not a copy.
     */
    public String[] getScreenshotUrls() {
        return screenshotUrls;
    }

    public void setScreenshotUrls(JSONArray screenshotUrls) {
        this.screenshotUrls = toStrings(screenshotUrls);
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(JSONArray videoUrls) {
        this.videoUrls = toStrings(videoUrls);
    }

    public int getUserRatingCount() {
        return userRatingCount;
    }

    public void setUserRatingCount(int userRatingCount) {
        this.userRatingCount = userRatingCount;
    }

    public double getAverageUserRating() {
        return averageUserRating;
    }

    public void setAverageUserRating(double averageUserRating) {
        this.averageUserRating = averageUserRating;
    }

    public int getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public MNGVideoSettings getVideoSettings() {
        return videoSettings;
    }

    public void setVideoSettings(MNGVideoSettings videoSettings) {
        this.videoSettings = videoSettings;
    }

    /**
     * Null for VAST (see isVast) and for an unknown format.
     */
    public AdFormat getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public boolean isVast() {
        return vast;
    }

    public void setVast(boolean vast) {
        this.vast = vast;
    }

    public UrlTarget getUrlTarget() {
        return urlTarget;
    }

    public void setUrlTarget(UrlTarget urlTarget) {
        this.urlTarget = urlTarget;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl, MNGRequestBuilder builder) {
        // The click URL's own macros are filled with no click value, since it cannot refer to
        // itself.
        this.clickUrl = fillMacros(clickUrl, null, builder);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl, MNGRequestBuilder builder) {
        // Uses clickUrl as it stands at this moment, which is null if setClickUrl has not run yet.
        this.contentUrl = fillMacros(contentUrl, clickUrl, builder);
    }

    /**
     * The creative: HTML, a video URL or inline VAST XML, by format.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content, MNGRequestBuilder builder) {
        this.content = fillMacros(content, clickUrl, builder);
    }

    public String[] getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(JSONArray impressionUrls, MNGRequestBuilder builder) {
        // Each URL is filled on its own. A missing array leaves an empty list.
        this.impressionUrls = toStrings(impressionUrls);
        for (int i = 0; i < this.impressionUrls.length; i++) {
            this.impressionUrls[i] = fillMacros(this.impressionUrls[i], clickUrl, builder);
        }
    }

    public String[] getImpressionScripts() {
        return impressionScripts;
    }

    public void setImpressionScripts(JSONArray impressionScripts) {
        this.impressionScripts = toStrings(impressionScripts);
    }

    /**
     * The "background" colour ("#rrggbb" or a colour name); transparent when it is missing or
     * does not parse.
     */
    public int getBackgroundColor() {
        try {
            // parseColor also accepts "#aarrggbb". Catching RuntimeException covers a null
            // background as well as an unknown name.
            return Color.parseColor(background);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * Stored as given. It is parsed on each getBackgroundColor call.
     */
    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isMraid() {
        return mraid;
    }

    public void setMraid(boolean mraid) {
        this.mraid = mraid;
    }

    /**
     * Non-zero when the interstitial closes by itself after getDuration() seconds.
     */
    public int getAutoClose() {
        return autoClose;
    }

    public void setAutoClose(int autoClose) {
        this.autoClose = autoClose;
    }

    public Position getClosePosition() {
        return closePosition;
    }

    public void setClosePosition(Position closePosition) {
        this.closePosition = closePosition;
    }

    /**
     * Seconds before the close button shows.
     */
    public int getCloseAppearanceDelay() {
        return closeAppearanceDelay;
    }

    public void setCloseAppearanceDelay(int closeAppearanceDelay) {
        this.closeAppearanceDelay = closeAppearanceDelay;
    }

    /**
     * Seconds the ad stays on screen when it closes by itself.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public String getAdChoiceImageUrl() {
        return adChoiceImageUrl;
    }

    public void setAdChoiceImageUrl(String adChoiceImageUrl) {
        this.adChoiceImageUrl = adChoiceImageUrl;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public Position getAdChoicePosition() {
        return adChoicePosition;
    }

    public void setAdChoicePosition(Position adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }

    public boolean isFaceDetection() {
        return faceDetection;
    }

    public void setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
    }

    /**
     * Gigabytes of memory the device needs for face detection (DeviceUtils.hasMemoryAbove).
     */
    public double getMinRam() {
        return minRam;
    }

    public void setMinRam(double minRam) {
        this.minRam = minRam;
    }

    public String getFaceDetectionUrl() {
        return faceDetectionUrl;
    }

    public void setFaceDetectionUrl(String faceDetectionUrl) {
        this.faceDetectionUrl = faceDetectionUrl;
    }

    public String getUmooveKey() {
        return umooveKey;
    }

    public void setUmooveKey(String umooveKey) {
        this.umooveKey = umooveKey;
    }

    public int getAdSpaceHeight() {
        return adSpaceHeight;
    }

    public void setAdSpaceHeight(int adSpaceHeight) {
        this.adSpaceHeight = adSpaceHeight;
    }

    public int getAdSpaceWidth() {
        return adSpaceWidth;
    }

    public void setAdSpaceWidth(int adSpaceWidth) {
        this.adSpaceWidth = adSpaceWidth;
    }

    public MNGVastConfiguration getVastConfiguration() {
        return vastConfiguration;
    }

    public void setVastConfiguration(MNGVastConfiguration vastConfiguration) {
        this.vastConfiguration = vastConfiguration;
    }

    /**
     * Seconds the user looked at the ad, as face tracking measured it.
     */
    public float getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(float watchTime) {
        this.watchTime = watchTime;
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void markImpressed() {
        // This is one-way. Calling it again has no further effect.
        this.displayStatus = STATUS_IMPRESSED;
    }

    private static String name(Enum<?> value) {
        // A null enum is written as a null string, and readEnum turns that back into null.
        return value == null ? null : value.name();
    }

    private static <E extends Enum<E>> E readEnum(Parcel in, Class<E> type) {
        String name = in.readString();
        // Names are written, not ordinals, so reordering constants keeps parcels readable.
        // Renaming a constant makes valueOf throw.
        return name == null ? null : Enum.valueOf(type, name);
    }

    /**
     * The read order of the Parcel constructor must follow this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field means changing the same position in the Parcel constructor.
        // Otherwise every later value is read as the wrong type.
        dest.writeParcelable(requestBuilder, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(price);
        dest.writeString(callToAction);
        dest.writeString(iconUrl);
        dest.writeStringArray(screenshotUrls);
        dest.writeStringArray(videoUrls);
        dest.writeInt(userRatingCount);
        dest.writeDouble(averageUserRating);
        dest.writeInt(autoplay);
        dest.writeParcelable(videoSettings, flags);
        dest.writeString(name(adFormat));
        // Booleans take one byte each and are read back as "not zero".
        dest.writeByte(vast ? (byte) 1 : (byte) 0);
        dest.writeString(name(urlTarget));
        dest.writeString(name(adType));
        dest.writeInt(adId);
        dest.writeString(publisherId);
        dest.writeString(clickUrl);
        dest.writeString(contentUrl);
        dest.writeString(content);
        dest.writeStringArray(impressionUrls);
        dest.writeStringArray(impressionScripts);
        dest.writeString(background);
        dest.writeByte(mraid ? (byte) 1 : (byte) 0);
        dest.writeInt(autoClose);
        dest.writeString(name(closePosition));
        dest.writeInt(closeAppearanceDelay);
        dest.writeInt(duration);
        dest.writeInt(refresh);
        dest.writeString(adChoiceImageUrl);
        dest.writeString(adChoiceUrl);
        dest.writeString(name(adChoicePosition));
        dest.writeByte(faceDetection ? (byte) 1 : (byte) 0);
        dest.writeDouble(minRam);
        dest.writeString(faceDetectionUrl);
        dest.writeString(umooveKey);
        dest.writeInt(adSpaceHeight);
        dest.writeInt(adSpaceWidth);
        dest.writeParcelable(vastConfiguration, flags);
        dest.writeFloat(watchTime);
        dest.writeInt(displayStatus);
    }

    protected MNGAdResponse(Parcel in) {
        // The SDK's class loader is passed so that its Parcelable classes can be found during
        // unparcelling.
        requestBuilder = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        category = in.readString();
        price = in.readString();
        callToAction = in.readString();
        iconUrl = in.readString();
        screenshotUrls = in.createStringArray();
        videoUrls = in.createStringArray();
        userRatingCount = in.readInt();
        averageUserRating = in.readDouble();
        autoplay = in.readInt();
        videoSettings = in.readParcelable(MNGVideoSettings.class.getClassLoader());
        adFormat = readEnum(in, AdFormat.class);
        vast = in.readByte() != 0;
        urlTarget = readEnum(in, UrlTarget.class);
        adType = readEnum(in, AdType.class);
        adId = in.readInt();
        publisherId = in.readString();
        clickUrl = in.readString();
        contentUrl = in.readString();
        content = in.readString();
        impressionUrls = in.createStringArray();
        impressionScripts = in.createStringArray();
        background = in.readString();
        mraid = in.readByte() != 0;
        autoClose = in.readInt();
        closePosition = readEnum(in, Position.class);
        closeAppearanceDelay = in.readInt();
        duration = in.readInt();
        refresh = in.readInt();
        adChoiceImageUrl = in.readString();
        adChoiceUrl = in.readString();
        adChoicePosition = readEnum(in, Position.class);
        faceDetection = in.readByte() != 0;
        minRam = in.readDouble();
        faceDetectionUrl = in.readString();
        umooveKey = in.readString();
        adSpaceHeight = in.readInt();
        adSpaceWidth = in.readInt();
        vastConfiguration = in.readParcelable(MNGVastConfiguration.class.getClassLoader());
        watchTime = in.readFloat();
        displayStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds the unparcelling factory through a static field that must be named CREATOR.
     */
    public static final Parcelable.Creator<MNGAdResponse> CREATOR = new Parcelable.Creator<MNGAdResponse>() {
        @Override
        public MNGAdResponse createFromParcel(Parcel source) {
            return new MNGAdResponse(source);
        }

        @Override
        public MNGAdResponse[] newArray(int size) {
            return new MNGAdResponse[size];
        }
    };
}
