package com.aldevio.avid.library.adcolony.session.internal;

import android.content.Context;

import com.aldevio.avid.library.adcolony.session.ExternalAvidAdSessionContext;

/**
 * Session of a display (html or image) ad.
 */
public class InternalAvidDisplayAdSession extends InternalAvidAdSession {
    public InternalAvidDisplayAdSession(Context context, String sessionId, ExternalAvidAdSessionContext sessionContext) {
        super(context, sessionId, sessionContext);
    }

    @Override
    public String getAdSessionType() {
        return "display";
    }
}
