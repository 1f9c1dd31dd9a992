/*
 * Reports a snapshot save's outcome: the saved URI string, or the error.
 */
package com.quadeno.inputmethod.labankey.customization;

public interface CustomizationActivity$SnapshotCallback
{
	void onSnapshotSaved(String snapshotUri);

	void onSnapshotFailed(Throwable error);
}
