/*
 * Builds a full-screen dialog for picking an ARGB color with hue, saturation, lightness and alpha
 * sliders, all seeded from a starting color. One listener is shared by the four sliders. On each
 * drag or release it rebuilds the color from all four slider values, redraws the gradients of the
 * sliders that depend on other channels, and updates the preview. The reset view restores the
 * starting color. The confirm button dismisses the dialog and passes the rebuilt color to the
 * registered listener. Set the color, alpha flag and listener before build(), because build()
 * reads them to seed the views.
 */
package com.quadeno.inputmethod.labankey.customization.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.inputmethod.labankey.customization.colorpicker.slider.AbsHsvCustomSlider;
import com.quadeno.inputmethod.labankey.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.inputmethod.labankey.customization.colorpicker.slider.HueSlider;
import com.quadeno.inputmethod.labankey.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.inputmethod.labankey.customization.colorpicker.slider.OnValueChangedListener;
import com.quadeno.inputmethod.labankey.customization.colorpicker.slider.SaturationSlider;

/**
 * Fluent builder: each setter returns this, so calls chain from create() to build().
 */
public class HsvColorPickerDialogBuilder {
    /**
     * When false, the alpha slider is hidden and seeded from opaque white, so its alpha feeds
     * every computed color instead of the starting color's alpha.
     */
    private boolean showAlpha = true;
    private Context context;
    /**
     * Starting color; the reset handler reads this field at click time rather than a copy taken at
     * build time.
     */
    int color;
    /**
     * May stay null, in which case confirming only dismisses the dialog.
     */
    OnColorSelectedListener listener;

    private HsvColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static HsvColorPickerDialogBuilder create(Context context) {
        return new HsvColorPickerDialogBuilder(context);
    }

    public final HsvColorPickerDialogBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public final HsvColorPickerDialogBuilder setShowAlpha(boolean show) {
        showAlpha = show;
        return this;
    }

