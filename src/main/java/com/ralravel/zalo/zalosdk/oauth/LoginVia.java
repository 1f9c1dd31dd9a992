package com.ralravel.zalo.zalosdk.oauth;

/**
 * Ways to sign in: through the Zalo app, through the web, or whichever works.
 */
public enum LoginVia {
    APP,
    WEB,
    APP_OR_WEB
}
