/*
 * Receives the user's answer to the import question: accepted or declined.
 */
package com.quadeno.labankey.settings.importer;

public interface ImportGotvSettingsUtils$ImportGotvResponseListener {
	void onImportAccepted();

	void onImportDeclined();
}