    public final HsvColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call inflates a fresh view and creates a new dialog; the click handlers keep references
     * to this builder's fields and to that call's sliders.
     */
    public final Dialog build() {
        View view = LayoutInflater.from(this.context).inflate(
                2130903120, null);

        View bottomView = (view.findViewById(R.id.bottomView));
        // AlphaDrawable fills the bottom view's background with a checker pattern.
        bottomView.setBackgroundDrawable(new AlphaDrawable());

        final HueSlider hueSlider = (HueSlider) view.findViewById(R.id.hueSlider);
        // Every slider is handed the same ARGB int and pulls out its own channel.
        hueSlider.setHue(color);

        final SaturationSlider saturationSlider = (SaturationSlider) view.findViewById(R.id.saturationSlider);
        saturationSlider.setSaturation(color);

        final LightnessSlider lightnessSlider = (LightnessSlider) view.findViewById(R.id.lightnessSlider);
        lightnessSlider.setLightness(color);

        final AlphaSlider alphaSlider = (AlphaSlider) view.findViewById(R.id.alphaSlider);
        // The hidden slider still needs a color, because its getValue supplies the alpha for every
        // color built below.
        if (!showAlpha) {
            alphaSlider.setVisibility(View.GONE);
            alphaSlider.setColor(0xFFFFFFFF);
        }
        else {
            alphaSlider.setColor(color);
        }

        final TextView resetView = (TextView) view.findViewById(R.id.resetView);
        resetView.setBackgroundColor(color);
        // White text only when alpha is at least 50 of 255 and Colors.isDark reports dark;
        // otherwise dark gray. For example, black at alpha 0x30 (48) still gets gray text.
        resetView.setTextColor((Color.alpha(color) >= 50 && Colors.isDark(color)) ? 0xFFFFFFFF : 0xFF222222);

        final TextView previewView = (TextView) view.findViewById(R.id.previewView);
        previewView.setBackgroundColor(color);
        previewView.setTextColor((Color.alpha(color) >= 50 && Colors.isDark(color)) ? 0xFFFFFFFF : 0xFF222222);

        // Puts every slider and both swatches back to the starting color, discarding any drags.
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hueSlider.setHue(color);
                saturationSlider.setSaturation(color);
                lightnessSlider.setLightness(color);
                // Applies the showAlpha rule again so a hidden alpha slider stays opaque after
                // reset.
                alphaSlider.setColor(showAlpha ? color : 0xFFFFFFFF);

                resetView.setBackgroundColor(color);
                resetView.setTextColor((Color.alpha(color) >= 50 && Colors.isDark(color)) ? 0xFFFFFFFF : 0xFF222222);

                previewView.setBackgroundColor(color);
                previewView.setTextColor((Color.alpha(color) >= 50 && Colors.isDark(color)) ? 0xFFFFFFFF : 0xFF222222);
            }
        });

        // Updates the colour preview and the dependent sliders whenever a slider changes
        final OnValueChangedListener listener = new OnValueChangedListener() {
            /**
            * {@inheritDoc}
            */
            public void onSliderDragged(AbsHsvCustomSlider slider, float value) {
                // Dragging is handled like a release, so the preview follows the finger
                // continuously.
                onSliderReleased(slider);
            }

            /**
            * {@inheritDoc}
            */
            public void onSliderReleased(AbsHsvCustomSlider slider) {
                // Slider values are already scaled: hue in degrees 0 to 360, saturation and
                // lightness as 0 to 1 fractions.
                float[] hsv = {
                        hueSlider.getValue(),
                        saturationSlider.getValue(),
                        lightnessSlider.getValue()
                };
                // The alpha slider returns 0 to 255, and the cast truncates it. Example: hue 120,
                // saturation 1, lightness 1, alpha 255 gives 0xFF00FF00.
                int color = Color.HSVToColor((int) alphaSlider.getValue(), hsv);
                // Each dependent gradient is redrawn only when another channel moved. Updating the
                // dragged slider itself would overwrite its own value (for alpha, setColor resets
                // value from the color) while it is being dragged. The hue bar never depends on
                // the others.
                if (slider != saturationSlider) {
                    saturationSlider.setHueAndLightness(hsv[0], hsv[2]);
                }
                if (slider != lightnessSlider) {
                    lightnessSlider.setHueAndSaturation(hsv[0], hsv[1]);
                }
                if (slider != alphaSlider) {
                    alphaSlider.setColor(color);
                }
                // Only the preview changes; resetView keeps showing the starting color.
                previewView.setBackgroundColor(color);
                previewView.setTextColor((Color.alpha(color) >= 50 && Colors.isDark(color)) ? 0xFFFFFFFF : 0xFF222222);
            }
        };
        hueSlider.setOnValueChangedListener(listener);
        saturationSlider.setOnValueChangedListener(listener);
        lightnessSlider.setOnValueChangedListener(listener);
        alphaSlider.setOnValueChangedListener(listener);

        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        (view.findViewById(R.id.confirmButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same formula as onSliderReleased, read from the sliders' current values after
                // dismissing.
                int color = Color.HSVToColor((int) alphaSlider.getValue(),
                        new float[]{
                                hueSlider.getValue(),
                                saturationSlider.getValue(),
                                lightnessSlider.getValue()
                        });
                // Without a registered listener the chosen color is dropped.
                if (HsvColorPickerDialogBuilder.this.listener != null) {
                    HsvColorPickerDialogBuilder.this.listener.onColorSelected(color);
                }
            }
        });
        return dialog;
    }

    /**
     * Checkerboard background used to make transparency visible behind colors.
     */
    static class AlphaDrawable extends Drawable {
        private Paint paint = null;

        public AlphaDrawable() {
            this.paint = PaintBuilder.newPaint().build();
            // The shader argument is 12 scaled by the system density, e.g. 24 at density 2.0.
            this.paint.setShader(PaintBuilder.createCheckerShader((int) (12.0F * Resources.getSystem().getDisplayMetrics().density)));
        }

        @Override
        public void draw(Canvas canvas) {
            if (this.paint != null) {
                // Fills from the canvas origin to the bounds' right and bottom edges with the
                // checker shader.
                canvas.drawRect(0.0F, 0.0F, this.getBounds().right, this.getBounds().bottom, this.paint);
            }
        }

        /**
         * Alpha and color filters are ignored; the pattern always draws as built.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // Reported as opaque because the checker fill covers the whole rectangle.
            return PixelFormat.OPAQUE;
        }

    }
}
