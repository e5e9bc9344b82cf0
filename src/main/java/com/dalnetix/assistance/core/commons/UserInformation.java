package com.dalnetix.assistance.core.commons;

/**
 * Plain data holder; any field may be null and nothing is validated.
 */
public class UserInformation {

    protected ArrayOfPerson drivers;
    protected Person fleetManager;
    protected Person owner;
    protected String phoneNumber;
    protected String registrationNumber;

    /**
     * Keeps references to the ArrayOfPerson and Person objects, so later changes to them are
     * visible here.
     */
    public UserInformation(ArrayOfPerson drivers, Person fleetManager, Person owner, String phoneNumber, String registrationNumber) {
        super();
        this.drivers = drivers;
        this.fleetManager = fleetManager;
        this.owner = owner;
        // Phone and registration numbers are stored as plain strings with no format check.
        this.phoneNumber = phoneNumber;
        this.registrationNumber = registrationNumber;
    }

    /**
     * Gets the value of the drivers property.
     *
     * @return possible object is
     * {@link ArrayOfPerson }
     */
    public ArrayOfPerson getDrivers() {
        // Returns the stored instance itself, so changes to it affect this object.
        return drivers;
    }

    /**
     * Sets the value of the drivers property.
     *
     * @param value allowed object is
     *              {@link ArrayOfPerson }
     */
    public void setDrivers(final ArrayOfPerson value) {
        this.drivers = value;
    }

    /**
     * Gets the value of the fleetManager property.
     *
     * @return possible object is
     * {@link Person }
     */
    public Person getFleetManager() {
        return fleetManager;
    }

    /**
     * Sets the value of the fleetManager property.
     *
     * @param value allowed object is
     *              {@link Person }
     */
    public void setFleetManager(final Person value) {
        this.fleetManager = value;
    }

    /**
     * Gets the value of the owner property.
     *
     * @return possible object is
     * {@link Person }
     */
    public Person getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     *
     * @param value allowed object is
     *              {@link Person }
     */
    public void setOwner(final Person value) {
        this.owner = value;
    }

    /**
     * Gets the value of the phoneNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the value of the phoneNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPhoneNumber(final String value) {
        this.phoneNumber = value;
    }

    /**
     * Gets the value of the registrationNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRegistrationNumber() {
        return registrationNumber;
    }

    /**
     * Sets the value of the registrationNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRegistrationNumber(final String value) {
        this.registrationNumber = value;
    }

}
