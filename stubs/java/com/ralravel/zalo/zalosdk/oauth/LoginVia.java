/* Stand-in, written for the build, for LoginVia of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

/**
 * Ways to sign in: through the Zalo app, through the web, or whichever works.
 */
public enum LoginVia {
    APP,
    WEB,
    APP_OR_WEB
}
