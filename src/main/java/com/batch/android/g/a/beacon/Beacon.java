package com.batch.android.g.a.beacon;

import com.batch.android.k.a.a;

/**
 * A beacon to watch, known by its name
 */
public abstract class Beacon extends a
{
    protected Beacon(String id)
    {
        super(id);
    }
}
