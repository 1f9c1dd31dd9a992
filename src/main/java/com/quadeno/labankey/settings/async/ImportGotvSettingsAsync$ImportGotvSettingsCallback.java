/*
 * Receives the outcome of a background settings import: success or failure.
 */
package com.quadeno.labankey.settings.async;

public abstract class ImportGotvSettingsAsync$ImportGotvSettingsCallback {
	
	public abstract void onSuccess();

	public abstract void onFailure();
	
}
