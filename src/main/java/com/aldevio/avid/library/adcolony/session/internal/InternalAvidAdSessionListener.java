package com.aldevio.avid.library.adcolony.session.internal;

/**
 * What the registry hears from a session.
 */
public interface InternalAvidAdSessionListener {
    void onSessionEnded(InternalAvidAdSession session);

    void onSessionActivated();

    void onSessionDeactivated();
}
