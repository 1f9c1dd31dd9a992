package com.aldevio.avid.library.adcolony.session.internal;

import android.content.Context;

import com.aldevio.avid.library.adcolony.session.ExternalAvidAdSessionContext;

/**
 * Session of a video ad whose player reports itself.
 */
public class InternalAvidVideoAdSession extends InternalAvidAdSession {
    public InternalAvidVideoAdSession(Context context, String sessionId, ExternalAvidAdSessionContext sessionContext) {
        super(context, sessionId, sessionContext);
    }

    @Override
    public String getAdSessionType() {
        return "video";
    }
}
