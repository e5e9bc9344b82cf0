package com.batch.android.g.a.beacon;

/**
 * An Eddystone UID beacon: its namespace, and optionally its instance id (null matches any instance)
 */
public class EddystoneBeacon extends Beacon
{
    private String namespace;
    private String instanceId;

    /**
     * The id names the beacon; namespace and instance are the values the beacon broadcasts.
     */
    public EddystoneBeacon(String id, String namespace, String instanceId)
    {
        super(id);
        this.namespace = namespace;
        this.instanceId = instanceId;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getInstanceId()
    {
        return instanceId;
    }
}
