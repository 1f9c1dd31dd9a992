/* Stand-in, written for the build, for AdColonyAppOptions of the AdColony ads SDK (com.adcolony): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import org.json.JSONObject;

/**
 * Options of the app given to AdColony.configure.
 */
public class AdColonyAppOptions {
    JSONObject a = y.a();

    /** 0 landscape, 1 portrait, 2 both. */
    public AdColonyAppOptions setRequestedAdOrientation(int orientation) {
        y.a(a, "orientation", (double) orientation);
        return this;
    }
}
