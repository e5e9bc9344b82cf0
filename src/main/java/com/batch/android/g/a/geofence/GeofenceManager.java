package com.batch.android.g.a.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.batch.android.GeofenceTransitionsIntentService;
import com.batch.android.core.Logger;
import com.batch.android.module.location.ComponentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manager instance for all the geofencing defined
 */
public class GeofenceManager extends ComponentManager
{
    // ------------------------------------------->
    // region Constants
    // ------------------------------------------->
    /**
     * Attached to geofences “GLOBAL_REFRESH_GEOFENCE”
     */
    public static final String REFRESH_ACTION = "GLOBAL_REFRESH_GEOFENCE";

    /**
     * Attached to geofences id + “_GEOFENCE_ENTER”
     */
    public static final String ENTER_ACTION_SUFFIX = "_GEOFENCE_ENTER";

    /**
     * Attached to geofences id + “_GEOFENCE_EXIT”
     */
    public static final String EXIT_ACTION_SUFFIX = "_GEOFENCE_EXIT";

    /**
     * Attached to geofences id + “_GEOFENCE_EXIT_META”
     */
    public static final String EXIT_META_ACTION_SUFFIX = "_GEOFENCE_EXIT_META";

    /**
     * The value is not read anywhere in this class.
     */
    private static final int MODULE_CODE = 11010000;
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    // ------------------------------------------->
    // region Attributes
    // ------------------------------------------->
    //Max registered geofences on android device
    static int maxGeofences = 20;

    @Nullable
    private static GeofenceManager instance = null;

    /**
     * List of geofences to be registered
     */
    @Nullable
    private List<GeofenceZone> geofences;

    /**
     * List of geofences registered
     */
    @Nullable
    private List<GeofenceZone> registeredGeofences;

    /**
     * Pending intent
     */
    @Nullable
    private PendingIntent pendingIntent;
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    /**
     * Required constructor
     */
    protected GeofenceManager()
    {}

    /**
     * Get singleton instance of this class
     *
     * @return GeofencingManager Instance
     */
    @NonNull
    public static GeofenceManager getInstance()
    {
        // Created on the first call and reused afterwards. There is no locking around creation.
        if (instance == null)
        {
            instance = new GeofenceManager();
        }

        return instance;
    }

    /**
     * Change the number of maximum geofences registered allowed for the devices.
     * By default, it has 20 max geofences registered.
     * The value is clamped between 0 and 100.
     * @param max the max number of geofences that can be registered for a device.
     */
    public static void setMaxGeofences(int max) {
        // Examples: 150 becomes 100, -5 becomes 0. The registration task keeps one slot for the
        // global refresh geofence, so the default 20 leaves 19 for regular geofences.
        maxGeofences = Math.max(0, Math.min(100, max));
    }

    /**
     * Stores the geofences, queues their registration and starts the manager if compatible.
     *
     * @param context the context
     * @param geofences the geofence list to activate
     */
    public void register(@NonNull Context context, @NonNull List<GeofenceZone> geofences) {
        // Kept so refresh can queue the same geofences again around a new location.
        this.geofences = new ArrayList<>(geofences);
        addTask(new GeofenceRegistrationTask(geofences));
        // Runs the queued task only if checkCompatibility reports COMPATIBLE.
        registerIfCompatible(context);
    }

    /**
     * Registers the known geofences again around a new user location.
     *
     * @param context the context
     * @param location new user location
     */
    public void refresh(Context context, Location location) {
        // Does nothing until register has stored a list.
        if (geofences != null) {
            // Passing the location lets the task skip its own location lookup.
            addTask(new GeofenceRegistrationTask(geofences, location));
            registerIfCompatible(context);
        }
    }

    /**
     * Method to override in order to check whether your app supports the current Play Service Version or not.
     * Geofences are not enabled in this build, so this always reports NOT_ENABLED_IN_BUILD_GRADLE.
     *
     * @param context the context
     * @return a {@link GeofenceStatus} object containing the status of the application.
     */
    @VisibleForTesting
    @NonNull
    public GeofenceStatus checkCompatibility(@NonNull Context context) {
        return GeofenceStatus.NOT_ENABLED_IN_BUILD_GRADLE;
    }


