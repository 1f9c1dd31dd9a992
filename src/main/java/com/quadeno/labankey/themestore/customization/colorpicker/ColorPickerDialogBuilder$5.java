/*
 * Rebuilds one ARGB color from the hue, saturation, lightness and alpha slider values whenever a
 * slider moves, then spreads it to the other sliders, the preview drawable and the builder's
 * selectedColor. It also holds the bottom sheet still while a slider is dragged. onValueChanged
 * turns sheet dragging off at each step. onTouchReleased repeats the update, moves the color
 * view's selection and only then turns dragging back on, so the sheet cannot be dragged between a
 * slider's first move and its release.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.graphics.Color;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.AbsHsvCustomSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.HueSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.OnValueChangedListener;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.SaturationSlider;
import com.quadeno.labankey.themestore.view.ColorPickerView;

class ColorPickerDialogBuilder$5 implements OnValueChangedListener {
        final ColorPickerDialogBuilder builder;
        final BottomSheetBehavior behavior;
        final HueSlider hueSlider;
        final SaturationSlider saturationSlider;
        final LightnessSlider lightnessSlider;
        final AlphaSlider alphaSlider;
        final ColorPickerDialogBuilder$CustomColorDrawable drawable;
        final ColorPickerView colorView;

        ColorPickerDialogBuilder$5(ColorPickerDialogBuilder builder, BottomSheetBehavior behavior,
                                   HueSlider hueSlider, SaturationSlider saturationSlider,
                                   LightnessSlider lightnessSlider, AlphaSlider alphaSlider,
                                   ColorPickerDialogBuilder$CustomColorDrawable drawable, ColorPickerView colorView) {
            this.builder = builder;
            this.behavior = behavior;
            this.hueSlider = hueSlider;
            this.saturationSlider = saturationSlider;
            this.lightnessSlider = lightnessSlider;
            this.alphaSlider = alphaSlider;
            this.drawable = drawable;
            this.colorView = colorView;
        }

        @Override
        public void onValueChanged(AbsHsvCustomSlider s) {
            // Set on each step, since this listener has no separate touch-down callback to do it
            // once.
            behavior.setDraggable(false);

            float[] hsva = new float[]{hueSlider.getValue(), saturationSlider.getValue(), lightnessSlider.getValue()};

            // The alpha slider value is cast to int and used as the alpha channel. For example,
            // alpha 128 with hue 0, saturation 1 and value 1 gives 0x80FF0000.
            int color = Color.HSVToColor((int) alphaSlider.getValue(), hsva);

            // The slider that fired is skipped so its position is not reset while it moves, and
            // the hue slider is never rewritten.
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

            // The color view learns the new color only on release, not on every step.
            colorView.selectColor(color);

            // Re-enabled last, after all the views hold the final color.
            behavior.setDraggable(true);
        }
    }
