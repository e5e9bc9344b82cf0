// Stand-in for Google Play Services' EddystoneUid: an Eddystone beacon's hex namespace (10 bytes) and instance (6 bytes), read from its message.
package com.google.android.gms.nearby.messages;

import java.nio.charset.Charset;
import java.util.Locale;

public final class EddystoneUid
{
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private final String namespace;
    private final String instance;

    public EddystoneUid(String namespace, String instance)
    {
        this.namespace = namespace.toLowerCase(Locale.US);
        this.instance = instance.toLowerCase(Locale.US);
    }

    public static EddystoneUid from(Message message)
    {
        String hex = new String(message.getContent(), ASCII);
        return new EddystoneUid(hex.substring(0, 20), hex.substring(20));
    }

    /**
     * The message a device reports when it sights this beacon.
     */
    public Message toMessage()
    {
        return new Message((namespace + instance).getBytes(ASCII), Message.MESSAGE_TYPE_EDDYSTONE_UID);
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getInstance()
    {
        return instance;
    }
}
