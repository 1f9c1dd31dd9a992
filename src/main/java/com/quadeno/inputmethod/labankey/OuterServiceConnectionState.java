/*
 * Keeps one process-wide connection flag, created on the first getInstance call and starting as
 * not connected; setConnected overwrites it.
 */
package com.quadeno.inputmethod.labankey;

public class OuterServiceConnectionState {

    /**
     * Stays null until getInstance first runs.
     */
    private static OuterServiceConnectionState sOuterServiceConnectionState;
    private boolean mConnected;

    private OuterServiceConnectionState() {
        mConnected = false;
    }

    public void setConnected(boolean isConnected) {
        this.mConnected = isConnected;
    }

    public static OuterServiceConnectionState getInstance() {
        if (sOuterServiceConnectionState == null) {
            sOuterServiceConnectionState = new OuterServiceConnectionState();
        }
        return sOuterServiceConnectionState;
    }
}
