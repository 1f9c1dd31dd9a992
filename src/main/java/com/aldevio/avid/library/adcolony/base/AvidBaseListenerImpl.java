/*
 * Holds an ad session and a bridge manager for subclasses, lets both be dropped with release, and
 * lets subclasses fail fast once the session reference is gone.
 */
package com.aldevio.avid.library.adcolony.base;

import com.aldevio.avid.library.adcolony.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.adcolony.session.internal.jsbridge.AvidBridgeManager;

public abstract class AvidBaseListenerImpl {
    private InternalAvidAdSession adSession;
    private AvidBridgeManager bridgeManager;

    public AvidBaseListenerImpl(InternalAvidAdSession adSession, AvidBridgeManager bridgeManager) {
        this.adSession = adSession;
        this.bridgeManager = bridgeManager;
    }

    public final void release() {
        adSession = null;
        bridgeManager = null;
    }

    protected final InternalAvidAdSession getAdSession() {
        return adSession;
    }

    protected final AvidBridgeManager getBridgeManager() {
        return bridgeManager;
    }

    /**
     * Throws once release has run, or from the start if the constructor was given a null session.
     */
    protected final void ensureSessionActive() {
        if (adSession == null) {
            throw new IllegalStateException("The AVID ad session is ended. Please ensure you are not recording events after the session has ended.");
        }
    }
}
