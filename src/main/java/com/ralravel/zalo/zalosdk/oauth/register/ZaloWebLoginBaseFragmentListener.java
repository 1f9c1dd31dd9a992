package com.ralravel.zalo.zalosdk.oauth.register;

/**
 * Host of the sign-up screens.
 */
public interface ZaloWebLoginBaseFragmentListener {
}
