/*
 * Draws a round colour swatch, optionally overlaid with a check mark, as the image of an
 * AppCompatImageView. When inflated, the colour, checked state, shape value and white-icon flag
 * come from the NoteMenuColorView styleable attributes. setChecked later rebuilds the drawable
 * with the stored colour.
 */
package com.quadeno.labankey.settings.ui.activity.note.menu;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.customization.Colors;

public class NoteMenuColorView  extends AppCompatImageView {
    private int color;
    private boolean checked;
    private int shape;
    private boolean whiteIcon;

    public NoteMenuColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteMenuColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 is the colour, 1 checked, 2 shape and 3 white icon. The
        // defaults are colour 0, unchecked, shape 0 and a grey icon.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoteMenuColorView, 0, 0);
        color = ta.getColor(0, 0);
        checked = ta.getBoolean (1, false);
        shape = ta.getInt(2, 0);
        whiteIcon = ta.getBoolean(3, false);
        updateDrawable(color, checked);
        ta.recycle();
    }

    private void updateDrawable(int color, boolean checked) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        // Only light fills get a 3-pixel grey outline; other fills are drawn without a stroke.
        if (Colors.isLight(color)) {
            gradientDrawable.setStroke(3, Color.GRAY);
        }
        Drawable drawable = gradientDrawable;
        if (checked) {
            drawable = createLayeredDrawable(gradientDrawable, Colors.isDim(color));
        }
        setImageDrawable(drawable);
    }

    private Drawable createLayeredDrawable(Drawable drawable, boolean isDim) {
        // mutate gives this view its own copy of the icon's state, so the colour filter set below
        // does not change the same icon drawn elsewhere.
        BitmapDrawable checkMark = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_check).mutate();
        checkMark.setGravity(Gravity.CENTER);
        // White check mark on dim colours or when forced by the attribute, grey otherwise
        if (isDim || whiteIcon) {
            checkMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            checkMark.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        // The swatch is layer 0 and the check mark layer 1, so the mark is drawn on top, centred
        // by its gravity.
        Drawable[] layers = new Drawable[2];
        layers[0] = drawable;
        layers[1] = checkMark;
        return new LayerDrawable(layers);
    }

    /**
     * NotePopupMenuView reads this value as the swatch's colour index.
     */
    public final int getShape() {
        return shape;
    }
    public final void setChecked(boolean checked) {
        this.checked = checked;
        updateDrawable(color, checked);
    }
}
