package com.batch.android.g.a.beacon;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.batch.android.BeaconIntentService;
import com.batch.android.core.Logger;
import com.batch.android.module.location.ComponentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton manager registering the beacons to watch
 */
public class BeaconManager extends ComponentManager
{
    /**
     * The value is not read anywhere in this class.
     */
    private static final int MODULE_CODE = 11010000;

    // ------------------------------------------->
    // region Attributes
    // ------------------------------------------->
    @Nullable
    private List<Beacon> beaconList = null;

    @Nullable
    private static BeaconManager instance;
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    /**
     * Required constructor
     */
    protected BeaconManager()
    {
    }

    /**
     * Get singleton instance of this class
     *
     * @return BeaconManager Instance
     */
    @NonNull
    public static BeaconManager getInstance()
    {
        // Created on the first call and kept afterwards, so every later call returns the same
        // instance. There is no locking, so concurrent first calls could each create one.
        if (instance == null)
        {
            instance = new BeaconManager();
        }
        return instance;
    }

    // ------------------------------------------->
    // region Over writable methods
    // ------------------------------------------->
    /**
     * Stores the beacons, queues their registration and starts the manager if the device is compatible.
     *
     * @param context the context
     * @param beacons the beacon list to register
     */
    public void start(@NonNull Context context, @NonNull List<Beacon> beacons)
    {
        // The stored copy is what getBeacons exposes, so later changes to the caller's list do not
        // show up there.
        beaconList = new ArrayList<>(beacons);

        // Queued before tryStart, which runs the queued tasks only when the device is compatible.
        // Otherwise the task is queued but not run in this call.
        addTask(new RegisterBeaconsTask(beacons));

        tryStart(context);
    }

    /**
     * Create a BeaconIntentService pending intent for Beacons
     *
     * @param context the context
     * @return The PendingIntent instance
     */
    @NonNull
    PendingIntent createPendingIntent(@NonNull Context context)
    {
        // Request code 0 with FLAG_CANCEL_CURRENT: each call cancels any earlier intent for the
        // same service and returns a new one. Holders of an earlier instance see it cancelled.
        return PendingIntent.getService(context, 0, new Intent(context, BeaconIntentService.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    // ------------------------------------------->
    // region Method to override
    // ------------------------------------------->
    /**
     * Method to override in order to check whether beacons can be used on this device.
     * Beacons are not enabled in this build, so this always reports NOT_ENABLED_IN_BUILD_GRADLE.
     *
     * @param context the context
     * @return the {@link BeaconStatus} of the application.
     */
    @SuppressLint({"MissingPermission"})
    @NonNull
    public BeaconStatus checkCompatibility(@NonNull Context context) {
        return BeaconStatus.NOT_ENABLED_IN_BUILD_GRADLE;
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    // ------------------------------------------->
    // region Internal methods
    // ------------------------------------------->
    /**
     * Starts the manager if the device is compatible, logs the status otherwise.
     *
     * @param context the context.
     * @return true if the Manager is compatible, otherwise false.
     */
    private boolean tryStart(@NonNull Context context)
    {
        boolean started = false;
        // Compatibility is checked on every start. Any status other than COMPATIBLE leaves the
        // queued tasks unrun and only logs the status message.
        BeaconStatus status = checkCompatibility(context);

        if (status == BeaconStatus.COMPATIBLE)
        {
            runTasks(context);
            started = true;
        }
        else
        {
            // Logged under ERROR_TAG with the message of the returned status.
            Logger.error(BeaconStatus.ERROR_TAG, status.getMessage());
        }

        return started;
    }

    /**
     * Get beacons that were registered
     *
     * @return list of beacons, or null if {@link #start(Context, List)} was never called
     */
    @Nullable
    public List<Beacon> getBeacons()
    {
        List<Beacon> res = null;
        if (beaconList != null)
        {
            // Read-only view of the stored copy. A later start replaces the list, so views handed
            // out earlier keep showing the old beacons.
            res = Collections.unmodifiableList(beaconList);
        }

        return res;
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    // ==================================================================================================== //

    // ------------------------------------------->
    // region BeaconStatus
    // ------------------------------------------->
    /**
     * BeaconStatus object to categorize all errors and success that could occur when starting {@link BeaconManager}
     * All problems are logged with the tag "BEACON_ERROR"
     */
    public enum BeaconStatus
    {
        /**
         * BLUETOOTH and BLUETOOTH_ADMIN permissions are required
         */
        PERMISSION_NOT_GRANTED("PERMISSION_NOT_GRANTED", "BLUETOOTH and BLUETOOTH_ADMIN permissions are required."),
        /**
         * You need to add buildConfigField "boolean", "ENABLE_BEACONS", "true" in your build.gradle.
         */
        NOT_ENABLED_IN_BUILD_GRADLE("NOT_ENABLED_IN_BUILD_GRADLE", "You have do add buildConfigField \"boolean\", \"ENABLE_BEACONS\", \"true\" in your build.gradle."),
        /**
         * com.google.android.gms:play-services-nearby is not compiled by the project
         */
        NEARBY_PLAY_SERVICES_NOT_COMPILED("NEARBY_PLAY_SERVICES_NOT_COMPILED", "com.google.android.gms:play-services-nearby not referenced in build.gradle"),
        /**
         * Beacons are not compatible with current Play Service Version
         */
        INVALID_PLAY_SERVICE_VERSION_IN_GRADLE("INVALID_PLAY_SERVICE_VERSION_IN_GRADLE", "Invalid Play Service is set in build.gradle."),
        /**
         * Device is not compatible with current Play Service Version
         */
        DEVICE_NOT_SUPPORT_PLAY_SERVICE_VERSION("DEVICE_NOT_SUPPORT_PLAY_SERVICE_VERSION", "This device does not support this play service version."),
        /**
         * Device should update Play Service Version to use beacons
         */
        DEVICE_MUST_UPDATE_PLAY_SERVICE_VERSION("DEVICE_MUST_UPDATE_PLAY_SERVICE_VERSION", "You must update Play Service Version on this device."),
        /**
         * Device has no bluetooth support.
         */
        DEVICE_NOT_SUPPORT_BLUETOOTH("DEVICE_NOT_SUPPORT_BLUETOOTH", "This device does not support Bluetooth."),
        /**
         * Device has no BLE support.
         */
        DEVICE_NOT_SUPPORT_BLE("DEVICE_NOT_SUPPORT_BLE", "This device does not support BLE."),
        /**
         * Manager is ready and device compatible
         */
        COMPATIBLE("COMPATIBLE", "This device is compatible.");

        /**
         * Tag used by tryStart for every non-compatible status.
         */
        public static final String ERROR_TAG = "BEACON_ERROR";

        /**
         * Each code is the same text as the constant's name.
         */
        private String code;
        private String message;

        BeaconStatus(String code, String message)
        {
            this.code = code;
            this.message = message;
        }

        public String getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->
}
