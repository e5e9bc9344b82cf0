/*
 * Wraps GestureDetector so a view's raw touches are filtered before gesture detection. handleTouch
 * passes down events and in-bounds moves to the detector, cancels the gesture when a move leaves
 * the view, and on up calls the optional release listener before the TouchGestureListener. The
 * listener handed to the superclass is the same one kept in gestureListener, so invalidation and
 * touch-up reach the listener that gets the gesture callbacks. Long-press detection is turned off
 * in the constructor.
 */
package com.soltebex.sdk.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchGestureDetector extends GestureDetector {

    public interface ReleaseListener {
        void onRelease();
    }

    private final View view;
    private TouchGestureListener gestureListener;
    
    private ReleaseListener releaseListener;

    public TouchGestureDetector(Context context, View view) {
        this(context, view, new TouchGestureListener(view));
    }

    private TouchGestureDetector(Context context, View view, TouchGestureListener gestureListener) {
        super(context, gestureListener);

        this.gestureListener = gestureListener;
        this.view = view;
        this.setIsLongpressEnabled(false);
    }

    /**
     * Check if a motion event is inside the view
     */
    private boolean isInsideView(MotionEvent event, View view) {
        if (event == null || view == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Coordinates are relative to the view, so points from (0,0) to (width,height) inclusive
        // count as inside; a null event or view counts as outside.
        return (x >= 0 && x <= view.getWidth() && y >= 0 && y <= view.getHeight());
    }

    /**
     * Invalidate current gesture on view
     */
    void cancelGesture() {
        this.gestureListener.invalidateGesture();
    }

    /**
     * Handle touch events on views
     */
    public void handleTouch(MotionEvent event) {
        // Up events never reach onTouchEvent, so the detector's own up handling does not run;
        // actions other than down, up and move, such as cancel, are ignored.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                if (releaseListener != null) {
                    releaseListener.onRelease();
                }
                this.gestureListener.onTouchUp();
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.isInsideView(event, view)) {
                    this.onTouchEvent(event);
                } else {
                    this.cancelGesture();
                }
                break;
        }
    }
    
    public void setReleaseListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }
}
