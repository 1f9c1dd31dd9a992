/*
 * Checked exception whose fixed message tells callers to reinitialize when the OAuth singleton is
 * null.
 */
package com.ralravel.zalo.zalosdk.oauth;

public class InitializedException extends Exception {
	public InitializedException() {
		super("ZaloOauth null reInitialized to fix");
	}
}
