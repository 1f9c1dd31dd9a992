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

    /**
     * Handles clicks in the font grid, the sound list and the fancy-effect list, matched by the
     * adapter view's id.
     */
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // With a built-in key, the text color is reset before any choice is applied.
        if (activity.info.buildinKey) {
            activity.info.keyTextColor = activity.buildinKeyTextColor;
        }

        if (adapterview.getId() == R.id.font_grid_view) {
            CustomizationActivity.setBarVisible(activity, activity.findViewById(R.id.group_footer), true);
            // The position maps straight into Fonts.ASSET_PATHS, which only holds while the font
            // list keeps that order.
            activity.info.fontName = Fonts.ASSET_PATHS[i];
            activity.fontAdapter.selectFont(activity.info.fontName);
            activity.applyChanges();
            activity.getKeyboardView();
        } else
        if (adapterview.getId() == R.id.sound_list_view) {
            activity.info.sound = SettingsValues.getKeySound(activity.getResources(), i);
            activity.soundAdapter.selectSound(activity.info.sound);
            // The sound is pushed to the demo keyboard first so that the sample key sound uses the
            // new choice.
            activity.demoKeyboard.setLocale(activity, activity.info.sound);
            activity.demoKeyboard.playKeySound(0);
        } else
        if (adapterview.getId() == R.id.fancy_effect_list_view) {
            activity.info.fancyEffect = (String)activity.fancyEffectAdapter.getItem(i);
            activity.fancyEffectAdapter.selectEffect(activity.info.fancyEffect);

            MainKeyboardView mainkeyboardview = activity.getKeyboardView();
            // Without a keyboard view there is nothing to update.
            if (mainkeyboardview == null)
            {
                return;
            }

            // Posted so that it runs on the view's thread after the current message.
            mainkeyboardview.post(() -> {mainkeyboardview.F();});
        }
    }
}
