/* Stand-in, written for the build, for Permissions of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

/**
 * Permissions an app can ask the signed-in user for.
 */
public enum Permissions {
    USER_INFO,
    FRIEND_LIST,
    SEND_MESSAGE
}
