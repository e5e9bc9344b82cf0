package com.soltebex.sdk.vpaid;

/**
 * Told when the VPAID creative ends or the user closes it
 */
public interface AdCloseListener {
    /**
     * Called for AdStopped, which the page also sends for skips and user closes.
     */
    void onClosed();
}
