// Stand-in for Google Play Services' IBeaconId: an iBeacon's proximity UUID, major and minor, read from its message.
package com.google.android.gms.nearby.messages;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class IBeaconId
{
    private final UUID proximityUuid;
    private final short major;
    private final short minor;

    public IBeaconId(UUID proximityUuid, short major, short minor)
    {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public static IBeaconId from(Message message)
    {
        ByteBuffer content = ByteBuffer.wrap(message.getContent());
        return new IBeaconId(new UUID(content.getLong(), content.getLong()), content.getShort(), content.getShort());
    }

    /**
     * The message a device reports when it sights this beacon.
     */
    public Message toMessage()
    {
        ByteBuffer content = ByteBuffer.allocate(20).putLong(proximityUuid.getMostSignificantBits())
            .putLong(proximityUuid.getLeastSignificantBits()).putShort(major).putShort(minor);
        return new Message(content.array(), Message.MESSAGE_TYPE_I_BEACON_ID);
    }

    public UUID getProximityUuid()
    {
        return proximityUuid;
    }

    public short getMajor()
    {
        return major;
    }

    public short getMinor()
    {
        return minor;
    }
}
