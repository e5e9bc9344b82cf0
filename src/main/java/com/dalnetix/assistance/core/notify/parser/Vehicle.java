package com.dalnetix.assistance.core.notify.parser;

/**
 * A vehicle of the user's profile, as offered by a ProfileVehicleList answer.
 */
public class Vehicle {
}
