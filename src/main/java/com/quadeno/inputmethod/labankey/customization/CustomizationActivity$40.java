/*
 * A Runnable that sets its captured view to View.GONE (8) whenever it is run or posted.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$40 implements Runnable {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;
	final android.view.View view;

	CustomizationActivity$40(CustomizationActivity activity, android.view.View view) {
		this.activity = activity;
		this.view = view;
	}

	public void run() {
		view.setVisibility(8);
	}
}
