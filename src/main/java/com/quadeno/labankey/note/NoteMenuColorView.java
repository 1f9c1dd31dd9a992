/*
 * Draws a round color swatch as the image of an AppCompatImageView, optionally overlaid with a
 * check mark. The constructor reads color, selected state, style and icon tint from XML and builds
 * the drawable once; setChecked rebuilds it with the same color, so the color read at construction
 * is the only one drawn.
 */
package com.quadeno.labankey.note;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.customization.Colors;

/**
 * Round color swatch that shows a check mark when checked
 */
public class NoteMenuColorView extends AppCompatImageView {

    private int color;
    private boolean selected;
    private int style;
    private boolean lightIcon;

    public NoteMenuColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteMenuColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by their position in the NoteMenuColorView styleable: 0 color, 1
        // selected, 2 style and 3 lightIcon, each defaulting to 0 or false.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.NoteMenuColorView, 0, 0);
        color = styledAttrs.getColor(0, 0);
        selected = styledAttrs.getBoolean(1, false);
        style = styledAttrs.getInt(2, 0);
        lightIcon = styledAttrs.getBoolean(3, false);
        applyColor(color, selected);
        styledAttrs.recycle();
    }

    private void applyColor(int color, boolean selected) {
        Drawable drawable = new GradientDrawable();
        ((GradientDrawable) drawable).setShape(GradientDrawable.OVAL);
        ((GradientDrawable) drawable).setColor(color);
        // Colors.isLight adds a 3px gray outline to the oval, while the separate Colors.isDark
        // test decides whether the check drawn over it is white.
        if (Colors.isLight(color)) {
            ((GradientDrawable) drawable).setStroke(3, Color.GRAY);
        }
        if (selected) {
            setImageDrawable(withCheckIcon(drawable, Colors.isDark(color)));
        } else {
            setImageDrawable(drawable);
        }
    }

    private Drawable withCheckIcon(Drawable base, boolean isNight) {
        Drawable check = getResources().getDrawable(R.drawable.ic_done_black_18dp);
        // mutate keeps the color filter below from changing other drawables loaded from the same
        // resource; the cast needs that resource to be a bitmap.
        check = check.mutate();
        BitmapDrawable bitmap = (BitmapDrawable) check;
        bitmap.setGravity(Gravity.CENTER);
        // The check is white on dark colors or when lightIcon is set, gray otherwise.
        if (isNight || lightIcon) {
            bitmap.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            bitmap.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        // Layer 0 is the circle and layer 1 is the centered check drawn on top of it.
        Drawable[] layers = new Drawable[2];
        layers[0] = base;
        layers[1] = check;
        return new LayerDrawable(layers);
    }

    /**
     * Returns the style attribute as read from XML; drawing does not use it.
     */
    public final int getStyle() {
        return style;
    }

    public final void setChecked(boolean selected) {
        // Rebuilds the whole drawable from the stored color rather than toggling a layer.
        this.selected = selected;
        applyColor(color, selected);
    }
}
