package com.soltebex.sdk.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Follows one gesture on a view: it stays valid from the finger going down inside the view until
 * it is scrolled, flung or invalidated, and ends when the finger goes up.
 */
public class TouchGestureListener implements GestureDetector.OnGestureListener {

    private final View view;
    private boolean gestureValid;

    public TouchGestureListener(View view) {
        this.view = view;
    }

    void invalidateGesture() {
        gestureValid = false;
    }

    void onTouchUp() {
        gestureValid = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A gesture that starts on a disabled view is never valid, so its tap up reports false.
        gestureValid = view.isEnabled();
        return gestureValid;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap counts only if nothing since onDown cleared the flag: no scroll, no fling, no
        // invalidateGesture.
        return gestureValid;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any movement makes the gesture a scroll, so lifting the finger afterwards is not a tap.
        invalidateGesture();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        invalidateGesture();
        return false;
    }
}
