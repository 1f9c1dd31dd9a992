/* Stand-in, written for the build, for aa$a of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import android.util.Log;

/**
 * Builds a log message of the SDK and writes it at a level of aa.
 */
class aa$a {
    private final StringBuilder a = new StringBuilder();

    aa$a a(String text) {
        a.append(text);
        return this;
    }

    void a(aa level) {
        Log.println(level.e, "AdColony", a.toString());
    }
}
