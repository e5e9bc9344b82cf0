/*
 * Unchecked subtype of IllegalArgumentException, so any handler catching that type also catches
 * it.
 */
package com.dalnetix.assistance.core.exception;

public class EmptyStringException extends IllegalArgumentException {

    public EmptyStringException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Leaves the detail message null.
     */
    public EmptyStringException() {
        super();
    }

}
