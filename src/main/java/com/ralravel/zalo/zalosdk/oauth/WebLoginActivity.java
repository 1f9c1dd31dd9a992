package com.ralravel.zalo.zalosdk.oauth;

/**
 * Web sign-in screen.
 */
public class WebLoginActivity {
}
