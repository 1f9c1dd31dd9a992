/* Stand-in, written for the build, for InternalAvidVideoAdSession of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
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
