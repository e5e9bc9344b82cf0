package com.dalnetix.assistance.core.commons;

/**
 * Create a new UserInformation with the specified values. Example
 * <pre>{@code
 *      UserInformation userInformation = new UserInformationBuilder().
 *                                                               setDrivers(arrayOfPerson).
 *                                                               setFleetManager(person).
 *                                                               setOwner(person).
 *                                                               setPhoneNumber(telephonyManager.getLine1Number()).
 *                                                               setRegistrationNumber("AB123CD").
 *                                                               createUserInformation();
 * }</pre>
 * <p>
 * All values aren't type safe.
 */
public class UserInformationBuilder {

    /**
     * Fields never set stay null in the built UserInformation.
     */
    private ArrayOfPerson drivers;
    private Person fleetManager;
    private Person owner;
    private String phoneNumber;
    private String registrationNumber;

    /**
     * Set the driver information
     */
    public UserInformationBuilder setDrivers(ArrayOfPerson drivers) {
        this.drivers = drivers;
        return this;
    }

    /**
     * Set the fleet manager information
     */
    public UserInformationBuilder setFleetManager(Person fleetManager) {
        this.fleetManager = fleetManager;
        return this;
    }

    /**
     * Set the owner information
     */
    public UserInformationBuilder setOwner(Person owner) {
        this.owner = owner;
        return this;
    }

    /**
     * Set the phone number
     */
    public UserInformationBuilder setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Set the registration number
     */
    public UserInformationBuilder setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
        return this;
    }

    /**
     * create a UserInformation object
     */
    public UserInformation createUserInformation() {
        // phoneNumber and registrationNumber are both Strings, so swapping them here would still
        // compile.
        return new UserInformation(drivers, fleetManager, owner, phoneNumber, registrationNumber);
    }

}
