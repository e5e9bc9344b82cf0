/*
 * Checked exception that carries the SDK's request failure messages, such as no fill, server,
 * network and internal errors, optionally with a cause.
 */
package com.soltebex.sdk;

public class RequestException extends Exception {
    private static final long serialVersionUID = 1L;
    public RequestException() {
        super();
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
