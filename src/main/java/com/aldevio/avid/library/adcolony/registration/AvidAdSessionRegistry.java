/*
 * Process-wide registry of live ad sessions, keyed by session id in two parallel maps for the
 * public and internal objects. It sets itself as each internal session's listener, so ending and
 * activation callbacks come back here. It tells its own listener when the registry goes from empty
 * to non-empty or back, and when the active count crosses zero.
 */
package com.aldevio.avid.library.adcolony.registration;

import com.aldevio.avid.library.adcolony.session.AbstractAvidAdSession;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidAdSessionListener;

import java.util.Collection;
import java.util.HashMap;

public class AvidAdSessionRegistry implements InternalAvidAdSessionListener {
    private static AvidAdSessionRegistry instance = new AvidAdSessionRegistry();
    private final HashMap<String, InternalAvidAdSession> internalSessions = new HashMap<>();
    private final HashMap<String, AbstractAvidAdSession> adSessions = new HashMap<>();
    /**
     * Activation callbacks move this count; the listener hears of changes from 0 to 1 and from 1
     * to 0, but not from 1 to 2.
     */
    private int activeCount = 0;
    private AvidAdSessionRegistryListener listener;

    public static AvidAdSessionRegistry getInstance() {
        return instance;
    }

    public final void setListener(AvidAdSessionRegistryListener listener) {
        this.listener = listener;
    }

    public final void registerSession(AbstractAvidAdSession adSession, InternalAvidAdSession internalSession) {
        // Both maps use the same id, so a second registration with that id replaces the earlier
        // entries.
        adSessions.put(adSession.getSessionId(), adSession);
        internalSessions.put(adSession.getSessionId(), internalSession);
        internalSession.setListener(this);
        // Notifies only for the first session; a second registration leaves the size at 2 and
        // sends nothing.
        if (adSessions.size() == 1 && listener != null) {
            listener.onSessionPresenceChanged(this);
        }
    }

    public final Collection<InternalAvidAdSession> getInternalSessions() {
        // This is a live view of the map, so later registrations and endings show through it.
        return internalSessions.values();
    }

    public final boolean hasNoSessions() {
        return adSessions.isEmpty();
    }

    public final boolean hasActiveSessions() {
        return activeCount > 0;
    }

    public final InternalAvidAdSession getInternalSession(String sessionId) {
        return internalSessions.get(sessionId);
    }

    @Override
    public final void onSessionEnded(InternalAvidAdSession session) {
        adSessions.remove(session.getSessionId());
        internalSessions.remove(session.getSessionId());
        session.setListener((InternalAvidAdSessionListener) null);
        if (adSessions.size() == 0 && listener != null) {
            listener.onSessionPresenceChanged(this);
        }
    }

    @Override
    public final void onSessionActivated() {
        ++activeCount;
        if (activeCount == 1 && listener != null) {
            listener.onDisplayStateChanged(this);
        }
    }

    @Override
    public final void onSessionDeactivated() {
        --activeCount;
        if (activeCount == 0 && listener != null) {
            listener.onDisplayStateChanged(this);
        }
    }
}
