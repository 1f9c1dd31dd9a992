/* Stand-in, written for the build, for AvidManager of the AVID ad-viewability library (com.aldevio.avid):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony;

import android.app.Activity;
import android.content.Context;

import com.aldevio.avid.library.adcolony.activity.AvidActivityStack;
import com.aldevio.avid.library.adcolony.registration.AvidAdSessionRegistry;
import com.aldevio.avid.library.adcolony.session.AbstractAvidAdSession;
import com.aldevio.avid.library.adcolony.session.internal.InternalAvidAdSession;

/**
 * Entry of the viewability library: keeps the application context, the ad sessions (through
 * AvidAdSessionRegistry) and the activities their views live in (AvidActivityStack).
 */
public class AvidManager {
    private static final AvidManager instance = new AvidManager();
    private Context context;

    public static AvidManager getInstance() {
        return instance;
    }

    public final void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public final Context getContext() {
        return context;
    }

    public static InternalAvidAdSession findInternalAdSession(String sessionId) {
        return AvidAdSessionRegistry.getInstance().getInternalSession(sessionId);
    }

    public static void registerAdSession(AbstractAvidAdSession adSession, InternalAvidAdSession internalSession) {
        AvidAdSessionRegistry.getInstance().registerSession(adSession, internalSession);
    }

    public static void registerActivity(Activity activity) {
        if (activity != null) {
            AvidActivityStack.getInstance().trackActivity(activity);
        }
    }
}
