/*
 * Holds a device id and a location, and returns the coordinates as strings.
 */
package com.dalnetix.assistance.core.sentinel;

import android.location.Location;
import android.text.TextUtils;

import com.dalnetix.assistance.core.exception.EmptyStringException;

//si se pasa un valor vacio para una variable de tipo String, lanzar una EmptyStringException
public class UserInfo {
    private String _kyrosDeviceId;
    private Location _location;

    /**
     * The id is checked first, so with both an empty id and a null location only
     * EmptyStringException is thrown.
     */
    public UserInfo(String kyrosDeviceId, Location location) throws NullPointerException, EmptyStringException {

        if (TextUtils.isEmpty(kyrosDeviceId)) throw new EmptyStringException("KyrosDeviceID is empty");
        else _kyrosDeviceId = kyrosDeviceId;

        if (location == null) throw new NullPointerException("Location is null");
        else _location = location;
    }


    public String get_kyrosDeviceId() { return _kyrosDeviceId; }

    /**
     * Unlike the constructor, this accepts null, after which getLatitude and getLongitude throw
     * NullPointerException.
     */
    public void set_location(Location location) {
        _location = location;
    }

    /**
     * Concatenation with "" uses the string form of Double: 40.4168 gives "40.4168", and 0.0001
     * gives "1.0E-4".
     */
    public String getLatitude(){
        return _location.getLatitude() + "";
    }

    public String getLongitude(){
        return _location.getLongitude() + "";
    }

}
