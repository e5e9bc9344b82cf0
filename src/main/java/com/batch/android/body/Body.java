package com.batch.android.body;

/**
 * An HTTP request body
 */
public interface Body
{
    /**
     * @return the data this body holds
     */
    Object getBody();

    /**
     * @return the bytes sent
     */
    byte[] toBytes();

    /**
     * @return the Content-Type header of the bytes
     */
    String getContentType();
}
