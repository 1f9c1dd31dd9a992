/* Stand-in, written for the build, for aa of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import android.util.Log;

/**
 * Log levels of the SDK; aa$a builds a message and writes it at a level.
 */
class aa {
    static final aa a = new aa(Log.DEBUG);
    static final aa b = new aa(Log.INFO);
    static final aa c = new aa(Log.WARN);
    static final aa d = new aa(Log.ERROR);

    final int e;

    private aa(int priority) {
        this.e = priority;
    }
}
