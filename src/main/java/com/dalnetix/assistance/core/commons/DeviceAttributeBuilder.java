package com.dalnetix.assistance.core.commons;

/**
 * Create a new DeviceAttribute with the specified values. Example
 * <pre>{@code
 *      DeviceAttribute deviceAttributeBuilder = new DeviceAttributeBuilder().
 *                                                  setDeviceUniqueIdentifier("83218c7d00d6-1349").
 *                                                  setKey("device_uid").
 *                                                  setValue("83218c7d00d6-1349").
 *                                                  createDeviceAttribute();
 * }</pre>
 * <p>
 * All values aren't type safe.
 */
public class DeviceAttributeBuilder {

    /**
     * Fields never set stay null and are passed to DeviceAttribute as null.
     */
    private String deviceUniqueIdentifier;
    private String key;
    private String value;

    /**
     * Set device unique identifier
     */
    public DeviceAttributeBuilder setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
        return this;
    }

    /**
     * Set the attribute key
     */
    public DeviceAttributeBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Set the attribute value
     */
    public DeviceAttributeBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * Create a new DeviceAttribute object with desired values
     */
    public DeviceAttribute createDeviceAttribute() {
        return new DeviceAttribute(deviceUniqueIdentifier, key, value);
    }

}
