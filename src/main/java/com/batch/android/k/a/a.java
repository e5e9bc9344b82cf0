package com.batch.android.k.a;

/**
 * Something the library watches around the device (a geofence region or a beacon), known by its id
 */
public abstract class a
{
    private final String id;

    protected a(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
