/*
 * Keeps the sliders, the preview drawable and the builder's selectedColor in step with a color
 * chosen in the color view. It also switches bottom-sheet dragging off for the length of each
 * touch on that view, so a drag across the picker moves the selection rather than the sheet. Each
 * onTouchDown must be followed by onTouchUp, or the sheet stays undraggable.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.HueSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.SaturationSlider;
import com.quadeno.labankey.themestore.view.ColorPickerView$SelectedColorListener;

class ColorPickerDialogBuilder$4 implements ColorPickerView$SelectedColorListener {
        final ColorPickerDialogBuilder builder;
        final SaturationSlider saturationSlider;
        final LightnessSlider lightnessSlider;
        final AlphaSlider alphaSlider;
        final HueSlider hueSlider;
        final ColorPickerDialogBuilder$CustomColorDrawable drawable;
        final BottomSheetBehavior behavior;

        ColorPickerDialogBuilder$4(ColorPickerDialogBuilder builder, SaturationSlider saturationSlider,
                                   LightnessSlider lightnessSlider, AlphaSlider alphaSlider,
                                   HueSlider hueSlider, ColorPickerDialogBuilder$CustomColorDrawable drawable,
                                   BottomSheetBehavior behavior) {
            this.builder = builder;
            this.saturationSlider = saturationSlider;
            this.lightnessSlider = lightnessSlider;
            this.alphaSlider = alphaSlider;
            this.hueSlider = hueSlider;
            this.drawable = drawable;
            this.behavior = behavior;
        }

        @Override
        public void onColorSelected(int color) {
            // Every slider is refreshed from the one chosen int, and the hue slider goes through
            // setHue.
            saturationSlider.setColor(color);
            lightnessSlider.setColor(color);
            alphaSlider.setColor(color);
            hueSlider.setHue(color);

            drawable.setColor(color);

            // Written after the views, so selectedColor matches what the sliders and preview now
            // show.
            builder.selectedColor = color;
        }

        @Override
        public void onTouchDown() {
            // Stays off until onTouchUp turns dragging back on.
            behavior.setDraggable(false);
        }

        @Override
        public void onTouchUp() {
            // Restores dragging so the sheet can be pulled again once the finger lifts.
            behavior.setDraggable(true);
        }
    }
