// Stand-in for Google Play Services' SubscribeOptions: a subscription's filter and strategy.
package com.google.android.gms.nearby.messages;

public final class SubscribeOptions
{
    MessageFilter filter;

    private SubscribeOptions()
    {
    }

    public static final class Builder
    {
        private final SubscribeOptions options = new SubscribeOptions();

        public Builder setFilter(MessageFilter filter)
        {
            options.filter = filter;
            return this;
        }

        public Builder setStrategy(Strategy strategy)
        {
            // Ignored here; Play Services uses it.
            return this;
        }

        public SubscribeOptions build()
        {
            return options;
        }
    }
}
