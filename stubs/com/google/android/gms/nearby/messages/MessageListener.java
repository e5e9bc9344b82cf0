// Stand-in for Google Play Services' MessageListener: told of each message handleIntent reads.
package com.google.android.gms.nearby.messages;

public abstract class MessageListener
{
    public void onFound(Message message)
    {
    }

    public void onLost(Message message)
    {
    }
}
