/*
 * Listens to a color-picking view and, whenever a color is chosen there, copies that color into
 * the saturation, lightness, alpha and hue sliders, into the preview drawable and into the
 * builder's selectedColor, so all of them show the same choice as the view. The start and end of a
 * touch need no action here.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import com.quadeno.labankey.themestore.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.HueSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.SaturationSlider;
import com.quadeno.labankey.themestore.view.ColorPickerView$SelectedColorListener;

class ColorPickerDialogBuilder$1 implements ColorPickerView$SelectedColorListener {
        final ColorPickerDialogBuilder builder;
        final SaturationSlider saturationSlider;
        final LightnessSlider lightnessSlider;
        final AlphaSlider alphaSlider;
        final HueSlider hueSlider;
        final ColorPickerDialogBuilder$CustomColorDrawable drawable;

        ColorPickerDialogBuilder$1(ColorPickerDialogBuilder builder, SaturationSlider saturationSlider,
                                   LightnessSlider lightnessSlider, AlphaSlider alphaSlider,
                                   HueSlider hueSlider, ColorPickerDialogBuilder$CustomColorDrawable drawable) {
            this.builder = builder;
            this.saturationSlider = saturationSlider;
            this.lightnessSlider = lightnessSlider;
            this.alphaSlider = alphaSlider;
            this.hueSlider = hueSlider;
            this.drawable = drawable;
        }

        @Override
        public void onColorSelected(int color) {
            // The sliders take the full ARGB int, but the hue slider is fed through setHue rather
            // than setColor.
            saturationSlider.setColor(color);
            lightnessSlider.setColor(color);
            alphaSlider.setColor(color);
            hueSlider.setHue(color);

            drawable.setColor(color);

            // Stored last, so the builder's result is the color the sliders and preview were just
            // given.
            builder.selectedColor = color;
        }

        /**
         * Left empty, because this listener has nothing to lock or unlock around a touch.
         */
        @Override
        public void onTouchDown() {
        }

        @Override
        public void onTouchUp() {
        }
    }
