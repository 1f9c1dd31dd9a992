/*
 * Lets the user choose the keyboard sound set from a grid and try it on a preview keyboard.
 * Tapping a cell that is not already selected stores that set's name under "pref_keyboard_sound",
 * sets the result to RESULT_OK, moves the selection, and reloads the key-press sound manager and
 * player. A tap while the preview panel is hidden slides it in and builds a demo keyboard from the
 * settings snapshot made in onCreate. Back presses and configuration changes hide the panel first.
 */
package com.quadeno.labankey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;

public class SoundSelectActivity extends FragmentActivity {

	GridView soundGrid;
	FrameLayout previewPanel;
	SoundSelectActivity$SoundAdapter adapter;
	Context context;
	SharedPreferences preferences;
	private SettingsValues settings;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		SettingsValues.init(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		setContentView(R.layout.activity_sound_select);
		soundGrid = (GridView)findViewById(R.id.sound_grid);
		previewPanel = (FrameLayout)findViewById(R.id.preview_panel);
		
		// The stored sound name is turned into a grid position, so the adapter highlights the
		// current choice when the screen opens.
		String sound = SettingsValues.getKeyboardSoundName(context, preferences);
		int soundIndex = SettingsValues.getSoundSetIndex(this.getResources(), sound);
		String[] labels = this.getResources().getStringArray(R.array.pref_keyboard_sound_values);
		adapter = new SoundSelectActivity$SoundAdapter(this, context, labels, soundIndex);
		
		soundGrid.setAdapter(adapter);
		
		// SubtypeSwitcher is initialized before getInstance() is used to read the current subtype
		// for the settings snapshot.
		SubtypeSwitcher.init(context);
		settings = SettingsValues.create(context, preferences, SubtypeSwitcher.getInstance().getCurrentSubtype(), false);

		soundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long row ) {
				// Tapping the current choice skips the save and reload but still scrolls to the
				// cell and may open the preview.
				if (position != adapter.getSelectedPosition()){

					String soundName = SettingsValues.getSoundSetName(getResources(), position);
					// commit() writes synchronously, so the new name is stored before the sound
					// manager and player reload below.
					preferences.edit().putString("pref_keyboard_sound", soundName).commit();
					setResult(Activity.RESULT_OK);
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
					
					KeyPressSoundManager.getInstance().updateSoundSet();
					KeyPressSoundPlayer.getInstance(context).reloadSoundSet(context);
				}
				soundGrid.smoothScrollToPosition(position);
				// The preview is built only when the panel goes from hidden to shown; taps while
				// it is visible change the sound without rebuilding it.
				if (previewPanel.getVisibility() == View.GONE){
					previewPanel.setVisibility(View.VISIBLE);
					previewPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_down));
					applySettings();
				}
			}	
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			if (getActionBar() != null)
				getActionBar().setHomeButtonEnabled(true);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void applySettings(){
		
		// This sets soundOn on the snapshot taken in onCreate, so it stays on for every later
		// preview built from it.
		settings.soundOn = true;
		// The preview keyboard is built the way SoundSettingActivity builds it, with the current theme.
		new DemoKeyboard(context).createKeyboardView(context, previewPanel, settings,
				SettingsValues.getTheme(context, preferences));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
	        finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onBackPressed() {
		if (isPreviewPanelVisible())
			hidePreviewPanel();
		else
			super.onBackPressed();
	}
	
	private boolean isPreviewPanelVisible() {
		return previewPanel != null && previewPanel.getVisibility() == View.VISIBLE;
	}

	private void hidePreviewPanel() {
		if (previewPanel != null && previewPanel.getVisibility() == View.VISIBLE) {
			previewPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Once the panel is hidden, the next grid tap builds the preview again under the new
		// configuration.
		if (isPreviewPanelVisible())
			hidePreviewPanel();

		super.onConfigurationChanged(newConfig);
	}

}
