// Stand-in for Google Play Services' MessagesOptions: the options of a Nearby Messages connection.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.Api;

public final class MessagesOptions implements Api.ApiOptions
{
    private MessagesOptions()
    {
    }

    public static final class Builder
    {
        public Builder setPermissions(int permissions)
        {
            // Ignored; Play Services applies them.
            return this;
        }

        public MessagesOptions build()
        {
            return new MessagesOptions();
        }
    }
}
