package com.dalnetix.assistance.core.commons;

/**
 * Create a new Device with the specified values. Example
 * <pre>{@code
 *      Device device= new DeviceBuilder().
 *                                       setBrand(Build.BRAND).
 *                                       setDeviceUniqueIdentifier("DEVICE-1349").
 *                                       setModel(Build.MODEL).
 *                                       setCountryId(Locale.getDefault().getDisplayLanguage()).
 *                                       setVersionId("1.0.0").
 *                                       setTokenDevice("device token").
 *                                       setOs(Build.VERSION.RELEASE).
 *                                       setDeviceAttributes(arrayOfDeviceAttribute).
 *                                       setUserInformation(userInformation).
 *                                       createDevice();
 * }</pre>
 * <p>
 * All values aren't type safe.
 */
public class DeviceBuilder {

    /**
     * Any field not set stays null; there is no validation. deviceOs and deviceType cannot be set
     * here because the Device constructor always fills them in.
     */
    private String brand;
    private String countryId;
    private ArrayOfDeviceAttribute deviceAttributes;
    private String deviceUniqueIdentifier;
    private String model;
    private String os;
    private String tokenDevice;
    private UserInformation userInformation;
    private String versionId;

    /**
     * Set the brand of the device
     */
    public DeviceBuilder setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    /**
     * Set the country of the device
     */
    public DeviceBuilder setCountryId(String countryId) {
        this.countryId = countryId;
        return this;
    }

    /**
     * Set the device attributes
     */
    public DeviceBuilder setDeviceAttributes(ArrayOfDeviceAttribute deviceAttributes) {
        this.deviceAttributes = deviceAttributes;
        return this;
    }

    /**
     * Set the device identifier
     */
    public DeviceBuilder setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
        return this;
    }

    /**
     * Set the device model
     */
    public DeviceBuilder setModel(String model) {
        this.model = model;
        return this;
    }

    /**
     * Set the device os
     */
    public DeviceBuilder setOs(String os) {
        this.os = os;
        return this;
    }

    /**
     * Set the device token
     */
    public DeviceBuilder setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
        return this;
    }

    /**
     * Set the user information
     */
    public DeviceBuilder setUserInformation(UserInformation userInformation) {
        this.userInformation = userInformation;
        return this;
    }

    /**
     * Set the version ID
     */
    public DeviceBuilder setVersionId(String versionId) {
        this.versionId = versionId;
        return this;
    }

    /**
     * Build the Device object
     */
    public Device createDevice() {
        // The order must match the Device constructor; several neighbours are Strings, so a
        // swapped pair would still compile.
        return new Device(brand, countryId, deviceAttributes, deviceUniqueIdentifier, model, os, tokenDevice, userInformation, versionId);
    }

}
