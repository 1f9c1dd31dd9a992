/*
 * Exposes a theme defined in another package through the KeyboardTheme type, resolving each styled
 * value when it is asked for. Every getter asks the wrapped ExternalThemeObject for the style item
 * named by the key and checks that the item's tag matches the expected resource type. It then
 * turns the item's value into a resource id in the theme's package, using the theme object's
 * context, and reads the value from those resources. If any step misses (no item, a different tag,
 * or identifier 0), the caller's default comes back unchanged. Drawable lookups are handed to the
 * theme object, which owns the cache.
 */
package com.quadeno.inputmethod.labankey.themes;

import android.graphics.drawable.Drawable;

public class ExternalKeyboardTheme extends KeyboardTheme {
    /**
     * Source of every lookup; getThemeObject hands out this same object, so its drawable cache is
     * shared with those callers.
     */
    private final ExternalThemeObject themeObject;

    public ExternalKeyboardTheme(ExternalThemeObject themeObject) {
        // The name and style resource id come from the external object, and the theme is always
        // constructed as enabled.
        super(themeObject.themeName, themeObject.themeResId, true);
        this.themeObject = themeObject;
    }

    /**
     * Goes through the theme object's cache, so repeated calls for one key can return the same
     * Drawable instance.
     */
    public final Drawable getDrawable(String key) {
        return this.themeObject != null ? this.themeObject.getDrawable(key) : null;
    }

    /**
     * Skips the cache and resolves the resource again on every call.
     */
    public final Drawable loadDrawable(String key) {
        return this.themeObject != null ? this.themeObject.loadDrawable(key) : null;
    }

    public final int getInteger(String key, int defaultValue) {
        int result = defaultValue;
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            // The tag must be "integer"; an item of any other tag under this key yields the
            // default.
            if (item != null && item.tagName.equals("integer")) {
                // getIdentifier returns 0 when the name is not found among that package's integer
                // resources, and the next check treats 0 as absent.
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "integer", themeObject.packageName);
                if (identifier != 0) {
                    result = themeObject.context.getResources().getInteger(identifier);
                }
            }
        }
        return result;
    }

    public final int getColor(String key, int defaultValue) {
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            if (item != null && item.tagName.equals("color")) {
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "color", themeObject.packageName);
                if (identifier != 0) {
                    // The parameter itself is reused as the result, so it is returned as passed
                    // unless a color resolves.
                    defaultValue = themeObject.context.getResources().getColor(identifier);
                }
            }
        }
        return defaultValue;
    }

    // Returns the resource id of the animation, not the loaded animation
    public final int getAnimation(String key, int defaultValue) {
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            // Animations are matched by the generic "item" tag, not by "anim", but are resolved
            // among the anim resources.
            if (item != null && item.tagName.equals("item")) {
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "anim", themeObject.packageName);
                if (identifier != 0) {
                    // The id belongs to the theme's package, so the animation must be loaded from
                    // that package's resources, not the keyboard's own.
                    defaultValue = identifier;
                }
            }
        }
        return defaultValue;
    }

    public final int getDimensionOffset(String key, int defaultValue) {
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            if (item != null && item.tagName.equals("dimen")) {
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "dimen", themeObject.packageName);
                if (identifier != 0) {
                    // A pixel offset truncates toward zero, so a dimen that scales to 10.7px gives
                    // 10 here, while getDimension keeps 10.7.
                    defaultValue = themeObject.context.getResources().getDimensionPixelOffset(identifier);
                }
            }
        }
        return defaultValue;
    }

    public final float getDimension(String key, float defaultValue) {
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            if (item != null && item.tagName.equals("dimen")) {
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "dimen", themeObject.packageName);
                if (identifier != 0) {
                    defaultValue = themeObject.context.getResources().getDimension(identifier);
                }
            }
        }
        return defaultValue;
    }

    public final float getFraction(String key, float defaultValue) {
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            if (item != null && item.tagName.equals("fraction")) {
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "fraction", themeObject.packageName);
                if (identifier != 0) {
                    // With a base and parent base of 1, the fraction is returned as stored, so
                    // "50%" and "50%p" both give 0.5.
                    defaultValue = themeObject.context.getResources().getFraction(identifier, 1, 1);
                }
            }
        }
        return defaultValue;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        if (this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(key);
            if (item != null && item.tagName.equals("bool")) {
                int identifier = themeObject.context.getResources().getIdentifier(item.attrValue, "bool", themeObject.packageName);
                if (identifier != 0) {
                    defaultValue = themeObject.context.getResources().getBoolean(identifier);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Gives callers the context, package name and shared drawable cache behind this theme.
     */
    public final ExternalThemeObject getThemeObject() {
        return this.themeObject;
    }
}
