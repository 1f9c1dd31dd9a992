/* Stand-in, written for the build, for l of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

/**
 * Session state of the SDK: the session id is set once AdColony.configure ran ("" before).
 */
final class l {
    private static String a = "";

    private l() {
    }

    static String A() {
        return a;
    }

    static void a(String sessionId) {
        a = sessionId == null ? "" : sessionId;
    }
}
