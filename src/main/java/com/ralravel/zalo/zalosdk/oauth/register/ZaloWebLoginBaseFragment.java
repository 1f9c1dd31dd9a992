package com.ralravel.zalo.zalosdk.oauth.register;

/**
 * Base of the sign-up screens.
 */
public class ZaloWebLoginBaseFragment {
}
