/*
 * Roll event codes, plus a base listener whose empty handler subclasses override.
 */
package com.dorrivo.ads;

public class ZAdsVideoSuiteListener {
    public static final int EVENT_CLICKED = 3;
    public static final int EVENT_COMPLETED = 2;
    public static final int EVENT_ERROR = -1;
    public static final int EVENT_LOADED = 0;
    public static final int EVENT_STARTED = 1;

    public void onAdsRollEvent( int event ) {
    }
}
