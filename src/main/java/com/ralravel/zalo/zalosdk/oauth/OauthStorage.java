package com.ralravel.zalo.zalosdk.oauth;

/**
 * Stored sign-in data.
 */
public class OauthStorage {
}
