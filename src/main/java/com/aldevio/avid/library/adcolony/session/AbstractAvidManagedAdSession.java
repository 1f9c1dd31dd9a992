package com.aldevio.avid.library.adcolony.session;

import android.view.View;

/**
 * Base class for AVID managed ad sessions.
 * Initialized from AvidAdSessionManager factory.
 */
public abstract class AbstractAvidManagedAdSession extends AbstractAvidAdSession<View> {
}
