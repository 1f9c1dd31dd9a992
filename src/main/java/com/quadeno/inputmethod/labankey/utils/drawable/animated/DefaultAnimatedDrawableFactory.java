/*
 * Maps an animation name to a new drawable. Empty or unknown names, "Off" included, give an
 * EmptyAnimatedDrawable. Fixed names give their particle drawables, some of them built with the
 * Context. The two variable names load their parameters from the theme.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import org.json.JSONException;

/**
 * Default animated drawable factory.
 *
 */
/* package */ class DefaultAnimatedDrawableFactory extends AnimatedDrawable.Factory {
    @Override
    public final AnimatedDrawable create(Context context, String animationName, ExternalThemeObject theme) {
        if (TextUtils.isEmpty(animationName)) {
            return new EmptyAnimatedDrawable();
        }

        // Matching is exact and case-sensitive, so "Ripple" falls to the default.
        switch (animationName) {
            case "ripple":
                return new RippleDrawable();
            case "ripple2":
                return new Ripple2Drawable();
            case "fireworks":
                return new FireworkDrawable();
            case "bubble":
                return new BubbleDrawable();
            case "bubble up":
                return new BubbleUpDrawable();
            case "star":
                return new StarDrawable(context);
            case "sparkle":
                return new SparkleDrawable(context);
            case "magic":
                return new MagicCircleDrawable(context);
            case "heart":
                return new HeartDrawable(context);
            case "petal":
                return new PetalDrawable(context);
            // theme must be non-null here. The asset named by the theme's
            // keyboardBackgroundAnimationParams string is read and handed to loadConfig. On a
            // JSONException the stack trace is printed and the drawable is returned anyway.
            case "variable":
                VariableAnimatedDrawable temp = new VariableAnimatedDrawable();
                try {
                    temp.loadConfig(theme, theme.readAssetText(theme.getString("keyboardBackgroundAnimationParams")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return temp;
            // Same loading as "variable", for the zoom-out drawable.
            case "variableZoomOut":
            	VariableZoomOutAnimatedDrawable temp1 = new VariableZoomOutAnimatedDrawable();
            	try {
                    temp1.loadConfig(theme, theme.readAssetText(theme.getString("keyboardBackgroundAnimationParams")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            	return temp1;
            case "flash":
                return new FlashDrawable();
            default:
                return new EmptyAnimatedDrawable();
        }
    }
}
