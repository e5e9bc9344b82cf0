package com.batch.android.core;

import java.nio.charset.Charset;

/**
 * Bytes of the requests' text
 */
public final class Encoding
{
    public static byte[] stringToBytes(String text)
    {
        // Always UTF-8, whatever the device's default charset is.
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
