/*
 * Public handle for one ad session, known only by a random UUID string. Each operation looks up
 * the internal session with that id through AvidManager and forwards to it. If none is found,
 * registerAdView and addFriendlyObstruction skip that step, end does nothing, and
 * getDeferredListener throws.
 */
package com.aldevio.avid.library.adcolony.session;

import android.app.Activity;
import android.view.View;

import com.aldevio.avid.library.adcolony.AvidManager;
import com.aldevio.avid.library.adcolony.deferred.AvidDeferredAdSessionListener;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidAdSession;

import java.util.UUID;

/**
 * Base class for AVID ad sessions.
 * Initialized from AvidAdSessionManager factory.
 *
 * @param <T> specific view class related to ad session
 */
public abstract class AbstractAvidAdSession<T extends View> {
    /**
     * Generated once per instance and never changed, so it stays the lookup key for the whole
     * session.
     */
    private String sessionId = UUID.randomUUID().toString();

    public final String getSessionId() {
        return sessionId;
    }

    public final void registerAdView(T adView, Activity activity) {
        // The getInstance result is not used; the lookup itself is static.
        AvidManager.getInstance();
        InternalAvidAdSession internalSession = AvidManager.findInternalAdSession(sessionId);
        if (internalSession != null) {
            internalSession.registerAdView(adView);
        }
        // The activity is registered even when no internal session was found for the view.
        AvidManager.getInstance();
        AvidManager.registerActivity(activity);
    }

    public final void end() {
        AvidManager.getInstance();
        InternalAvidAdSession adSession = AvidManager.findInternalAdSession(sessionId);
        if (adSession != null) {
            adSession.end();
        }
    }

    public final AvidDeferredAdSessionListener getDeferredListener() {
        AvidManager.getInstance();
        InternalAvidAdSession internalAdSession = AvidManager.findInternalAdSession(sessionId);
        AvidDeferredAdSessionListener deferredAdSessionListener = null;
        if (internalAdSession != null) {
            deferredAdSessionListener = internalAdSession.getDeferredAdSessionListener();
        }

        // Thrown both when the session is not deferred and when no internal session matches the
        // id.
        if (deferredAdSessionListener == null) {
            throw new IllegalStateException("The AVID ad session is not deferred. Please ensure you are only using AvidDeferredAdSessionListener for deferred AVID ad session.");
        }

        return deferredAdSessionListener;
    }

    public final void addFriendlyObstruction(View friendlyObstruction) {
        AvidManager.getInstance();
        InternalAvidAdSession internalAdSession = AvidManager.findInternalAdSession(sessionId);
        if (internalAdSession != null) {
            internalAdSession.getObstructions().add(friendlyObstruction);
        }
    }
}
