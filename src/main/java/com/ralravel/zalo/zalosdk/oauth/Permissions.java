package com.ralravel.zalo.zalosdk.oauth;

/**
 * Permissions an app can ask the signed-in user for.
 */
public enum Permissions {
    USER_INFO,
    FRIEND_LIST,
    SEND_MESSAGE
}
