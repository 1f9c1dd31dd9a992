package com.ralravel.zalo.zalosdk.oauth.register;

/**
 * List of country codes.
 */
public class SelectCountryAdapter {
}
