/*
 * Holds the placement id, targeting values and size shared by ad views, and sizes the view at
 * construction. Both constructors take a size in dp and treat a width of -1 as the full screen
 * width. Each creates a main-thread Handler and sets layout params in pixels. Subclasses implement
 * load and destroy.
 */
package com.soltebex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.widget.FrameLayout;

import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.MNGAdSize;

/**
 * <p>This contains the basic properties shared by all MNG AdViews
 * </p>
 */
public abstract class MNGBaseAdView extends FrameLayout {

    protected Location location;
    protected String keyWords;
    protected String placementId;
    protected AdTargeting gender;
    protected String age;
    protected String zip;
    protected MNGAdSize adSize = null;
    protected Handler handler;
    protected int width;
    protected int height;
    protected BroadcastReceiver receiver;
    protected VastFetchThread adHelper;


    public MNGBaseAdView(Context context, String placementId, int width, int height) {
        super(context);
        this.placementId = placementId;

        // -1 means full width: on a 360 dp wide screen the view becomes 360 dp wide, converted to
        // pixels below.
        if (width == -1) {
            width = DeviceUtils.getScreenWidthDp(context);
        }

        this.width = width;
        this.height = height;
        // Bound to the main looper, so work posted through it runs on the UI thread whatever
        // thread posts it.
        this.handler = new Handler(context.getMainLooper());
        int widthInPixel = (int) DeviceUtils.dpToPx(width, context);
        int heightInPixel = (int) DeviceUtils.dpToPx(height, context);
        this.setLayoutParams(new FrameLayout.LayoutParams(widthInPixel, heightInPixel));
    }

    public MNGBaseAdView(Context context, String placementId, MNGAdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;

        // Writes the screen width back into the given size object, so the caller's MNGAdSize is
        // changed too.
        if (adSize.getWidth() == -1) {
            adSize.setWidth(DeviceUtils.getScreenWidthDp(context));
        }

        this.handler = new Handler(context.getMainLooper());
        // The int cast truncates fractional pixel values.
        int widthInPixel = (int) DeviceUtils.dpToPx(adSize.getWidth(), context);
        int heightInPixel = (int) DeviceUtils.dpToPx(adSize.getHeight(), context);
        this.setLayoutParams(new FrameLayout.LayoutParams(widthInPixel, heightInPixel));
    }


    public abstract void load();

    public abstract void destroy();

    /* GETTERS */
    public String getAge() {
        return age;
    }

    public AdTargeting getGender() {
        return gender;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public Location getLocation() {
        return location;
    }

    public String getZip() {
        return zip;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(AdTargeting gender) {
        this.gender = gender;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
