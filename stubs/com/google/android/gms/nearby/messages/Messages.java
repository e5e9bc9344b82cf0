// Stand-in for Google Play Services' Nearby Messages: keeps the subscriptions and sends each beacon sighting that a filter matches to its PendingIntent.
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Messages
{
    private static final String EXTRA_TYPE = "gms.nearby.message_type";
    private static final String EXTRA_CONTENT = "gms.nearby.message_content";

    private final Map<PendingIntent, SubscribeOptions> subscriptions = new HashMap<>();
    private Context device;

    public Messages()
    {
    }

    public synchronized PendingResult<Status> subscribe(GoogleApiClient client, PendingIntent pendingIntent, SubscribeOptions options)
    {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(NearbyMessagesStatusCodes.API_NOT_CONNECTED));
        }
        onDevice(client.getContext());
        subscriptions.put(pendingIntent, options);
        return new PendingResult<>(new Status(0));
    }

    public synchronized PendingResult<Status> unsubscribe(GoogleApiClient client, PendingIntent pendingIntent)
    {
        subscriptions.remove(pendingIntent);
        return new PendingResult<>(new Status(0));
    }

    // The service runs on the application's device; a new device starts with no subscriptions.
    private void onDevice(Context context)
    {
        if (device != context.getApplicationContext()) {
            device = context.getApplicationContext();
            subscriptions.clear();
        }
    }

    /**
     * The device sights a beacon: each subscription whose filter matches it gets the message.
     */
    public synchronized void sight(Context context, Message message)
    {
        onDevice(context);
        for (Map.Entry<PendingIntent, SubscribeOptions> subscription : subscriptions.entrySet()) {
            if (subscription.getValue().filter.matches(message)) {
                Intent found = new Intent()
                    .putExtra(EXTRA_TYPE, message.getType())
                    .putExtra(EXTRA_CONTENT, message.getContent());
                try {
                    subscription.getKey().send(context, 0, found);
                } catch (PendingIntent.CanceledException e) {
                    // The subscriber is gone; nothing to deliver.
                }
            }
        }
    }

    /**
     * Only onFound is ever called here; Play Services also calls onLost when a subscribed beacon
     * is lost.
     */
    public void handleIntent(Intent intent, MessageListener listener)
    {
        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            listener.onFound(new Message(intent.getByteArrayExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_TYPE)));
        }
    }
}
