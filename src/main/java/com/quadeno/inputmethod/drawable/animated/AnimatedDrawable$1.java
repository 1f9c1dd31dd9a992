/*
 * Default factory behind AnimatedDrawable.FACTORY that maps an effect name to a concrete animated
 * drawable. Fixed names build their effect directly, and some of them pass the Context along. The
 * two variable names build a drawable configured from the JSON held in the theme object's
 * background-animation parameters. Any other name falls through to the empty drawable.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;

import org.json.JSONException;

final class AnimatedDrawable$1 extends AnimatedDrawable$Factory {
    @Override
    public final AnimatedDrawable create(final Context context, final String name, final ExternalThemeObject themeObject) {
        // TextUtils.isEmpty also covers null, so a null name reaches the empty drawable instead of
        // throwing in the string switch.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "ripple": return new RippleDrawable();
                case "ripple2": return new Ripple2Drawable();
                case "fireworks": return new FireworkDrawable();
                case "bubble": return new BubbleDrawable();
                case "bubble up": return new BubbleUpDrawable();
                case "star": return new StarDrawable(context);
                case "sparkle": return new SparkleDrawable(context);
                case "magic": return new MagicCircleDrawable(context);
                case "heart": return new HeartDrawable(context);
                case "petal": return new PetalDrawable(context);
                case "flash": return new FlashDrawable();
                case "variable": {
                    final VariableAnimatedDrawable drawable = new VariableAnimatedDrawable();
                    try {
                        // If parsing or applying the parameters throws JSONException, the stack
                        // trace is printed and the drawable is still returned.
                        drawable.applyParams(themeObject, themeObject.parseJson(themeObject.getProperty("keyboardBackgroundAnimationParams")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
                case "variableZoomOut": {
                    final VariableZoomOutAnimatedDrawable drawable = new VariableZoomOutAnimatedDrawable();
                    try {
                        drawable.applyParams(themeObject, themeObject.parseJson(themeObject.getProperty("keyboardBackgroundAnimationParams")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
            }
        }
        // Any name without a case lands here, including "Off" from EFFECT_NAMES.
        return new AnimatedDrawable$1$1(this);
    }
}
