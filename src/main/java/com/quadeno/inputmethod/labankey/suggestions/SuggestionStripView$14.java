/*
 * Runnable that writes a captured advertisement back to the ads database when run.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.Context;

import com.quadeno.labankey.ads.content.data.AdsDb;
import com.quadeno.labankey.ads.content.model.Advertisement;

class SuggestionStripView$14 implements Runnable {
	final Advertisement advertisement;
	final Context context;

	final SuggestionStripView view;

	SuggestionStripView$14(SuggestionStripView view, Context context, Advertisement advertisement) {
		this.view = view;
		this.context = context;
		this.advertisement = advertisement;
	}

	@Override
	public void run() {
		// The database instance is looked up through the application context, so the held context
		// is used only to reach it.
		AdsDb.getInstance(context.getApplicationContext()).updateAdvertisement(advertisement);
	}
}