    /**
     * We create a service pending intent to get geofencing notification
     *
     * @param context the context
     * @return The PendingIntent instance
     */
    @NonNull
    PendingIntent getPendingIntent(@NonNull Context context) {
        // Built once and reused, so removeGeofences targets the same intent that addGeofences
        // used. The first caller's context is the one captured.
        if (pendingIntent == null)
        {
            pendingIntent = PendingIntent.getService(context, 0, new Intent(context, GeofenceTransitionsIntentService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Runs the queued tasks only on COMPATIBLE and returns whether it did. Any other status only
     * logs its message.
     */
    public boolean registerIfCompatible(@NonNull Context context) {
        boolean started = false;

        GeofenceStatus status = checkCompatibility(context);

        if (status == GeofenceStatus.COMPATIBLE) {
            runTasks(context);
            started = true;
        } else {
            Logger.error(false, status.getMessage());
        }

        return started;
    }

    // ------------------------------------------->
    // region Listener
    // ------------------------------------------->

    private @NonNull GeofenceListener listener = new GeofenceListener() { @Override public void onGeofencesUpdated(@NonNull List<GeofenceZone> geofences){}};

    /**
     * Set a listener for geofences, this listener will be called with
     * all currently watched geofences
     * @param listener the listener (May be null)
     */
    public void setListener(@Nullable GeofenceListener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            // Passing null restores the no-op listener instead of storing null.
            this.listener = new GeofenceListener() {
                @Override
                public void onGeofencesUpdated(@NonNull List<GeofenceZone> geofences){}
            };
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void notifyListener(@NonNull List<GeofenceZone> geofences) {
        // A copy is kept as the registered list, and the listener gets a read-only view of it.
        registeredGeofences = new ArrayList<>(geofences);
        listener.onGeofencesUpdated(Collections.unmodifiableList(registeredGeofences));
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    // ==================================================================================================== //

    /**
     * GeofenceStatus object to categorize all errors that could occur when starting {@link GeofenceManager}
     * This object will just run an error log
     */
    public enum GeofenceStatus
    {
        /**
         * ACCESS_FINE_LOCATION permission is not granted.
         */
        PERMISSION_NOT_GRANTED("PERMISSION_NOT_GRANTED", "ACCESS_FINE_LOCATION permission is required."),

        /**
         * Location must be enabled and Device->Location->Mode must be set to High Accuracy.
         */
        INVALID_DEVICE_LOCATION_MODE("INVALID_DEVICE_LOCATION_MODE","Location must be enabled and Device->Location->Mode must be set to High Accuracy."),

        /**
         * Geofencing is not compatible with current Play Service Version
         */
        INVALID_PLAY_SERVICE_VERSION_IN_GRADLE("INVALID_PLAY_SERVICE_VERSION_IN_GRADLE", "Invalid Play Service is set in build.gradle."),

        /**
         * Device is not compatible with current Play Service Version
         */
        DEVICE_NOT_SUPPORT_PLAY_SERVICE_VERSION("DEVICE_NOT_SUPPORT_PLAY_SERVICE_VERSION", "This device does not support this play service version."),

        /**
         * Device should update Play Service Version to use geofencing
         */
        DEVICE_MUST_UPDATE_PLAY_SERVICE_VERSION("DEVICE_MUST_UPDATE_PLAY_SERVICE_VERSION", "You must update Play Service Version on this device."),

        /**
         * com.google.android.gms:play-services-location is not compiled by the project
         */
        LOCATION_PLAY_SERVICES_NOT_COMPILED("LOCATION_PLAY_SERVICES_NOT_COMPILED", "com.google.android.gms:play-services-location not referenced in build.gradle"),

        /**
         * You need to add buildConfigField "boolean", "ENABLE_GEOFENCES", "true" in your build.gradle.
         */
        NOT_ENABLED_IN_BUILD_GRADLE("NOT_ENABLED_IN_BUILD_GRADLE", "You have do add buildConfigField \"boolean\", \"ENABLE_GEOFENCES\", \"true\" in your build.gradle."),

        /**
         * Manager is ready and device compatible
         */
        COMPATIBLE("COMPATIBLE", "This device is compatible.");


        public static final String ERROR_TAG = "GEOFENCING_ERROR";

        private String code;
        private String message;

        GeofenceStatus(String code, String description) {
            this.code = code;
            this.message = description;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
