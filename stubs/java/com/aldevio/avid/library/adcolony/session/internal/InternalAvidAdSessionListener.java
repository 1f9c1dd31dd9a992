/* Stand-in, written for the build, for InternalAvidAdSessionListener of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.session.internal;

/**
 * What the registry hears from a session.
 */
public interface InternalAvidAdSessionListener {
    void onSessionEnded(InternalAvidAdSession session);

    void onSessionActivated();

    void onSessionDeactivated();
}
