package com.dalnetix.assistance.core.commons;

/**
 * One key/value attribute of a device, such as its language code. Plain data holder; nothing is
 * validated.
 */
public class DeviceAttribute {

    protected String deviceUniqueIdentifier;
    protected String key;
    protected String value;

    /**
     * Each attribute repeats the device identifier; CreateDeviceClient writes all three values as
     * escaped elements, and a null value as an empty one.
     */
    public DeviceAttribute(String deviceUniqueIdentifier, String key, String value) {
        super();
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
        this.key = key;
        this.value = value;
    }

    /**
     * Gets the value of the deviceUniqueIdentifier property.
     */
    public String getDeviceUniqueIdentifier() {
        return deviceUniqueIdentifier;
    }

    /**
     * Gets the value of the key property.
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        return value;
    }

}
