package com.soltebex.sdk.umoove;

import android.app.Activity;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.umoove.all.UmooveEngine;

/**
 * Face tracking around the vendor engine: it runs the engine on the activity's camera and tells
 * the time manager when the user looks at the screen and away.
 */
public class UmooveManager {
    private static final String TAG = UmooveManager.class.getSimpleName();
    /**
     * Checked by name so the engine class is not loaded when the vendor library is absent.
     */
    static final String ENGINE_CLASS = "com.umoove.all.UmooveEngine";

    private final UmooveEngine engine;

    /**
     * Private: instances come only through getInstance, after the classpath check.
     */
    private UmooveManager(Activity activity, final UmooveTimeManager timeManager, boolean debug, String key) {
        engine = new UmooveEngine(activity, key, debug, new UmooveEngine.Listener() {
            @Override
            public void onLookingChanged(boolean looking) {
                // Every look change from the engine goes straight to the time manager, which does
                // its own locking.
                timeManager.onLookingChanged(looking);
            }
        });
    }

    /**
     * Throws IllegalStateException when the engine is not on the classpath; the engine is not
     * touched then.
     */
    public static UmooveManager getInstance(Activity activity, UmooveTimeManager timeManager, boolean debug, String key) {
        // Must stay before any use of UmooveEngine, including the version log, which would fail to
        // link without the library.
        if (!DeviceUtils.isClassAvailable(ENGINE_CLASS)) {
            throw new IllegalStateException("face tracking engine not available");
        }
        Logger.debug(TAG, "face tracking engine " + UmooveEngine.getVersion());
        return new UmooveManager(activity, timeManager, debug, key);
    }

    /**
     * A look counts once the face stays turned to the screen within the span for delay ms.
     */
    public void setDirectionsParameters(float sensitivity, int span, int delayMillis) {
        engine.setDirectionsParameters(sensitivity, span, delayMillis);
    }

    public void enableDirections(boolean enabled) {
        engine.enableDirections(enabled);
    }

    public void startSensors() {
        engine.startSensors();
    }

    public void start(boolean directions) {
        engine.start(directions);
    }

    public void terminate() {
        engine.stop();
    }
}
