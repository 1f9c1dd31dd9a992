package com.quadeno.labankey.themestore.customization.colorpicker;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Opens the colour picker's bottom sheet fully when it is shown: its peek height becomes the
 * whole sheet, so the sliders are never half hidden.
 */
final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    private final BottomSheetBehavior behavior;
    private final View sheet;

    BottomSheetShowListener(BottomSheetBehavior behavior, View sheet) {
        this.behavior = behavior;
        this.sheet = sheet;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        behavior.setPeekHeight(sheet.getHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
