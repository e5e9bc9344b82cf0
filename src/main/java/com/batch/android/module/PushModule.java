package com.batch.android.module;

/**
 * The push settings of the notifications
 */
public final class PushModule
{
    /**
     * Created when the class loads; every caller shares this one instance and its settings.
     */
    private static final PushModule instance = new PushModule();

    /**
     * -1: none, the system's color
     */
    private int notificationColor = -1;

    /**
     * 0: none, the application's icon
     */
    private int smallIconResourceId = 0;

    public static PushModule getInstance()
    {
        return instance;
    }

    public int getNotificationColor()
    {
        return notificationColor;
    }

    public int getSmallIconResourceId()
    {
        return smallIconResourceId;
    }
}
