/*
 * List item click handler for the sound settings screen. It passes the captured activity, the
 * theme id fixed at construction, and the clicked view and position to
 * SoundSettingActivity.onSoundSelected; the parent and row id are ignored.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.quadeno.labankey.themestore.KeyboardTheme;

import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
public final class SoundThemeItemClickListener implements AdapterView.OnItemClickListener {
    public final SoundSettingActivity activity;
    public final KeyboardTheme$ThemeId themeId;

    public SoundThemeItemClickListener(SoundSettingActivity activity, KeyboardTheme$ThemeId themeId) {
        this.activity = activity;
        this.themeId = themeId;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SoundSettingActivity.onSoundSelected(this.activity, this.themeId, view, position);
    }
}
