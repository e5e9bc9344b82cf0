package com.dalnetix.assistance.core.commons;

/**
 * Create a new Person with the specified values. Example
 * <pre>{@code
 *      Person person = new PersonBuilder().
 *                              setFirstName("John").
 *                              setLastName("Smith").
 *                              setSurName("").
 *                              createPerson();
 * }</pre>
 * <p>
 * All values aren't type safe.
 */
public class PersonBuilder {

    /**
     * Fields never set stay null and are passed to Person as null.
     */
    private String firstName;
    private String lastName;
    private String surName;

    /**
     * Set the first name
     */
    public PersonBuilder setFirstName(String firstName) {
        // Each setter returns this so that calls can be chained as in the example above.
        this.firstName = firstName;
        return this;
    }

    /**
     * Set the last name
     */
    public PersonBuilder setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Set the surname
     */
    public PersonBuilder setSurName(String surName) {
        this.surName = surName;
        return this;
    }

    /**
     * Create a new Person object with desired values
     */
    public Person createPerson() {
        // Each call builds a new Person from the current values, so the builder can be reused and
        // later setters leave Persons already made unchanged.
        return new Person(firstName, lastName, surName);
    }

}
