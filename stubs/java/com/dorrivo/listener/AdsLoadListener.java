/* Stand-in, written for the build, for AdsLoadListener of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.listener;

/**
 * Result of asking the SDK for the ads of a zone. Error codes: -1 the SDK failed to start, -3 no
 * ad, -5 the SDK is still starting.
 */
public interface AdsLoadListener {
    void onAdsLoadFinished();

    void onAdsLoadFailed(int errorCode);
}
