/*
 * Single callback that a deferred session exposes to signal that its ad is ready.
 */
package com.aldevio.avid.library.adcolony.deferred;

public interface AvidDeferredAdSessionListener {
    void onDeferredAdReady();
}
