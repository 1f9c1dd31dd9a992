/*
 * Static factories for display, video and managed video sessions. Each one initialises AvidManager
 * with the context, builds the public session, builds the matching internal session under the same
 * id, prepares it, and registers the pair. Only the public handle is returned.
 */
package com.aldevio.avid.library.adcolony.session;

import android.content.Context;

import com.aldevio.avid.library.adcolony.AvidManager;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidDisplayAdSession;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidManagedVideoAdSession;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidVideoAdSession;

public class AvidAdSessionManager {
    public static AvidDisplayAdSession createDisplayAdSession(Context context, ExternalAvidAdSessionContext context2) {
        // Init runs on every call, before either session is built.
        AvidManager.getInstance().init(context);
        AvidDisplayAdSession displayAdSession = new AvidDisplayAdSession();
        // Reusing the public session's id is what lets its later lookups find this internal
        // session.
        InternalAvidDisplayAdSession internalAdSession = new InternalAvidDisplayAdSession(context, displayAdSession.getSessionId(), context2);
        internalAdSession.prepare();
        AvidManager.getInstance();
        // Registration comes after prepare, so the session is already prepared before a lookup by
        // id can return it.
        AvidManager.registerAdSession(displayAdSession, internalAdSession);

        return displayAdSession;
    }

    public static AvidVideoAdSession createVideoAdSession(Context context, ExternalAvidAdSessionContext context2) {
        AvidManager.getInstance().init(context);
        AvidVideoAdSession videoAdSession = new AvidVideoAdSession();
        InternalAvidVideoAdSession internalAdSession = new InternalAvidVideoAdSession(context, videoAdSession.getSessionId(), context2);
        // The order is the same as in the display case: prepare first, then register.
        internalAdSession.prepare();

        AvidManager.getInstance();
        AvidManager.registerAdSession(videoAdSession, internalAdSession);

        return videoAdSession;
    }

    public static AvidManagedVideoAdSession createManagedVideoAdSession(Context context, ExternalAvidAdSessionContext context2) {
        AvidManager.getInstance().init(context);
        AvidManagedVideoAdSession managedVideoAdSession = new AvidManagedVideoAdSession();
        InternalAvidManagedVideoAdSession internalAdSession = new InternalAvidManagedVideoAdSession(context, managedVideoAdSession.getSessionId(), context2);
        internalAdSession.prepare();
        AvidManager.getInstance();
        AvidManager.registerAdSession(managedVideoAdSession, internalAdSession);

        return managedVideoAdSession;
    }
}
