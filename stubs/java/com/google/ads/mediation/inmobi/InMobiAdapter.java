/* Stand-in for the AdMob InMobi mediation adapter (no registry here serves it): only the class,
 * which the ad code names as the key of its network extras. */
package com.google.ads.mediation.inmobi;

public final class InMobiAdapter {
    private InMobiAdapter() {
    }
}
