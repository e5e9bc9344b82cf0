/*
 * Holds the application description: an id, application name, version name and id, country name
 * and a device identifier. The constructor rejects any empty value and there are no setters. A
 * built instance therefore always has all six strings non-empty.
 */
package com.dalnetix.assistance.core.sentinel;

import android.text.TextUtils;

import com.dalnetix.assistance.core.exception.EmptyStringException;

//todos los campos son obligatorios
public class AppInfo {
    private String _kyrosId;
    private String _applicationName;
    private String _versionName;
    private String _versionId;
    private String _countryName;
    private String _deviceUniqueIdentifier;

    /**
     * Checks run in parameter order and stop at the first failure. For example, with
     * applicationName null and versionName empty, only "ApplicationName is empty" is thrown.
     * TextUtils.isEmpty treats null as empty, so null also raises EmptyStringException, while a
     * blank string such as " " passes.
     */
    public AppInfo(String kyrosId, String applicationName, String versionName, String versionId, String countryName, String deviceUniqueIdentifier) throws NullPointerException, EmptyStringException {

        if (TextUtils.isEmpty(kyrosId)) throw new EmptyStringException("KyrosID is empty");
        else _kyrosId = kyrosId;

        if (TextUtils.isEmpty(applicationName)) throw new EmptyStringException("ApplicationName is empty");
        else _applicationName = applicationName;

        if (TextUtils.isEmpty(versionName)) throw new EmptyStringException("VersionName is empty");
        else _versionName = versionName;

        if (TextUtils.isEmpty(versionId)) throw new EmptyStringException("VersionId is empty");
        else _versionId = versionId;

        if (TextUtils.isEmpty(countryName)) throw new EmptyStringException("CountryName is empty");
        else _countryName = countryName;

        if (TextUtils.isEmpty(deviceUniqueIdentifier)) throw new EmptyStringException("DeviceUniqueIdentifier is empty");
        else _deviceUniqueIdentifier = deviceUniqueIdentifier;

    }

    public String get_kyrosId() { return _kyrosId; }

    public String get_applicationName() { return _applicationName; }

    public String get_versionName() { return _versionName; }

    public String get_versionId() { return _versionId; }

    public String get_countryName() {
        return _countryName;
    }

    public String get_deviceUniqueIdentifier() {
        return _deviceUniqueIdentifier;
    }


}
