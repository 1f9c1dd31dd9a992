package com.ralravel.zalo.zalosdk.oauth.register;

/**
 * Asks for an activation code.
 */
public class RequestActivationCodeAsyncTask {
}
