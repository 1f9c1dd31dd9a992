/*
 * Told when sessions first appear or all end, and when the active count crosses zero.
 */
package com.aldevio.avid.library.adcolony.registration;

public interface AvidAdSessionRegistryListener {
    void onSessionPresenceChanged(AvidAdSessionRegistry registry);

    void onDisplayStateChanged(AvidAdSessionRegistry registry);
}
