package com.ralravel.zalo.zalosdk.oauth.register;

/**
 * Checks a phone number.
 */
public class ValidatePhoneNumberAsyncTask {
}
