// Stand-in for Google Play Services' MessageFilter: the beacons a subscription wants; a null part matches any value.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MessageFilter
{
    private final List<Object[]> iBeacons = new ArrayList<>();
    private final List<String[]> eddystones = new ArrayList<>();

    private MessageFilter()
    {
    }

    boolean matches(Message message)
    {
        if (Message.MESSAGE_TYPE_I_BEACON_ID.equals(message.getType())) {
            IBeaconId id = IBeaconId.from(message);
            for (Object[] wanted : iBeacons) {
                if (wanted[0].equals(id.getProximityUuid()) && (wanted[1] == null || wanted[1].equals(id.getMajor()))
                    && (wanted[2] == null || wanted[2].equals(id.getMinor()))) {
                    return true;
                }
            }
        } else if (Message.MESSAGE_TYPE_EDDYSTONE_UID.equals(message.getType())) {
            EddystoneUid id = EddystoneUid.from(message);
            for (String[] wanted : eddystones) {
                if (wanted[0].equalsIgnoreCase(id.getNamespace()) && (wanted[1] == null || wanted[1].equalsIgnoreCase(id.getInstance()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final class Builder
    {
        private final MessageFilter filter = new MessageFilter();

        public Builder includeIBeaconIds(UUID proximityUuid, Short major, Short minor)
        {
            filter.iBeacons.add(new Object[] {proximityUuid, major, minor});
            return this;
        }

        public Builder includeEddystoneUids(String hexNamespace, String hexInstance)
        {
            filter.eddystones.add(new String[] {hexNamespace, hexInstance});
            return this;
        }

        public MessageFilter build()
        {
            return filter;
        }
    }
}
