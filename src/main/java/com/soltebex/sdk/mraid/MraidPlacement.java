package com.soltebex.sdk.mraid;

import android.graphics.Rect;

/**
 * Current MRAID geometry of the ad, in density independent pixels
 */
public class MraidPlacement {

    /**
     * The getters return these live Rects, which later setters overwrite. Copy one to keep its
     * values.
     */
    private Rect screenSize = new Rect();
    private Rect maxSize = new Rect();
    private Rect currentPosition = new Rect();
    private Rect defaultPosition = new Rect();

    public Rect getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int width, int height) {
        screenSize.set(0, 0, width, height);
    }

    public Rect getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int width, int height) {
        maxSize.set(0, 0, width, height);
    }

    public Rect getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Rect position) {
        // Copies the values, so the caller can go on using its Rect.
        currentPosition.set(position);
    }

    public Rect getDefaultPosition() {
        return defaultPosition;
    }

    public void setDefaultPosition(Rect position) {
        defaultPosition.set(position);
    }

    public Rect getCurrentSize() {
        // A new Rect each call, at the origin, with the current width and height.
        return new Rect(0, 0, currentPosition.width(), currentPosition.height());
    }
}
