package com.dalnetix.assistance.core.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of DeviceAttribute that is created lazily, so the field stays null until the first
 * get or add.
 */
public class ArrayOfDeviceAttribute {

    protected List<DeviceAttribute> deviceAttribute;

    /**
     * Gets the value of the deviceAttribute property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeviceAttribute().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link DeviceAttribute }
     */
    public List<DeviceAttribute> getDeviceAttribute() {
        if (deviceAttribute == null) {
            deviceAttribute = new ArrayList<>();
        }
        return this.deviceAttribute;
    }

    /**
     * Keeps the given list by reference, so later changes to it show here; passing null brings
     * back lazy creation.
     */
    public void setDeviceAttribute(List<DeviceAttribute> deviceAttribute) {
        this.deviceAttribute = deviceAttribute;
    }

    /**
     * Add DeviceAttribute to the list
     */
    public void addDeviceAttribute(DeviceAttribute deviceAttribute) {
        if (this.deviceAttribute == null) {
            this.deviceAttribute = new ArrayList<>();
        }

        this.deviceAttribute.add(deviceAttribute);
    }

    /**
     * Remove DeviceAttribute from the list
     */
    public void removeDeviceAttribute(DeviceAttribute deviceAttribute) {

        // A list that was never created has nothing to remove, and none is created here.
        if(this.deviceAttribute == null) {
            // No value existing
            return;
        }

        // Removes only the first element equal to the argument.
        this.deviceAttribute.remove(deviceAttribute);

    }

}
