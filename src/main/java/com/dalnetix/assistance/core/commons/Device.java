package com.dalnetix.assistance.core.commons;

/**
 * Plain data holder; deviceOs and deviceType are not constructor arguments but are set to the
 * class constants.
 */
public class Device {

    /**
     * Assigned to deviceType by every constructor call.
     */
    public static final int DEVICE_TYPE = 2;
    public static final int DEVICE_OS = 3;

    protected String brand;
    protected String countryId;
    /**
     * Holds the caller's instance, so changes made through
     * getDeviceAttributes().getDeviceAttribute() change this device.
     */
    protected ArrayOfDeviceAttribute deviceAttributes;
    /**
     * Boxed Integer, unlike deviceType, so setDeviceOs can store null.
     */
    protected Integer deviceOs;
    protected int deviceType;
    protected String deviceUniqueIdentifier;
    protected String model;
    protected String os;
    protected String tokenDevice;
    protected UserInformation userInformation;
    protected String versionId;

    /**
     * Stores every argument as given, with no null or format checks; only the setters can change
     * deviceOs and deviceType afterwards.
     */
    public Device(String brand, String countryId, ArrayOfDeviceAttribute deviceAttributes,
                  String deviceUniqueIdentifier, String model, String os, String tokenDevice,
                  UserInformation userInformation, String versionId) {
        super();
        this.brand = brand;
        this.countryId = countryId;
        this.deviceAttributes = deviceAttributes;
        // Autoboxed to an Integer holding 3.
        this.deviceOs = Device.DEVICE_OS;
        this.deviceType = Device.DEVICE_TYPE;
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
        this.model = model;
        this.os = os;
        this.tokenDevice = tokenDevice;
        this.userInformation = userInformation;
        this.versionId = versionId;
    }

    /**
     * Gets the value of the brand property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Sets the value of the brand property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBrand(final String value) {
        this.brand = value;
    }

    /**
     * Gets the value of the countryId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCountryId() {
        return countryId;
    }

    /**
     * Sets the value of the countryId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCountryId(final String value) {
        this.countryId = value;
    }

    /**
     * Gets the value of the deviceAttributes property.
     *
     * @return possible object is
     * {@link ArrayOfDeviceAttribute }
     */
    public ArrayOfDeviceAttribute getDeviceAttributes() {
        return deviceAttributes;
    }

    /**
     * Sets the value of the deviceAttributes property.
     *
     * @param value allowed object is
     *              {@link ArrayOfDeviceAttribute }
     */
    public void setDeviceAttributes(final ArrayOfDeviceAttribute value) {
        this.deviceAttributes = value;
    }

    /**
     * Gets the value of the deviceOs property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getDeviceOs() {
        return deviceOs;
    }

    /**
     * Sets the value of the deviceOs property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setDeviceOs(final Integer value) {
        this.deviceOs = value;
    }

    /**
     * Gets the value of the deviceType property.
     *
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Sets the value of the deviceType property.
     *
     */
    public void setDeviceType(final int value) {
        this.deviceType = value;
    }

    /**
     * Gets the value of the deviceUniqueIdentifier property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDeviceUniqueIdentifier() {
        return deviceUniqueIdentifier;
    }

    /**
     * Sets the value of the deviceUniqueIdentifier property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDeviceUniqueIdentifier(final String value) {
        this.deviceUniqueIdentifier = value;
    }

    /**
     * Gets the value of the model property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModel() {
        return model;
    }

    /**
     * Sets the value of the model property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModel(final String value) {
        this.model = value;
    }

    /**
     * Gets the value of the os property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOs() {
        return os;
    }

    /**
     * Sets the value of the os property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOs(final String value) {
        this.os = value;
    }

    /**
     * Gets the value of the tokenDevice property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTokenDevice() {
        return tokenDevice;
    }

    /**
     * Sets the value of the tokenDevice property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTokenDevice(final String value) {
        this.tokenDevice = value;
    }

    /**
     * Gets the value of the userInformation property.
     *
     * @return possible object is
     * {@link UserInformation }
     */
    public UserInformation getUserInformation() {
        return userInformation;
    }

    /**
     * Sets the value of the userInformation property.
     *
     * @param value allowed object is
     *              {@link UserInformation }
     */
    public void setUserInformation(final UserInformation value) {
        this.userInformation = value;
    }

    /**
     * Gets the value of the versionId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVersionId() {
        return versionId;
    }

    /**
     * Sets the value of the versionId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVersionId(final String value) {
        this.versionId = value;
    }

}
