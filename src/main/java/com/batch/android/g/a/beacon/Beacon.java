package com.batch.android.g.a.beacon;

import com.batch.android.k.a.WatchedItem;

/**
 * A beacon to watch, known by its name
 */
public abstract class Beacon extends WatchedItem
{
    /**
     * Subclasses pass the beacon's name, which becomes the watched item's id.
     */
    protected Beacon(String id)
    {
        super(id);
    }
}
