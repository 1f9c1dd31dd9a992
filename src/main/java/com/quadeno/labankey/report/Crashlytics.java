/*
 * Thin static wrappers over FirebaseCrashlytics that write breadcrumb log lines, record throwables
 * as non-fatal reports and set custom keys.
 */
package com.quadeno.labankey.report;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class Crashlytics {
    public static void log(String s) {
        FirebaseCrashlytics.getInstance().log(s);
    }

    /** A key and its value, as one log line "key: value". */
    public static void log(String key, String value) {
        log(key + ": " + value);
    }

    /** Records any throwable as non-fatal, network failures included. */
    public static void logException(Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    /**
     * Filters by instanceof, so subclasses of the four network types are dropped too; anything
     * else is recorded the same way as logException.
     */
    public static void recordNonNetworkException(Throwable t) {
        // ignore network errors
        if (!(t instanceof UnknownHostException)
                && !(t instanceof ConnectTimeoutException)
                && !(t instanceof SocketTimeoutException)
                && !(t instanceof NetworkErrorException)) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }
    public static void setCustomKey(String key, String value) {
        // TextUtils.isEmpty treats null and zero-length alike, so a missing key or value leaves
        // any earlier value for that key untouched.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return; 
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
