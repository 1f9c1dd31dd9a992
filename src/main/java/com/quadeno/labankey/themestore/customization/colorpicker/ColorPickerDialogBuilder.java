/*
 * Builds a color chooser in two forms, a bottom sheet dialog and a full-width popup window, and
 * remembers recently confirmed colors. Each form inflates a layout whose pager has a swatch grid
 * page and an HSV slider page. The grid, four sliders, history swatches and a preview drawable are
 * wired so that a change in any one updates the others and the shared selectedColor field.
 * Confirming with the OK button dismisses the window, passes selectedColor to the listener, and
 * saves it at the front of a history list in SharedPreferences. The setters must run before a
 * create method, because the create methods read the builder's fields while building the views.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.AccountClickListener;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.AbsHsvCustomSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.AlphaSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.HueSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.LightnessSlider;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.OnValueChangedListener;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.SaturationSlider;
import com.quadeno.labankey.themestore.view.ColorPickerView;
import com.quadeno.labankey.themestore.view.ColorPickerView$SelectedColorListener;
import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;

import java.util.ArrayList;

public class ColorPickerDialogBuilder {
    /**
     * Caps the history both when it is read and when it is written, and matches the ten entries of
     * swatchIds, so the swatch index can never run past that array.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    private String title;
    /**
     * Used for the preview, grid and sliders only when setInitialColor is never called.
     */
    private int initialColor = 0x322196F3;
    private OnColorSelectedListener listener;
    private boolean alphaEnabled = true;

    /**
     * The Activity given to the constructor; it is used to inflate layouts, read strings and
     * dimensions, and open the history preferences.
     */
    final Context context;

    /**
     * Holds the latest color from the grid, a slider or a swatch, and is what the OK button
     * reports and saves; it starts equal to the default initialColor.
     */
    int selectedColor = initialColor;

    public ColorPickerDialogBuilder(@NonNull Activity context) {
        this.context = context;
    }

    /**
     * Resets selectedColor as well, so confirming without touching anything reports this color
     * rather than the default.
     */
    public final void setInitialColor(@ColorInt int initialColor) {
        this.initialColor = initialColor;
        this.selectedColor = initialColor;
    }

    public final void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
    }

    /**
     * One ImageView per history slot; only slots that receive a history color are made visible.
     */
    private static final int[] swatchIds = new int[]{R.id.colorSwatch1, R.id.colorSwatch2, R.id.colorSwatch3
            , R.id.colorSwatch4, R.id.colorSwatch5
            , R.id.colorSwatch6, R.id.colorSwatch7, R.id.colorSwatch8, R.id.colorSwatch9, R.id.colorSwatch10};

    /**
     * Each call builds a new dialog with its own preview, sliders and history list, but all of
     * them write the same selectedColor field of this builder.
     */
    public final BottomSheetDialog createDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.ThemeOverlay_BottomSheetDialog);
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the display size through the dialog's window, so the layout choice below depends
        // on the screen, not on the dialog.
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View dialogView;
        // Tall screens get the full-height layout: 2160 / 1080 gives 2.0 and takes this branch,
        // while 1920 / 1080 gives about 1.78 and takes the other. The title is applied only in the
        // tall layout.
        if (((float)metrics.heightPixels / metrics.widthPixels) >= 1.8f) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.custom_color_picker_dialog_full_h, null);
            if (!TextUtils.isEmpty(title)) {
                ((TextView)dialogView.findViewById(R.id.title)).setText(title);
            }
        } else {
            dialogView = LayoutInflater.from(context).inflate(R.layout.custom_color_picker_dialog, null);
        }
        dialog.setContentView(dialogView);
        // Rounded background for the bottom sheet container.
        View parent = dialog.findViewById(R.id.design_bottom_sheet);
        parent.setBackgroundResource(R.drawable.dialog_round_corner);
        // The behavior is captured by the grid and slider listeners so they can switch sheet
        // dragging off during a touch and back on afterwards.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        dialog.setOnShowListener(new BottomSheetShowListener(behavior, parent));

        dialogView.findViewById(R.id.arrow_down).setOnClickListener(v -> dialog.dismiss());

        ImageView previewView = dialogView.findViewById(R.id.current_color);
        // One preview drawable is shared by every listener below; changing its color redraws the
        // preview in place.
        final CustomColorDrawable drawable = new CustomColorDrawable(initialColor, false);
        previewView.setBackground(drawable);

        ColorPickerView colorPicker = dialogView.findViewById(R.id.color_picker);
        colorPicker.selectColor(initialColor);

        final HueSlider hueSlider = dialogView.findViewById(R.id.slider_hue);
        hueSlider.setColor(initialColor);
        // Setting a click listener, even an empty one, makes the view clickable.
        hueSlider.setOnClickListener(v -> {});
        final SaturationSlider saturationSlider = dialogView.findViewById(R.id.slider_sat);
        saturationSlider.setColor(initialColor);
        saturationSlider.setOnClickListener(v -> {});
        final LightnessSlider lightnessSlider = dialogView.findViewById(R.id.slider_lightness);
        lightnessSlider.setColor(initialColor);
        lightnessSlider.setOnClickListener(v -> {});
        final AlphaSlider alphaSlider = dialogView.findViewById(R.id.slider_alpha);
        alphaSlider.setOnClickListener(v -> {});
        // With alpha disabled, the alpha row is hidden and the slider gets an opaque color (all 32
        // bits set), so colors rebuilt from the sliders take the alpha that slider then reports.
        if(!alphaEnabled) {
            dialogView.findViewById(R.id.layout_alpha).setVisibility(View.GONE);
            alphaSlider.setColor(0xff000000 + 0xffffff);
        } else {
            alphaSlider.setColor(initialColor);
        }
        // A pick on the grid pushes the color into all four sliders and the preview, and it
        // becomes the selected color.
        colorPicker.setColorListener(new ColorPickerView$SelectedColorListener() {
            @Override
            public void onColorSelected(int color) {
                saturationSlider.setColor(color);
                lightnessSlider.setColor(color);
                alphaSlider.setColor(color);
                hueSlider.setColor(color);
                drawable.setColor(color);

                selectedColor = color;
            }

            @Override
            public void onTouchUp() {
                // Sheet dragging is turned back on once the finger leaves the grid. It is off only
                // while the grid is touched, so the drag picks a color and does not move the
                // sheet.
                behavior.setDraggable(true);
            }

            @Override
            public void onTouchDown() {
                behavior.setDraggable(false);
            }
        });

        // One listener serves all four sliders. It rebuilds the color from their current values
        // and refreshes every other view that shows it.
        OnValueChangedListener listener = new OnValueChangedListener() {
            @Override
            public void onValueChanged(AbsHsvCustomSlider source) {
                // Sheet dragging stays off while a slider moves, so the drag changes the color
                // instead of moving the sheet; onTouchReleased turns it back on.
                behavior.setDraggable(false);
                // The hue, saturation and value are read as floats for Color.HSVToColor. For
                // example, hue 0, saturation 1, value 1 and alpha 255 give 0xFFFF0000.
                float[] hsv = new float[3];
                hsv[0] = hueSlider.getValue();
                hsv[1] = saturationSlider.getValue();
                hsv[2] = lightnessSlider.getValue();
                // The alpha value is cast to int, which truncates any fraction, such as 127.9 to
                // 127.
                int alpha = (int) alphaSlider.getValue();
                int color = Color.HSVToColor(alpha, hsv);
                // The slider being dragged is skipped so that its own position is not reset under
                // the finger. The hue slider is only ever read here, never written.
                if (source != saturationSlider) {
                    saturationSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != lightnessSlider) {
                    lightnessSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != alphaSlider) {
                    alphaSlider.setColor(color);
                }
                drawable.setColor(color);

                selectedColor = color;
            }

            @Override
            public void onTouchReleased(AbsHsvCustomSlider source) {
                float[] hsv = new float[3];
                hsv[0] = hueSlider.getValue();
                hsv[1] = saturationSlider.getValue();
                hsv[2] = lightnessSlider.getValue();
                int alpha = (int) alphaSlider.getValue();
                int color = Color.HSVToColor(alpha, hsv);
                if (source != saturationSlider) {
                    saturationSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != lightnessSlider) {
                    lightnessSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != alphaSlider) {
                    alphaSlider.setColor(color);
                }
                drawable.setColor(color);

                selectedColor = color;
                // The grid is synced only on release, not on every move during the drag.
                colorPicker.selectColor(color);
                behavior.setDraggable(true);
            }
        };
        hueSlider.setOnValueChangedListener(listener);
        saturationSlider.setOnValueChangedListener(listener);
        lightnessSlider.setOnValueChangedListener(listener);
        alphaSlider.setOnValueChangedListener(listener);

        // The loaded list is also the one that the OK handler later updates and saves, so both see
        // the same entries.
        final ArrayList colorHistory = loadHistory(context);
        int index = 0;
        for (int i = 0; i < colorHistory.size(); i++) {
            int color = (Integer) colorHistory.get(i);
            // When alpha is disabled, only fully opaque history colors get a swatch. Skipped
            // entries leave no gaps, because index advances only for shown ones.
            if (Color.alpha(color) == 0xff || alphaEnabled) {
                ImageView swatchImg = dialogView.findViewById(swatchIds[index]);
                swatchImg.setVisibility(View.VISIBLE);
                CustomColorDrawable swatchDrawable = new CustomColorDrawable(color, true);
                swatchImg.setImageDrawable(swatchDrawable);
                View.OnClickListener swatchListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hue slider is set here and the other views in applyPickedColor, so a
                        // swatch tap updates all of them and the grid.
                        hueSlider.setColor(color);
                        applyPickedColor(saturationSlider, color, lightnessSlider, alphaSlider, drawable, colorPicker);
                    }
                };
                swatchImg.setOnClickListener(swatchListener);
                index++;
            }
        }

        final ViewPager viewPager = dialogView.findViewById(R.id.view_pager);
        // The pages are the ViewPager's own child views from the layout. Nothing is created or
        // destroyed; the adapter just hands back the child at each position.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is however many child views the layout placed inside the pager.
                return viewPager.getChildCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Only the first two positions have their own titles; any others fall back to the
                // superclass default.
                if (position == 0) {
                    return context.getString(R.string.vng_label_lib_color);
                } else if (position == 1) {
                    return context.getString(R.string.vng_label_lib_hsv);
                }
                return super.getPageTitle(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return viewPager.getChildAt(position);
            }

            // Left empty, because the pages belong to the layout and must stay attached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        SlidingTabLayout slidingTabLayout = dialogView.findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setViewPager(viewPager);

        // Passes the same history list that supplied the swatches, so saving reorders and extends
        // that list.
        dialogView.findViewById(R.id.ok).setOnClickListener(v -> dismissAndNotify(dialog, colorHistory));

        return dialog;
    }

    /**
     * Syncs the saturation, lightness and alpha sliders, the preview and the grid to one color and
     * selects it. The hue slider is left to the caller.
     */
    void applyPickedColor(SaturationSlider sat, int color, LightnessSlider lightness
            , AlphaSlider alpha, CustomColorDrawable drawable, ColorPickerView colorPicker) {
        sat.setColor(color);
        lightness.setColor(color);
        alpha.setColor(color);
        drawable.setColor(color);
        selectedColor = color;
        colorPicker.selectColor(color);
    }

    /**
     * The dialog is dismissed first, then the listener is told, then the history is saved, so the
     * listener sees the color before it is stored.
     */
    public void dismissAndNotify(BottomSheetDialog dialog, ArrayList colorHistory) {
        dialog.dismiss();
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        saveHistory(context, colorHistory, selectedColor);
    }

    /**
     * Builds the same picker as createDialog inside a PopupWindow instead of a bottom sheet. There
     * is no sheet behavior here, so the touch hooks do nothing and sheet dragging is never locked.
     */
    public final PopupWindow createPopupWindow() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.colorpicker, null);
        final PopupWindow popupWindow = new PopupWindow();
        // Fills the width and wraps the height. The popup does not need to work with the input
        // method, and it takes focus and can be touched from outside its bounds.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(dialogView);

        // A click on the root view and one on the down arrow each go to a PopupButtonListener
        // holding this window, told apart by the second argument.
        dialogView.setOnClickListener(new PopupButtonListener(popupWindow, 0));
        dialogView.findViewById(R.id.container).setBackgroundResource(R.drawable.colorpicker_bg);
        dialogView.findViewById(R.id.container).setOnClickListener(new AccountClickListener(9));

        // Unlike the dialog, the popup applies a non-empty title whatever the screen shape.
        if (!TextUtils.isEmpty(title)) {
            ((TextView)dialogView.findViewById(R.id.title)).setText(title);
        }

        dialogView.findViewById(R.id.arrow_down).setOnClickListener(new PopupButtonListener(popupWindow, 1));

        ImageView previewView = dialogView.findViewById(R.id.current_color);
        final CustomColorDrawable drawable = new CustomColorDrawable(initialColor, false);
        previewView.setBackground(drawable);

        ColorPickerView colorPicker = dialogView.findViewById(R.id.color_picker);
        colorPicker.selectColor(initialColor);

        final HueSlider hueSlider = dialogView.findViewById(R.id.slider_hue);
        hueSlider.setColor(initialColor);
        hueSlider.setOnClickListener(new AccountClickListener(10));

        final SaturationSlider saturationSlider = dialogView.findViewById(R.id.slider_sat);
        saturationSlider.setColor(initialColor);
        saturationSlider.setOnClickListener(new AccountClickListener(11));

        final LightnessSlider lightnessSlider = dialogView.findViewById(R.id.slider_lightness);
        lightnessSlider.setColor(initialColor);
        lightnessSlider.setOnClickListener(new AccountClickListener(12));

        final AlphaSlider alphaSlider = dialogView.findViewById(R.id.slider_alpha);
        alphaSlider.setOnClickListener(new AccountClickListener(13));
        if(!alphaEnabled) {
            dialogView.findViewById(R.id.layout_alpha).setVisibility(View.GONE);
            alphaSlider.setColor(0xff000000 + 0xffffff);
        } else {
            alphaSlider.setColor(initialColor);
        }
        colorPicker.setColorListener(new ColorPickerView$SelectedColorListener() {
            @Override
            public void onColorSelected(int color) {
                saturationSlider.setColor(color);
                lightnessSlider.setColor(color);
                alphaSlider.setColor(color);
                hueSlider.setColor(color);
                drawable.setColor(color);

                selectedColor = color;
            }
            // Left empty because a popup has no sheet drag to lock while the grid is touched.
            @Override
            public void onTouchUp() {}
            @Override
            public void onTouchDown() {}
        });

        // Does the same work as the dialog's slider listener, without switching sheet dragging.
        OnValueChangedListener colorListener = new OnValueChangedListener() {
            @Override
            public void onValueChanged(AbsHsvCustomSlider source) {
                float[] hsv = new float[3];
                hsv[0] = hueSlider.getValue();
                hsv[1] = saturationSlider.getValue();
                hsv[2] = lightnessSlider.getValue();
                int alpha = (int) alphaSlider.getValue();
                int color = Color.HSVToColor(alpha, hsv);
                if (source != saturationSlider) {
                    saturationSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != lightnessSlider) {
                    lightnessSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != alphaSlider) {
                    alphaSlider.setColor(color);
                }
                drawable.setColor(color);
                selectedColor = color;
            }

            @Override
            public void onTouchReleased(AbsHsvCustomSlider source) {
                float[] hsv = new float[3];
                hsv[0] = hueSlider.getValue();
                hsv[1] = saturationSlider.getValue();
                hsv[2] = lightnessSlider.getValue();
                int alpha = (int) alphaSlider.getValue();
                int color = Color.HSVToColor(alpha, hsv);
                if (source != saturationSlider) {
                    saturationSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != lightnessSlider) {
                    lightnessSlider.setHsv(hsv[0], hsv[1], hsv[2]);
                }
                if (source != alphaSlider) {
                    alphaSlider.setColor(color);
                }
                drawable.setColor(color);
                selectedColor = color;
                // As in the dialog, the grid is synced only once the slider is released.
                colorPicker.selectColor(color);
            }
        };
        hueSlider.setOnValueChangedListener(colorListener);
        saturationSlider.setOnValueChangedListener(colorListener);
        lightnessSlider.setOnValueChangedListener(colorListener);
        alphaSlider.setOnValueChangedListener(colorListener);

        // The history swatches are set up as in createDialog; a tap syncs every view and the grid
        // to the swatch color.
        final ArrayList colorHistory = loadHistory(context);
        int index = 0;
        for (int i = 0; i < colorHistory.size(); i++) {
            int color = (Integer) colorHistory.get(i);
            if (Color.alpha(color) == 0xff || alphaEnabled) {
                ImageView swatchImg = dialogView.findViewById(swatchIds[index]);
                swatchImg.setVisibility(View.VISIBLE);
                CustomColorDrawable swatchDrawable = new CustomColorDrawable(color, true);
                swatchImg.setImageDrawable(swatchDrawable);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hueSlider.setColor(color);
                        applyPickedColorAgain(saturationSlider, color, lightnessSlider, alphaSlider, drawable, colorPicker);
                    }
                };
                swatchImg.setOnClickListener(listener);
                index++;
            }
        }
        final ViewPager viewPager = dialogView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewPager.getChildCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return context.getString(R.string.vng_label_lib_color);
                } else if (position == 1) {
                    return context.getString(R.string.vng_label_lib_hsv);
                }
                return super.getPageTitle(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return viewPager.getChildAt(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        SlidingTabLayout slidingTabLayout = dialogView.findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setViewPager(viewPager);

        // Confirms with the history list loaded for this popup.
        dialogView.findViewById(R.id.ok).setOnClickListener(v -> dismissPopupAndNotify(popupWindow, colorHistory));

        return popupWindow;
    }

    /**
     * Follows the same order as dismissAndNotify: dismiss, then notify the listener if one is set,
     * then save the history.
     */
    public void dismissPopupAndNotify(PopupWindow popupWindow, ArrayList colorHistory) {
        popupWindow.dismiss();
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        saveHistory(context, colorHistory, selectedColor);
    }

    /**
     * Has the same body as applyPickedColor and serves the popup's swatches.
     */
    void applyPickedColorAgain(SaturationSlider sat, int color, LightnessSlider lightness,
                                       AlphaSlider alpha, CustomColorDrawable drawable, ColorPickerView colorPicker) {
        sat.setColor(color);
        lightness.setColor(color);
        alpha.setColor(color);
        drawable.setColor(color);
        selectedColor = color;
        colorPicker.selectColor(color);
    }

    /**
     * An inner class, because it reads the builder's context for the pattern size. It draws a
     * checkerboard under the color so that translucent colors show the pattern through them, as a
     * circle for swatches or a rounded rectangle for the preview.
     */
    class CustomColorDrawable extends BoringDrawable {
        int color; boolean circular;
        Paint patternPaint;
        Paint fillPaint;
        RectF bounds;
        RectF innerBounds;
        /**
         * One density unit is used both as the outline width and as the inset of the outline.
         */
        float density = Resources.getSystem().getDisplayMetrics().density;
        /**
         * The corner radius is 4 dp in pixels, for example 12 on a 3.0-density screen.
         */
        float cornerRadius = 4 * Resources.getSystem().getDisplayMetrics().density;

        public CustomColorDrawable(@ColorInt int color, boolean circular) {
            this.color = color;
            this.circular = circular;
        }

        /**
         * Invalidating makes the host view redraw with the new color.
         */
        public void setColor(int color) {
            this.color = color;
            this.invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The bounds and the inset rectangle are taken on the first draw and reused after
            // that. innerBounds is one density unit in from each edge, so a 40 by 40 px box at
            // density 2 gives an inner box from 2 to 38.
            if (bounds == null) {
                Rect r = getBounds();
                bounds = new RectF(r.left, r.top, r.right, r.bottom);
                innerBounds = new RectF(bounds.left + density, bounds.top + density
                        , bounds.right - density, bounds.bottom - density);
            }

            if (patternPaint == null) {
                patternPaint = new Paint();
                patternPaint.setAntiAlias(true);
                // Shifting left by one and then halving gives back the dimension itself, for
                // example 8 px to 16 to 8, which is the size handed to the checker shader.
                int patternSize = context.getResources().getDimensionPixelSize(R.dimen.colorpicker_pattern_size) << 1;
                Shader shader = PaintBuilder.createCheckerShader(patternSize / 2);
                patternPaint.setShader(shader);
            }

            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(color);
            }
            // The checkerboard is painted first so that the color fill covers it.
            if (circular) {
                // The radius is half the width; with bounds at left 0 and 40px wide it is 20.
                float r = (bounds.left + bounds.right)/2;
                canvas.drawCircle(r, (bounds.top + bounds.bottom)/2, bounds.width()/2, patternPaint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, patternPaint);
            }
            // Draw the solid color fill.
            fillPaint.setStyle(Paint.Style.FILL);
            // The style and color are set again on each draw, because the outline pass below
            // changes the same paint to a black stroke.
            fillPaint.setColor(color);
            if (circular) {
                float r = (bounds.left + bounds.right)/2;
                canvas.drawCircle(r, (bounds.top + bounds.bottom)/2, bounds.width()/2, fillPaint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
            }

            // Light colors get a thin black outline so they still stand out against a light
            // background.
            if (Colors.isLight(color)) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(Color.BLACK);
                fillPaint.setStrokeWidth(density);
                if (circular) {
                    float r = (bounds.left + bounds.right)/2;
                    // The circle's radius is reduced by one density unit so the stroke stays
                    // inside the fill's edge.
                    canvas.drawCircle(r, (bounds.top + bounds.bottom)/2, bounds.width()/2 - density, fillPaint);
                } else {
                    canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, fillPaint);
                }
            }
        }
    }

    // History is stored as a comma-separated list of color ints, most recent first.
    private static ArrayList loadHistory(Context context) {
        ArrayList history = new ArrayList();
        // The same file and mode saveHistory writes.
        SharedPreferences pref = context.getSharedPreferences("PREF_COLOR_PICKER_HISTORY", Context.MODE_PRIVATE);
        // An empty or missing value splits to a single empty string, which fails to parse, so the
        // history comes back empty.
        String[] colors = pref.getString("value", "").split(",");
        // Only the first ten entries are read, even if more were stored.
        int n = Math.min(colors.length, MAX_HISTORY_SIZE);
        for (int i = 0; i < n; i++) {
            // An entry that cannot be parsed is skipped without stopping the loop, so one bad
            // entry drops only itself.
            try {
                int color = Integer.parseInt(colors[i]);
                history.add(color);
            } catch (Exception e) {}
        }
        return history;
    }

    /**
     * Puts the color at position 0, removing any earlier copy first so that no color appears
     * twice. It then writes back at most ten entries joined by commas.
     */
    private static void saveHistory(Context context, ArrayList colorHistory, int color) {
        if (!colorHistory.contains(color)) {
            colorHistory.add(0, color);
        } else {
            // The cast to Integer makes this remove the matching value rather than the item at the
            // index equal to the color.
            colorHistory.remove((Integer)color);
            colorHistory.add(0, color);
        }
        SharedPreferences prefs = context.getSharedPreferences("PREF_COLOR_PICKER_HISTORY", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        // The list may hold eleven items after the insert, so only the first ten are written and
        // the oldest is dropped. For example, saving a new color to a full history stores that
        // color plus the nine newest.
        int n = Math.min(colorHistory.size(), MAX_HISTORY_SIZE);
        for (int i = 0; i < n; i++) {
            Integer c = (Integer) colorHistory.get(i);
            sb.append(c);
            if (i < n - 1) {
                sb.append(",");
            }
        }
        // apply() writes the value in the background without blocking the UI thread.
        prefs.edit()
                .putString("value", sb.toString())
                .apply();
    }
}
