package com.soltebex.sdk;

/**
 * <p>
 *     Marker interface for MNG ad layouts.
 * </p>
 */
public interface AdMarkerInterface {
}
