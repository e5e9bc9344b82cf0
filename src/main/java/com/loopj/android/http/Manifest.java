/*
 * Empty final class with no members.
 */
package com.loopj.android.http;

public final class Manifest {

}
