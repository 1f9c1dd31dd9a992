package com.quadeno.labankey.themestore.customization;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.quadeno.inputmethod.labankey.R;

/**
 * Drawables of the theme editor's swatch lists.
 */
public final class CustomThemeUtils {

    private CustomThemeUtils() {
    }

    /**
     * The layers with a centred check mark on top: a white mark over dark colours, a dark mark
     * otherwise.
     */
    public static Drawable buildLayerDrawable(Context context, boolean dark, Drawable... layers) {
        Drawable check = ContextCompat.getDrawable(context,
                dark ? R.drawable.ic_custom_selected_white : R.drawable.ic_custom_selected_dark);
        Drawable[] all = new Drawable[layers.length + (check != null ? 1 : 0)];
        System.arraycopy(layers, 0, all, 0, layers.length);
        if (check == null) {
            return new LayerDrawable(all);
        }
        all[layers.length] = check;
        LayerDrawable layerDrawable = new LayerDrawable(all);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerGravity(layers.length, Gravity.CENTER);
        }
        return layerDrawable;
    }

    /** The selected state of a photo theme swatch. */
    public static Drawable buildSelectedDrawable(Context context, boolean dark, Drawable... layers) {
        return buildLayerDrawable(context, dark, layers);
    }
}
