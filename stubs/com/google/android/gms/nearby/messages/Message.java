// Stand-in for Google Play Services' Nearby Message: a sighted beacon's type and identifier bytes.
package com.google.android.gms.nearby.messages;

public final class Message
{
    public static final String MESSAGE_TYPE_I_BEACON_ID = "__i_beacon_id";
    public static final String MESSAGE_TYPE_EDDYSTONE_UID = "__eddystone_uid";

    private final byte[] content;
    private final String type;

    public Message(byte[] content, String type)
    {
        this.content = content;
        this.type = type;
    }

    public byte[] getContent()
    {
        return content;
    }

    public String getType()
    {
        return type;
    }
}
