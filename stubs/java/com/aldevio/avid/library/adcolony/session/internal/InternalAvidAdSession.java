/* Stand-in, written for the build, for InternalAvidAdSession of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.session.internal;

import android.content.Context;
import android.view.View;

import com.aldevio.avid.library.adcolony.deferred.AvidDeferredAdSessionListener;
import com.aldevio.avid.library.adcolony.session.ExternalAvidAdSessionContext;
import com.aldevio.avid.library.adcolony.session.internal.jsbridge.AvidBridgeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's side of an ad session: the ad view (held weakly), the views allowed to cover it
 * (obstructions), the bridge to the measurement script, and whether it is active. Registering
 * a view activates the session; end() deactivates and unregisters it.
 */
public abstract class InternalAvidAdSession {
    private final Context context;
    private final String sessionId;
    private final ExternalAvidAdSessionContext sessionContext;
    private final AvidBridgeManager bridgeManager = new AvidBridgeManager();
    private final List<View> obstructions = new ArrayList<>();
    private WeakReference<View> adView = new WeakReference<>(null);
    private InternalAvidAdSessionListener listener;
    private boolean prepared;
    private boolean active;

    public InternalAvidAdSession(Context context, String sessionId, ExternalAvidAdSessionContext sessionContext) {
        this.context = context;
        this.sessionId = sessionId;
        this.sessionContext = sessionContext;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final ExternalAvidAdSessionContext getSessionContext() {
        return sessionContext;
    }

    public final AvidBridgeManager getBridgeManager() {
        return bridgeManager;
    }

    public final void setListener(InternalAvidAdSessionListener listener) {
        this.listener = listener;
    }

    /** Readies the session: it tells the script its kind. */
    public void prepare() {
        prepared = true;
        bridgeManager.publishEvent("prepared:" + getAdSessionType());
    }

    public final boolean isPrepared() {
        return prepared;
    }

    public final boolean isActive() {
        return active;
    }

    public final void registerAdView(View view) {
        adView = new WeakReference<>(view);
        bridgeManager.publishEvent("adViewRegistered");
        if (!active && view != null) {
            active = true;
            if (listener != null) {
                listener.onSessionActivated();
            }
        }
    }

    public final View getAdView() {
        return adView.get();
    }

    public final List<View> getObstructions() {
        return obstructions;
    }

    /** Only deferred sessions have a deferred listener. */
    public AvidDeferredAdSessionListener getDeferredAdSessionListener() {
        return null;
    }

    public final void end() {
        bridgeManager.publishEvent("sessionEnded");
        if (active) {
            active = false;
            if (listener != null) {
                listener.onSessionDeactivated();
            }
        }
        adView.clear();
        obstructions.clear();
        if (listener != null) {
            listener.onSessionEnded(this);
        }
    }

    /** "display" or "video". */
    public abstract String getAdSessionType();
}
