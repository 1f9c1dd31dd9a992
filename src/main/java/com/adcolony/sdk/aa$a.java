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
