// Stand-in for the vendor face-tracking engine: there is no camera here, so it never sees a face.
package com.umoove.all;

import android.app.Activity;

public class UmooveEngine {

    public interface Listener {
        void onLookingChanged(boolean looking);
    }

    public UmooveEngine(Activity activity, String key, boolean debug, Listener listener) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setDirectionsParameters(float sensitivity, int span, int delayMillis) {
    }

    public void enableDirections(boolean enabled) {
    }

    public void startSensors() {
    }

    public void start(boolean directions) {
    }

    public void stop() {
    }
}
