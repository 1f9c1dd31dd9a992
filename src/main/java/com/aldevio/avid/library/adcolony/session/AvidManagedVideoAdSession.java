/*
 * Managed video session that hands out the playback listener of its internal session.
 */
package com.aldevio.avid.library.adcolony.session;

import com.aldevio.avid.library.adcolony.AvidManager;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidManagedVideoAdSession;
import com.aldevio.avid.library.adcolony.video.AvidVideoPlaybackListener;

public class AvidManagedVideoAdSession extends AbstractAvidManagedAdSession {
    public final AvidVideoPlaybackListener getVideoPlaybackListener() {
        AvidManager.getInstance();
        // The cast assumes the id maps to a managed video internal session; null is returned when
        // no session matches.
        InternalAvidManagedVideoAdSession adSession = (InternalAvidManagedVideoAdSession) AvidManager.findInternalAdSession(getSessionId());
        return adSession != null ? adSession.getVideoPlaybackListener() : null;
    }
}
