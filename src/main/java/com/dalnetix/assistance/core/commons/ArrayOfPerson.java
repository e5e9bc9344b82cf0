package com.dalnetix.assistance.core.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of Person that is created lazily, so the field stays null until the first get or
 * add.
 */
public class ArrayOfPerson {

    /**
     * Subclasses reading this field directly may find null; getPerson creates the list first.
     */
    protected List<Person> person;

    /**
     * Gets the value of the person property, a reference to the live list.
     */
    public List<Person> getPerson() {
        if (person == null) {
            person = new ArrayList<>();
        }
        return this.person;
    }

    /**
     * Add Person to the list
     */
    public void addPerson(Person person) {
        // Goes through getPerson so the first add creates the list instead of failing on null.
        getPerson().add(person);
    }

}
