/*
 * Adapts an ExternalThemeObject to the KeyboardTheme interface, so the keyboard can ask for
 * drawables, colors, integers, dimensions, fractions, booleans, strings, typefaces and animation
 * ids by style name. Most getters forward to the theme object and fall back to the caller's
 * default, or to null, when the object is absent. The dimension, fraction and animation getters
 * resolve the style item themselves against the object's Resources and resource package. Key
 * backgrounds go through the object's drawable cache, while getDrawable loads a fresh drawable on
 * each call. Typeface lookup is gated by a flag that onSubtypeChanged recomputes on every subtype
 * change.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.android.inputmethod.keyboard.Key;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.customization.CustomizationThemeObject;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemesParser;

/**
 * A keyboard theme that lives outside core keyboard code.
 */
public class ExternalKeyboardTheme extends KeyboardTheme {
    /**
     * Set once from the constructor argument; the constructor dereferences that argument, so a
     * null one throws there.
     */
    private final ExternalThemeObject themeObject;
    /**
     * Read from the theme's "keyMultiBg" bool style at construction; when true, getKeyDrawable
     * first tries a per-key background.
     */
    protected boolean multiBackground = false;
    /**
     * Starts true on API 16 (JELLY_BEAN) and above; onSubtypeChanged later also requires a locale
     * starting with "vi" or "en".
     */
    private boolean typefaceEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    public ExternalKeyboardTheme(ExternalThemeObject object) {
        super(object.themeName, object.themeType, true);
        this.themeObject = object;
        this.multiBackground = object.getBoolean("keyMultiBg", false);
    }

    /**
     * Goes through the theme object's access-ordered cache, so repeated draws reuse one Drawable
     * instance per style name.
     */
    public final Drawable getCachedDrawable(String name) {
        return this.themeObject != null ? this.themeObject.getCachedDrawable(name) : null;
    }

    public final boolean isMultiBackground() {
        return this.multiBackground;
    }

    /**
     * With multi-background on and the key opting in, it looks for a style named "keyBackground_"
     * plus the key code (code 32 gives "keyBackground_32"). It falls back to the shared
     * "keyBackground" when that style is missing or does not resolve.
     */
    public final Drawable getKeyDrawable(Key key) {
        Drawable drawable;
        if(this.multiBackground && key.hasMultiBackground()) {
            drawable = this.getCachedDrawable("keyBackground_" + key.code);
            if(drawable != null) {
                return drawable;
            }
        }

        drawable = this.getCachedDrawable("keyBackground");
        return drawable;
    }

    /**
     * Unlike getCachedDrawable, this loads a new Drawable from resources on every call and does
     * not store it.
     */
    public final Drawable getDrawable(String name) {
        return this.themeObject != null ? this.themeObject.loadDrawable(name) : null;
    }

    public final int getInteger(String name, int defValue) {
        return this.themeObject != null ? this.themeObject.getInteger(name, defValue) : defValue;
    }

    public final int getColor(String name, int defValue) {
        return this.themeObject != null ? this.themeObject.getColor(name, defValue) : defValue;
    }

    /**
     * The style item must have type "item" and name an existing anim resource in the theme
     * package; otherwise defId comes back unchanged.
     */
    public final int getAnimationId(String name, int defId) {
        if(this.themeObject != null) {
            ExternalThemeObject themeobject = this.themeObject;
            ThemesParser.StyleItem item = themeobject.findStyleItem(name);
            if(item != null && item.type.equals("item")) {
                int id = themeobject.resources.getIdentifier(item.value, "anim", themeobject.resourcePackage);
                if(id != 0) {
                    defId = id;
                }
            }
        }
        return defId;
    }

    /**
     * Same lookup as getDimension, but the value is truncated to an integer pixel offset by
     * Resources.getDimensionPixelOffset, so 10.7px gives 10.
     */
    public final int getDimensionOffset(String name, int defValue) {
        if(this.themeObject != null) {
            ExternalThemeObject themeObject = this.themeObject;
            ThemesParser.StyleItem item = themeObject.findStyleItem(name);
            if(item != null && item.type.equals("dimen")) {
                int id = themeObject.resources.getIdentifier(item.value, "dimen", themeObject.resourcePackage);
                if(id != 0) {
                    defValue = themeObject.resources.getDimensionPixelOffset(id);
                }
            }
        }
        return defValue;
    }

    /**
     * Returns the dimension in pixels as a float, already scaled for the display by Resources.
     */
    public final float getDimension(String name, float defValue) {
        if(this.themeObject != null) {
            ExternalThemeObject themeobject = this.themeObject;
            ThemesParser.StyleItem item = themeobject.findStyleItem(name);
            if(item != null && item.type.equals("dimen")) {
                int id = themeobject.resources.getIdentifier(item.value, "dimen", themeobject.resourcePackage);
                if(id != 0) {
                    defValue = themeobject.resources.getDimension(id);
                }
            }
        }
        return defValue;
    }

    public final float getFraction(String name, float defValue) {
        if(this.themeObject != null) {
            ExternalThemeObject themeobject = this.themeObject;
            ThemesParser.StyleItem item = themeobject.findStyleItem(name);
            if(item != null && item.type.equals("fraction")) {
                int id = themeobject.resources.getIdentifier(item.value, "fraction", themeobject.resourcePackage);
                if(id != 0) {
                    // A base and parent base of 1 make both plain and parent-relative (%p)
                    // fractions come out as their raw value, so 25% gives 0.25.
                    defValue = themeobject.resources.getFraction(id, 1, 1);
                }
            }
        }
        return defValue;
    }

    public final boolean getBoolean(String name, boolean defaultValue) {
        return this.themeObject != null ? this.themeObject.getBoolean(name, defaultValue) : defaultValue;
    }

    public final String getString(String name) {
        return this.themeObject != null ? this.themeObject.getString(name) : null;
    }

    /**
     * Returns null while typefaceEnabled is false, so other subtypes and devices below API 16 keep
     * the default font.
     */
    public final Typeface getTypeface(String name) {
        return this.typefaceEnabled?this.themeObject.loadTypeface(name):null;
    }

    public final ExternalThemeObject getThemeObject() {
        return this.themeObject;
    }

    @Override
    public final boolean isExternal() {
        // True only when the wrapped object is a CustomizationThemeObject instance; any other
        // ExternalThemeObject answers false.
        return this.themeObject instanceof CustomizationThemeObject;
    }

    @Override
    public final void onSubtypeChanged(InputMethodSubtype subtype) {
        // Lowercasing makes the prefix test case-insensitive, so "VI_VN" and "vi_vn" both enable
        // typefaces.
        String locale = subtype.getLocale().toLowerCase();
        this.typefaceEnabled = (locale.startsWith("vi") || locale.startsWith("en"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public final boolean isSameAs(KeyboardTheme theme) {
        // Both themes must be ExternalKeyboardTheme and share a name, and their objects must agree
        // on resource package, theme name and version. The same package at a different
        // themeVersion therefore counts as a different theme.
        return theme instanceof ExternalKeyboardTheme && this.name.equals(theme.name) && this.themeObject.isSameTheme(((ExternalKeyboardTheme)theme).themeObject);
    }

    @Override
    public final boolean isVisible() {
        // Delegates to the theme object; the base ExternalThemeObject returns true, and subclasses
        // may override that.
        return this.themeObject.isReusable();
    }
}
