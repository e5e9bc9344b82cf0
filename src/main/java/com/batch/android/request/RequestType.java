package com.batch.android.request;

/**
 * The kinds of requests made to the library's servers
 */
public enum RequestType
{
    /**
     * These names are sent as they stand in payloads; renaming one changes the value sent.
     */
    PUSH,
    START,
    TRACKING,
    GEOFENCES
}
