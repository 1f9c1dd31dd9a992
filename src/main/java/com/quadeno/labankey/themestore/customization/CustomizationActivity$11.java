/*
 * One item-click listener serves the font grid, the sound list and the fancy-effect list, which it
 * tells apart by the parent view's id. Each branch stores the chosen value in the activity's
 * customization and marks it in that list's adapter. It then refreshes what the choice affects:
 * the keyboard preview for a font, a demo key click for a sound, and a redraw for an effect.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.AdapterView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

class CustomizationActivity$11 implements AdapterView.OnItemClickListener {
    final CustomizationActivity activity;

    CustomizationActivity$11(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs before the list check, so a click in any of the three lists resets keyTextColor to
        // builtInKeyTextColor while buildinKeyEnabled is set.
        if (activity.customization.buildinKeyEnabled) {
            activity.customization.keyTextColor = activity.builtInKeyTextColor;
        }

        if (parent.getId() == R.id.font_grid_view) {
            CustomizationActivity.setBarVisible(activity, activity.findViewById(R.id.group_footer), true);
            // The grid position indexes Fonts.fontPaths directly, which matches the order in which
            // the font-loading task builds the typeface list.
            activity.customization.font = Fonts.fontPaths[position];
            activity.fontAdapter.selectFont(activity.customization.font);
            activity.applyChanges();
            activity.getKeyboardView();
        } else
        if (parent.getId() == R.id.sound_list_view) {
            // The sound value is taken from the entry_sound_theme_op_out_values array at the same
            // position as the tapped row.
            activity.customization.sound = activity.getResources().getStringArray(R.array.entry_sound_theme_op_out_values)[position];
            activity.soundAdapter.selectSound(activity.customization.sound);
            activity.demoKeyboard.setLocale(activity, activity.customization.sound);
            // The demo keyboard is given the new sound value first; only then is a click played
            // with code 0.
            activity.demoKeyboard.playKeyClick(0);
        } else
        if (parent.getId() == R.id.fancy_effect_list_view) {
            activity.customization.fancyEffect = activity.fancyEffectAdapter.getItem(position);
            activity.fancyEffectAdapter.selectItem(activity.customization.fancyEffect);

            // Without a preview view the effect is still stored and selected, but nothing is
            // redrawn.
            MainKeyboardView keyboardView = activity.getKeyboardView();
            if (keyboardView == null)
            {
                return;
            }

            // The invalidation is posted to the view's message queue rather than run inline.
            keyboardView.post(() -> {keyboardView.invalidate();});
        }
    }
}
