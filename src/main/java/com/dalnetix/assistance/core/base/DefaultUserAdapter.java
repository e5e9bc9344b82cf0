package com.dalnetix.assistance.core.base;

import android.content.Context;

import com.dalnetix.assistance.core.notify.parser.Vehicle;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserField;
import com.dalnetix.assistance.core.user.UserProfile;

import java.util.Vector;

/**
 * Base of the host application's user adapter. It keeps the user profile, recovered from the
 * preferences when the adapter is built, its saved flag, the location permission and the selected
 * vehicle; the host supplies the profile fields, the grid columns and the case document.
 */
public abstract class DefaultUserAdapter implements IUserAdapter {

    /**
     * Key of the profile field holding the permission as the text "true" or "false".
     */
    public static final String USER_PROFILE_ALLOW_LOCATION = "user.profile.data.allow_location";
    /**
     * Stored in the profile's preferences file but under its own key, outside the profile's
     * fields.
     */
    private static final String VEHICLE_SELECTED = "user.vehicle.selected";

    private Context context;
    protected UserProfile userProfile;

    public DefaultUserAdapter(Context context) {
        this.context = context;
        this.userProfile = new UserProfile(context);
        // recovery() runs in the constructor, so the profile is filled before any getter can be
        // called.
        this.userProfile.recovery();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Kept apart from the profile's fields, which saveUserProfile rewrites.
     */
    @Override
    public void saveCurrentVehicleSelected(String plateNumber) {
        // commit() writes synchronously and returns only after the selection is on disk.
        context.getSharedPreferences(UserProfile.PERSONAL_PREFS, Context.MODE_PRIVATE).edit()
                .putString(VEHICLE_SELECTED, plateNumber).commit();
    }

    /**
     * The plate number given to saveCurrentVehicleSelected, or null when none was saved.
     */
    public String getPlateNumberOfVehicleSelected() {
        return context.getSharedPreferences(UserProfile.PERSONAL_PREFS, Context.MODE_PRIVATE)
                .getString(VEHICLE_SELECTED, null);
    }

    /**
     * No vehicle list is kept here: always empty.
     */
    @Override
    public Vector<Vehicle> getVehicles() {
        return new Vector<Vehicle>();
    }

    @Override
    public boolean isAllowLocation() {
        UserField field = userProfile.getByKey(USER_PROFILE_ALLOW_LOCATION);
        // Only the exact text "true" counts; a missing field or any other value means no
        // permission.
        return field != null && "true".equals(field.getValue());
    }

    /**
     * Changes the profile's location field; a profile without that field is left as it is.
     */
    @Override
    public void saveAllowLocation(boolean allow) {
        UserField field = userProfile.getByKey(USER_PROFILE_ALLOW_LOCATION);
        if (field != null) {
            field.setValue(String.valueOf(allow));
            userProfile.commit();
        }
    }

    @Override
    public boolean isSaved() {
        return userProfile.isSaved();
    }

    @Override
    public void markAsSaved() {
        // The flag is set before commit so that it is written together with the rest of the
        // profile.
        userProfile.setSaved(true);
        userProfile.commit();
    }
}
