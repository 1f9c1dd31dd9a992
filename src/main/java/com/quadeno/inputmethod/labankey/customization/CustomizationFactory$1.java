/*
 * A drawable whose draw does nothing, shared by CustomizationFactory as the result for a button
 * with nothing visible.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;

final class CustomizationFactory$1 extends BoringDrawable {
    CustomizationFactory$1() {
    }

    @Override
    public final void draw(@NonNull Canvas c) {
    }
}
