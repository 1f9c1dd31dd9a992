/*
 * Builds an animated background drawable from an effect name, a Context and a theme object.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;

import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;

public abstract class AnimatedDrawable$Factory {
    public abstract AnimatedDrawable create(Context context, String name, ExternalThemeObject themeObject);
}
