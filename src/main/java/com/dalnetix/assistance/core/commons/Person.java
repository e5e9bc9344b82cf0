package com.dalnetix.assistance.core.commons;

/**
 * A person of the user information (owner, fleet manager or driver). Plain data holder; any name
 * may be null or empty.
 */
public class Person {

    protected String firstName;
    protected String lastName;
    protected String surName;

    /**
     * Values are stored as given; CreateDeviceClient escapes them and writes a null as an empty
     * element, so no cleanup is needed here.
     */
    public Person(String firstName, String lastName, String surName) {
        super();
        this.firstName = firstName;
        this.lastName = lastName;
        this.surName = surName;
    }

    /**
     * Gets the value of the firstName property.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets the value of the lastName property.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets the value of the surName property.
     */
    public String getSurName() {
        return surName;
    }

}
