package com.soltebex.sdk.mraid;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream utilities for the SDK's downloads
 */
public class StreamHelper {

    /**
     * Copy a whole stream into another
     * @param in Source stream
     * @param out Destination stream
     * @throws IOException on read or write failure
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time until read returns -1. Neither stream is closed here, so the caller
        // owns both.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Close a stream, ignoring null and failures
     * @param closeable Stream to close
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is skipped. Only IOException is swallowed; runtime exceptions still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
