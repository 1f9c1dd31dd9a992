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
