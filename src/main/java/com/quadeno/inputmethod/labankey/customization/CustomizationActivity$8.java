/*
 * Loads one typeface per entry of Fonts.fontPaths on a background thread. On the UI thread it then
 * fills the font grid, creates the activity's font adapter and wires in the shared grid click
 * listener. List index equals path index, which the click handler relies on. The activity's
 * fontAdapter stays unset until onPostExecute has run.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.GridView;

class CustomizationActivity$8 extends AsyncTask {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;

	CustomizationActivity$8(CustomizationActivity activity) {
		super();
		this.activity = activity;
	}

	protected void onPostExecute(Object o) {
		java.util.List<Typeface> fonts = ((java.util.List<Typeface>) o);
		GridView fontGridView = ((GridView) this.activity.findViewById(2131362187/*R.id.fontGridView*/));
		fontGridView.setNumColumns(4);
		this.activity.fontAdapter = new CustomizationActivity$FontAdapter(this.activity, fonts);
		fontGridView.setAdapter(this.activity.fontAdapter);
		fontGridView.setOnItemClickListener(this.activity.gridItemClickListener);
		// The current font is marked only after the adapter is attached to the grid.
		this.activity.fontAdapter.setSelectedFont(this.activity.customizationInfo.fontPath);
	}

	protected Object doInBackground(Object[] params) {
		java.util.List<Typeface> fonts = new java.util.ArrayList<Typeface>();
		AssetManager assetManager = this.activity.getAssets();
		for (String path : Fonts.fontPaths) {
			// An empty path stands for the platform's default normal typeface, so that slot still
			// gets an item.
			if ((TextUtils.isEmpty(path))) {
				fonts.add(Typeface.defaultFromStyle(Typeface.NORMAL));
			} else {
				// Font files are read from the app's assets here, off the UI thread.
				fonts.add(Typeface.createFromAsset(assetManager, path));
			}
		}
		return fonts;
	}
}
