/*
 * Reacts to moves of the hue, saturation, lightness and alpha sliders by rebuilding one ARGB color
 * from all four slider values. It then spreads that color to the other sliders, the preview
 * drawable and the builder's selectedColor. onValueChanged runs during a drag and leaves the color
 * view alone. onTouchReleased repeats the same steps and then also moves the color view's
 * selection, so that view is updated once per gesture rather than on each step.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.graphics.Color;

import com.quadeno.labankey.themestore.customization.colorpicker.slider.AbsHsvCustomSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.HueSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.OnValueChangedListener;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.SaturationSlider;
import com.quadeno.labankey.themestore.view.ColorPickerView;

class ColorPickerDialogBuilder$2 implements OnValueChangedListener {
        final ColorPickerDialogBuilder builder;
        final HueSlider hueSlider;
        final SaturationSlider saturationSlider;
        final LightnessSlider lightnessSlider;
        final AlphaSlider alphaSlider;
        final ColorPickerDialogBuilder$CustomColorDrawable drawable;
        final ColorPickerView colorView;

        ColorPickerDialogBuilder$2(ColorPickerDialogBuilder builder, HueSlider hueSlider,
                                   SaturationSlider saturationSlider, LightnessSlider lightnessSlider,
                                   AlphaSlider alphaSlider, ColorPickerDialogBuilder$CustomColorDrawable drawable,
                                   ColorPickerView colorView) {
            this.builder = builder;
            this.hueSlider = hueSlider;
            this.saturationSlider = saturationSlider;
            this.lightnessSlider = lightnessSlider;
            this.alphaSlider = alphaSlider;
            this.drawable = drawable;
            this.colorView = colorView;
        }

        @Override
        public void onValueChanged(AbsHsvCustomSlider s) {
            // The three values are read as HSV hue, saturation and value, which is what
            // Color.HSVToColor expects. For example, hue 120, saturation 1 and value 1 with alpha
            // 255 give 0xFF00FF00.
            float[] hsva = new float[]{hueSlider.getValue(), saturationSlider.getValue(), lightnessSlider.getValue()};

            int color = Color.HSVToColor((int) alphaSlider.getValue(), hsva);

            // The slider that fired is skipped so its own position is not reset under the finger.
            // The hue slider is never updated here, since no other slider's value feeds into it.
            if (s != saturationSlider) {
                saturationSlider.setHueAndLightness(hsva[0], hsva[2]);
            }
            if (s != lightnessSlider) {
                lightnessSlider.setHueAndSaturation(hsva[0], hsva[1]);
            }

            // The alpha slider is given the whole new color, not just its own channel.
            if (s != alphaSlider) {
                alphaSlider.setColor(color);
            }

            drawable.setColor(color);
            builder.selectedColor = color;
        }

        @Override
        public void onTouchReleased(AbsHsvCustomSlider s) {
            float[] hsva = new float[]{hueSlider.getValue(), saturationSlider.getValue(), lightnessSlider.getValue()};

            int color = Color.HSVToColor((int) alphaSlider.getValue(), hsva);

            if (s != saturationSlider) {
                saturationSlider.setHueAndLightness(hsva[0], hsva[2]);
            }
            if (s != lightnessSlider) {
                lightnessSlider.setHueAndSaturation(hsva[0], hsva[1]);
            }

            if (s != alphaSlider) {
                alphaSlider.setColor(color);
            }

            drawable.setColor(color);
            builder.selectedColor = color;

            // Only here, at release, is the color view told to select the new color.
            colorView.selectColor(color);
        }
    }
