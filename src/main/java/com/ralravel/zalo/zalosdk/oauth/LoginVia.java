package com.ralravel.zalo.zalosdk.oauth;

/**
 * Ways to sign in.
 */
public enum LoginVia {
}
