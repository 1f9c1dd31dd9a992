/*
 * Click handler that carries a set of colour-picker widgets and a swatch index, and on a click
 * hands them all to ColorPickerDialogBuilder.applyPickedColorAgain. The values are captured once
 * in final fields, so each swatch gets its own listener holding its own index.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.view.View;

import com.quadeno.labankey.themestore.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.SaturationSlider;
import com.quadeno.labankey.themestore.view.ColorPickerView;

final class PopupSwatchClickListener implements View.OnClickListener {
    private final ColorPickerDialogBuilder builder;
    private final SaturationSlider saturationSlider;
    private final int index;
    private final LightnessSlider lightnessSlider;
    private final AlphaSlider alphaSlider;
    private final ColorPickerDialogBuilder.CustomColorDrawable colorDrawable;
    private final ColorPickerView colorPickerView;

    PopupSwatchClickListener(ColorPickerDialogBuilder builder, SaturationSlider saturationSlider, int index, LightnessSlider lightnessSlider, AlphaSlider alphaSlider, ColorPickerDialogBuilder.CustomColorDrawable colorDrawable, ColorPickerView colorPickerView) {
        this.builder = builder;
        this.saturationSlider = saturationSlider;
        this.index = index;
        this.lightnessSlider = lightnessSlider;
        this.alphaSlider = alphaSlider;
        this.colorDrawable = colorDrawable;
        this.colorPickerView = colorPickerView;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not used. The builder gets the constructor's values unchanged and in
        // constructor order, so the outcome is fixed when the listener is created.
        builder.applyPickedColorAgain(saturationSlider, index, lightnessSlider, alphaSlider, colorDrawable, colorPickerView);
    }
}
