package com.android.inputmethod.keyboard.suggestions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.keyboard.internal.KeyboardParams;

/**
 * Spacer key that shows the divider drawable between neighbouring suggestions.
 */
final class MoreSuggestions$Divider extends Key.Spacer
{
    private final Drawable drawable;
    
    public MoreSuggestions$Divider(final KeyboardParams keyboardParams, final Drawable drawable, final int x, final int y, final int width, final int height) {
        super(keyboardParams, x, y, width, height);
        this.drawable = drawable;
    }
    
    @Override
    public final Drawable getIcon(final Context context, final KeyboardIconsSet set, final int alpha) {
        final Drawable drawable = this.drawable;
        // The alpha argument is applied to the drawable. Every
        // divider from build() shares params.dividerDrawable, so this change reaches all of them.
        drawable.setAlpha(alpha);
        return drawable;
    }
}
