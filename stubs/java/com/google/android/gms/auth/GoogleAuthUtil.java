/*
 * Stand-in for Google sign-in's GoogleAuthUtil (play-services-auth-base): the Play services app that hands out
 * OAuth tokens can't be had, so no account is signed in and getToken fails as it does for an unknown account.
 * A test signs an account in by giving it a token (setToken).
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {}

    /** Signs accountName in with token (null signs it out). */
    public static void setToken(String accountName, String token) {
        if (token == null) tokens.remove(accountName);
        else tokens.put(accountName, token);
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return getToken(context, accountName, scope, null);
    }

    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String token = accountName == null ? null : tokens.get(accountName);
        if (token == null) throw new GoogleAuthException("BadUsername");
        return token;
    }

    /** The account stays signed in: the next getToken gives its token again. */
    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
    }
}
