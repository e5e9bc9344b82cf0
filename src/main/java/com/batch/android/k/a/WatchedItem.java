package com.batch.android.k.a;

/**
 * Something the library watches around the device (a geofence region or a beacon), known by its id
 */
public abstract class WatchedItem
{
    private final String id;

    protected WatchedItem(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
