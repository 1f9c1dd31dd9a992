/* Stand-in for firebase-perf (no registry here serves it): no network timing is recorded; the
 * connection is handed back as it is. */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
