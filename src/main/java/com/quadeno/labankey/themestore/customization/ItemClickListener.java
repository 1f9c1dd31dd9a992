/*
 * Handles taps in the font, sound and key-effect grids, telling them apart by the parent's id.
 * Each branch stores the choice in the activity's customization and updates the adapter's
 * highlight. The font branch then refreshes the preview, the sound branch plays the sound, and the
 * key-effect branch posts an action on the preview view.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.AdapterView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
    final CustomizationActivity activity;

    ItemClickListener(CustomizationActivity a)
    {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Before any branch runs, the saved tertiary colour is put back when the customization
        // asks for it.
        if(activity.customization.restoreSavedColor)
        {
            activity.customization.tertiaryColor = activity.savedColor;
        }
        if(parent.getId() == R.id.font_grid)
        {
            activity.animateViewVisibility(activity.findViewById(R.id.custom_tab_layout), true);
            // The position indexes Fonts.fontPaths directly. ThemeLoadTask builds the grid's
            // typefaces from the same array, in the same order.
            activity.customization.font = Fonts.fontPaths[position];
            activity.fontAdapter.selectFont(activity.customization.font);
            activity.refreshPreview();
            activity.updatePreview();
        } else
        if(parent.getId() == R.id.sound_grid)
        {
            CustomizationInfo info = activity.customization;
            String sounds[] = activity.getResources().getStringArray(R.array.entry_sound_theme_op_out_values);
            String soundValue;
            // A position past the end of the sound values falls back to the first value.
            if(position < sounds.length)
            {
                soundValue = sounds[position];
            } else
            {
                soundValue = sounds[0];
            }
            info.sound = soundValue;
            CustomizationActivity$SoundAdapter soundAdapter = activity.soundAdapter;
            String sound = activity.customization.sound;
            // The highlight index is recomputed from the stored value, and the adapter is redrawn
            // only when that index changed.
            int soundIndex = SettingsValues.getSoundIndex(soundAdapter.getContext().getResources(), sound);
            if(soundIndex != soundAdapter.selectedIndex)
            {
                soundAdapter.selectedIndex = soundIndex;
                soundAdapter.notifyDataSetChanged();
            }
            activity.soundPlayer.setSound(activity, activity.customization.sound);
            // Plays the newly chosen sound once as a sample.
            activity.soundPlayer.play(0);
        } else
        if(parent.getId() == R.id.key_effect_grid)
        {
            activity.customization.keyEffect = (String)activity.effectAdapter.getItem(position);
            activity.effectAdapter.selectEffect(activity.customization.keyEffect);
            // When updatePreview returns no view, nothing is posted.
            view = activity.updatePreview();
            if(view == null)
            {
                return;
            }
            view.post(new CustomizationActionRunnable(view, 2));
            return;
        }
    }
}
