/*
 * Handles the switches that give the function keys and the space key their own colours, and any
 * other toggle wired to this listener. Turning a key-group switch on copies colours into that
 * group from the group it inherits from and resets the three matching colour adapters. The change
 * is then re-applied with applyChanges. Every path, whether a state changed or not, ends with
 * getKeyboardView.
 */
package com.quadeno.labankey.themestore.customization;

import android.widget.CompoundButton;

import com.quadeno.inputmethod.labankey.R;

class CustomizationActivity$10 implements CompoundButton.OnCheckedChangeListener {
    final CustomizationActivity activity;

    CustomizationActivity$10(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.has_func_key_switcher:
                // Only a real change of state acts here; the same value delivered again skips
                // applyChanges.
                if (activity.customization.hasFuncKey != isChecked) {
                    activity.customization.hasFuncKey = isChecked;
                    if (isChecked) {
                        // Function keys start as copies of the regular key background, stroke and
                        // text colours. Turning the switch off later leaves these copied values in
                        // customization.
                        activity.customization.funcKeyBgColor = activity.customization.keyBgColor;
                        activity.customization.funcKeyStrokeColor = activity.customization.keyStrokeColor;
                        activity.customization.funcKeyTextColor = activity.customization.keyTextColor;
                        activity.funcKeyBgAdapter.resetColors();
                        activity.funcKeyStrokeAdapter.resetColors();
                        activity.funcKeyTextAdapter.resetColors();
                    }
                    activity.applyChanges();
                    break;
                } 
                break;
            case R.id.has_space_key_switcher:
                if (activity.customization.hasSpaceKey != isChecked) {
                    activity.customization.hasSpaceKey = isChecked;
                    if (isChecked) {
                        // The space key inherits from the function keys when those have their own
                        // colours, and otherwise from the regular keys. For example, with
                        // hasFuncKey on, spaceKeyBgColor takes funcKeyBgColor.
                        if (activity.customization.hasFuncKey) {
                            activity.customization.spaceKeyBgColor = activity.customization.funcKeyBgColor;
                            activity.customization.spaceKeyStrokeColor = activity.customization.funcKeyStrokeColor;
                            activity.customization.spaceKeyTextColor = activity.customization.funcKeyTextColor;
                        } else {
                            activity.customization.spaceKeyBgColor = activity.customization.keyBgColor;
                            activity.customization.spaceKeyStrokeColor = activity.customization.keyStrokeColor;
                            activity.customization.spaceKeyTextColor = activity.customization.keyTextColor;
                        }
                        activity.spaceKeyBgAdapter.resetColors();
                        activity.spaceKeyStrokeAdapter.resetColors();
                        activity.spaceKeyTextAdapter.resetColors();
                    }
                    activity.applyChanges();
                    break;
                } 
                break;
            // Any other switch changes no field here; it only re-applies the current
            // customization.
            default:
                activity.applyChanges();
                break;
        }
        activity.getKeyboardView();
    }
}
