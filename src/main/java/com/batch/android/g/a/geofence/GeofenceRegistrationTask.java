/*
 * Registers with the Play Services geofencing client the geofences closest to the user, including
 * one extra geofence centred on the user, within GeofenceManager.maxGeofences. execute uses a
 * location passed in by GeofenceManager.refresh. Otherwise it finds the most accurate last known
 * location, or asks the fused location API for one fix with a 30 s timeout. registerGeofences then
 * removes the geofences tied to the manager's pending intent and clears GeofenceStorage. On a
 * background executor it waits for that removal, filters, sorts and trims the candidates, adds the
 * user-centred geofence, and registers the set. It then stores the result and notifies the
 * manager's listener. The paths that report a result end in exactly one onSuccess or onFailure.
 */
package com.batch.android.g.a.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.batch.android.core.Logger;
import com.batch.android.core.TaskExecutor;
import com.batch.android.module.location.ComponentTask;
import com.batch.android.module.location.GeofenceConverter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Task registering the geofences closest to the user location
 */
public class GeofenceRegistrationTask extends ComponentTask
{
    /**
     * LOCATION_INTERVAL_MS drives the fix interval, and the loiter delay reuses it, so a geofence
     * dwell fires after 10 s inside.
     */
    private static final int LOCATION_INTERVAL_MS = 10000; // 10s
    /**
     * 10000 / 6 is int division, giving 1666 ms, before the value widens to long.
     */
    private static final long FASTEST_INTERVAL_MS = LOCATION_INTERVAL_MS / 6; // 10s / 6 = 1.6s
    private static final long LOITER_DELAY_MS = LOCATION_INTERVAL_MS; // 10s
    private static final long TIMEOUT_MS = 30000; // 30s

    // ------------------------------------------->
    // region Attributes
    // ------------------------------------------->
    /**
     * List of geofences to be registered
     */
    @Nullable
    private List<GeofenceZone> geofences;

    /**
     * User location
     */
    @Nullable
    private Location location;
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    /**
     * Default constructor
     */
    GeofenceRegistrationTask(@NonNull List<GeofenceZone> geofences) {
        // The list is copied so the caller's later edits do not change the geofences this task
        // registers.
        super(GeofenceManager.getInstance());
        this.geofences = new ArrayList<>(geofences);
    }

    /**
     * Constructor with a known user location
     */
    GeofenceRegistrationTask(@NonNull List<GeofenceZone> geofences, @NonNull Location location) {
        super(GeofenceManager.getInstance());
        // With a location set, execute skips the lookup and registers straight away;
        // GeofenceManager.refresh uses this constructor.
        this.geofences = new ArrayList<>(geofences);
        this.location = location;
    }

    // ------------------------------------------->
    // region Task Implementation
    // ------------------------------------------->
    @Override
    public void execute(@NonNull final Context context) {
        Logger.info("Running RegisterGeofencesTask.");
        if (location == null) {
            Logger.info( "Location is null. Load location and run task");
            // Only the application context is passed on, so the long-lived asynchronous callbacks
            // hold no reference to the caller's context.
            requestLocation(context.getApplicationContext());
        } else {
            Logger.info("Location found. Running task with location");
            registerGeofences(context.getApplicationContext());
        }
    }
    // ------------------------------------------->
    // endregion
    // ------------------------------------------->

    // ==================================================================================================== //

    // ------------------------------------------->
    // region Internal methods
    // ------------------------------------------->

