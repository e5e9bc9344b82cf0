package com.batch.android.g.a.beacon;

/**
 * An iBeacon: its proximity UUID, and optionally its major and minor (null matches any)
 */
public class IBeacon extends Beacon
{
    private String uuid;
    /**
     * Short rather than short, so that null can stand for any major or minor.
     */
    private Short major;
    private Short minor;

    public IBeacon(String id, String uuid, Short major, Short minor)
    {
        super(id);
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid()
    {
        return uuid;
    }

    public Short getMajor()
    {
        return major;
    }

    public Short getMinor()
    {
        return minor;
    }
}