    /**
     * Request location in order to get one before adding geofences
     *
     * @param context the context
     */
    private void requestLocation(@NonNull final Context context) {
        // The field is assigned here, and registerGeofences later reads it as the user's position.
        location = findLastKnownLocation(context);

        if (location == null) {

            // A separate client is created only when no last known location exists. It is
            // disconnected on the first fix or at the timeout.
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();

            try {
                // blockingConnect blocks the calling thread for up to 10 s. A timeout does not
                // throw, so the isConnected check inside the posted runnable handles that case,
                // while the catch handles thrown errors.
                googleApiClient.blockingConnect(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                Logger.error("Google Api Client cannot connect.", e);
                onFailure(context);
                return;
            }

            // The fused API delivers location updates on the looper of the requesting thread, so
            // the request and the timeout are set up on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run()
                {
                    LocationRequest locationRequest = LocationRequest.create()
                        .setInterval(LOCATION_INTERVAL_MS)
                        .setFastestInterval(FASTEST_INTERVAL_MS)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    // One-shot guard. Whichever first flips it from true to false wins: the first
                    // fix, the timeout, or the not-connected branch. So either registerGeofences
                    // or onFailure runs, never both.
                    final AtomicBoolean isRegistered = new AtomicBoolean(true);

                    final LocationListener locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location newLocation)
                        {
                            if (isRegistered.compareAndSet(true, false))
                            {
                                 location = newLocation;
                                 // Removing the listener and disconnecting stops further fixes
                                 // after the first one is used.
                                 LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                                 googleApiClient.disconnect();
                                 registerGeofences(context);
                            }
                        }
                    };

                    // Handler() binds to the current thread's looper, which is the main looper
                    // here. It is armed before updates are requested, so the 30 s timeout covers a
                    // request that never delivers.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (isRegistered.compareAndSet(true, false))
                            {
                                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
                                googleApiClient.disconnect();
                                onFailure(context);
                                Logger.error("FusedLocationApi timeout. Can't get user location.", new IllegalStateException());
                            }
                        }
                    }, TIMEOUT_MS);

                    // Reached after blockingConnect returned without throwing, for example when
                    // the 10 s connection attempt timed out.
                    if (!googleApiClient.isConnected())
                    {
                        // Disarms the timeout, so the task fails only once.
                        isRegistered.set(false);
                        onFailure(context);
                        Logger.error("GoogleApiClient not connected. Can't get user location.", new IllegalStateException());
                    }
                    else
                    {
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
                    }
                }
            });
        }
        else {
            registerGeofences(context);
            return;
        }
    }

    /**
     * Finds the most accurate last known location using location manager
     *
     * @return the last know location if exists, else null
     */
    @Nullable
    private Location findLastKnownLocation (@NonNull Context context) {
        // getProviders(true) returns only enabled providers, so disabled ones are never queried.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);

        Location bestLocation = null;

        for (String provider : providers)
        {
            //noinspection ResourceType
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null)
            {
                // A lower getAccuracy value means a smaller error radius. For example, a 8 m GPS
                // fix replaces a 40 m network fix. On a tie, the earlier provider's fix is kept.
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())
                {
                    bestLocation = location;
                }
            }
        }

        return bestLocation;
    }

    /**
     * Method to register geofences
     *
     * @param context the context
     */
    private void registerGeofences (@NonNull final Context context) {

        //Use a semaphore to wait for clearing geofences
        final Semaphore semaphore = new Semaphore(1, true);

        Logger.info("Cleaning previously registered geofences.");
        // The semaphore has one permit, and this call takes it immediately. The background
        // runnable's tryAcquire therefore blocks until the removal listener releases it, which
        // that listener does in every branch.
        semaphore.tryAcquire();

        //Context
        final Context appContext = context.getApplicationContext();

        /*
        * Clear previous geofences
        * */
        OnCompleteListener<Void> clearCompleteListener = new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                if (!task.isSuccessful())
                {
                    Logger.error("Can't clear geofences list (error :" + GeofenceErrors.getMessageForException(task.getException()) + "), maybe Settings->Location->Mode is not set to High Accuracy");
                    onFailure(context);
                }
                else
                {
                    if (appContext != null) {
                        // The stored record of registered geofences is cleared only after Play
                        // Services confirmed the removal.
                        GeofenceStorage.clear(appContext);
                    } else {
                        Logger.error("Can't clear geofences list : Application Context is null");
                        onFailure(appContext);
                    }
                }
                semaphore.release();
            }
        };

        // This removes every geofence tied to the manager's cached pending intent, which is the
        // same intent used by addGeofences below, so it removes what an earlier run added.
        LocationServices.getGeofencingClient(context)
            .removeGeofences(GeofenceManager.getInstance().getPendingIntent(context))
            .addOnCompleteListener(clearCompleteListener);

        /*
        * Calculate necessary geofences, add global one and register them
        * */
        TaskExecutor.getExecutor(context).execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Waits up to 20 s for the removal to finish. A timeout or an interruption,
                    // which is caught below, fails the task.
                    if (!semaphore.tryAcquire(20, TimeUnit.SECONDS)) {
                        onFailure(context);
                        return;
                    }

                    // A task cancelled while waiting ends quietly, with neither onSuccess nor
                    // onFailure.
                    if (isCancelled()) {
                        return;
                    }
                }
                catch (Exception e)
                {
                    onFailure(context);
                    return;
                }


                // Register geofences not already registered
                List<GeofenceZone> geofencesToRegister = GeofenceStorage.filterNotRegistered(context, geofences);

                // Count of already registered geofences
                int registeredCount = GeofenceStorage.getRegistered(context).size();

                // Prepare map with geofencesToRegisterDistances
                final HashMap<GeofenceZone, Double> geofencesToRegisterDistances = new HashMap<>(geofencesToRegister.size());

                // Distances to the user are computed once into the map, so the comparator below
                // only looks them up.
                for (GeofenceZone geofence : geofencesToRegister)
                {
                    geofencesToRegisterDistances.put(geofence, GeofenceDistance.distance(
                        location.getLatitude(), location.getLongitude(),
                        geofence.getLatitude(), geofence.getLongitude()
                    ));
                }

                // Sort geofencesToRegister in distance ascending order
                Collections.sort(geofencesToRegister, new Comparator<GeofenceZone>()
                {
                    @Override
                    public int compare(GeofenceZone left, GeofenceZone right)
                    {
                        // Double.compare on the distances gives ascending order, nearest first, so
                        // truncation keeps the closest geofences.
                        return Double.compare(geofencesToRegisterDistances.get(left), geofencesToRegisterDistances.get(right));
                    }
                });

                // Remove excessive geofences when the limit would be exceeded.
                int availableSlots = GeofenceManager.maxGeofences - 1; //Count a global geofence trigger

                // One slot is reserved for the user-centred geofence. With maxGeofences 20,
                // availableSlots is 19. With 5 already registered and 30 candidates, the nearest
                // 14 are kept. If registeredCount exceeds availableSlots, or maxGeofences is 0,
                // Math.max keeps none.
                if (geofencesToRegister.size() > availableSlots - registeredCount)
                {
                    Logger.error(false, registeredCount == 0 ? "You are trying to add more than " + availableSlots + " geofences at the same time. Adding only " + availableSlots + " of them." :
                        "You are trying to add " + geofencesToRegister.size() + " new geofences but there are  already " + registeredCount + " registered geofences, and the limit is " + availableSlots + " at the same time." +
                            "Adding only " + (availableSlots - registeredCount) + " of them.");
                    // It's ok to copy geofences collection here, it shouldn't be too big.
                    geofencesToRegister = new ArrayList<>(geofencesToRegister.subList(0, Math.max(0, availableSlots - registeredCount)));
                }

                // When no closest geofences, just execute next task.
                if (geofencesToRegister.isEmpty())
                {
                    // With nothing to add, the user-centred geofence is not registered either, and
                    // the task succeeds.
                    onSuccess(context);
                    return;
                }

                // Converting geofences into google play services geofences
                List<Geofence> geofenceList = new ArrayList<>(geofencesToRegister.size());

                for (GeofenceZone geofence : geofencesToRegister)
                {
                    // Each zone watches exit and dwell transitions, and dwell fires after
                    // LOITER_DELAY_MS spent inside.
                    geofenceList.add(new Geofence.Builder()
                        .setRequestId(geofence.getId())
                        .setCircularRegion(geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius())
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)
                        .setLoiteringDelay((int) LOITER_DELAY_MS)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build());
                }

                // Add global geofence
                GeofenceZone farthestGeofence = geofencesToRegister.get(geofencesToRegister.size() - 1);
                // The list is sorted, so its last element is the farthest kept zone. Radius
                // example: a farthest zone 2,000 m away gives 1,900 m, while one 250 m away gives
                // 150 m, raised to 300 m. Its id is REFRESH_ACTION, and it watches exit only.
                GeofenceZone globalGeofence = new GeofenceZone
                (
                    GeofenceManager.REFRESH_ACTION,
                    location.getLatitude(),
                    location.getLongitude(),
                    // Radius: distance to the farthest registered geofence minus 100m, at least 300m
                    (float) Math.max(300, (GeofenceDistance.distance(
                            location.getLatitude(),
                            location.getLongitude(),
                            farthestGeofence.getLatitude(), farthestGeofence.getLongitude()) - 100)
                    )
                );

                // Add global geofence to geofences list to register
                geofenceList.add(new Geofence.Builder()
                    .setRequestId(globalGeofence.getId())
                    .setCircularRegion(globalGeofence.getLatitude(), globalGeofence.getLongitude(), globalGeofence.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setLoiteringDelay((int) LOITER_DELAY_MS)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build()
                );

                // Create request
                GeofencingRequest.Builder geofencingRequest = new GeofencingRequest.Builder();
                // INITIAL_TRIGGER_DWELL raises a dwell alert for geofences the device is already
                // inside once it has loitered there for the delay.
                geofencingRequest.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL);
                geofencingRequest.addGeofences(geofenceList);

                GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);

                // Perform registration: global geofence first, then the kept geofences in their original order
                final HashSet<GeofenceZone> geofencesToWatch = new HashSet<>(geofencesToRegister);
                // The listener list starts with the user-centred geofence, then holds the kept
                // zones in the caller's original order rather than distance order, chosen by set
                // membership.
                final List<GeofenceZone> newlyWatchedGeofences = new ArrayList<>(geofencesToWatch.size());

                newlyWatchedGeofences.add(globalGeofence);
                for (GeofenceZone geofence : geofences)
                {
                    if (geofencesToWatch.contains(geofence))
                    {
                        newlyWatchedGeofences.add(geofence);
                    }
                }

                final Context applicationContext = context.getApplicationContext();

                OnCompleteListener<Void> addCompleteListener = new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.debug("Geofences.OnComplete (Add)");

                        if (!task.isSuccessful()) {
                            Logger.error(GeofenceErrors.getMessageForException(task.getException())
                            );
                            onFailure(context);
                        } else {
                            if (applicationContext != null) {
                                // Stores the subset registered now. The listener gets the subset
                                // plus the global geofence.
                                GeofenceStorage.save(applicationContext, GeofenceConverter.convert(new ArrayList<>(geofencesToWatch)));
                                // notifyListener also records this list as the manager's
                                // registered geofences before handing the listener an unmodifiable
                                // view.
                                GeofenceManager.getInstance().notifyListener(newlyWatchedGeofences);
                                onSuccess(applicationContext);
                            }
                        }
                    }
                };

                // The same cached pending intent is used for removal and addition, so the next
                // run's removal step clears exactly this registration.
                geofencingClient.addGeofences(geofencingRequest.build(), GeofenceManager.getInstance().getPendingIntent(context))
                        .addOnCompleteListener(addCompleteListener);
            }
        });
    }

    // ------------------------------------------->
    // endregion
    // ------------------------------------------->
}
