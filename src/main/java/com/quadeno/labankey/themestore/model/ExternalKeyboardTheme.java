/*
 * Keyboard theme whose values come from an ExternalThemeObject. Each lookup finds the style item
 * named by the key and checks its tag (dimen, fraction, item, color and so on). It then resolves
 * the item's value as a resource name in the theme package, and returns the caller's default when
 * any step fails. Drawables come from the object's cache unless a mutable copy is asked for. A
 * per-key background is used when the theme sets keyMultiBg, and custom typefaces load only while
 * the current subtype's locale starts with vi or en. Many short methods are aliases that forward
 * to these lookups.
 */
package com.quadeno.labankey.themestore.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.Key;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.utils.ThemesParser;

import com.quadeno.labankey.themestore.utils.ThemesParser$StyleItem;
/**
 * Keyboard theme backed by an ExternalThemeObject.
 */
public class ExternalKeyboardTheme extends KeyboardTheme {
    /**
     * The source of every value; the constructor also reads its name and version for the base
     * KeyboardTheme.
     */
    private final ExternalThemeObject themeObject;

    /**
     * Read once at construction from the theme's keyMultiBg bool; false when the theme lacks that
     * item.
     */
    private boolean multiBackground;
    /**
     * Starts true so fonts load before any subtype change; onSubtypeChanged then recomputes it.
     */
    private boolean useCustomTypeface = true;

    public ExternalKeyboardTheme(ExternalThemeObject externalTheme) {
        super(externalTheme.name, externalTheme.version, true);
        themeObject = externalTheme;
        multiBackground = externalTheme.getBoolean("keyMultiBg", false);
    }

    public final ExternalThemeObject getThemeObject() {
        return themeObject;
    }

    public final boolean isValid() {
        return themeObject.isValid();
    }

    @Override
    public final boolean isExternal() {
        // Reports external only when the object is the CustomizationThemeObject subclass; a plain
        // ExternalThemeObject gives false.
        return themeObject instanceof CustomizationThemeObject;
    }

    @Override
    public final boolean isSameTheme(KeyboardTheme other) {
        if (other instanceof ExternalKeyboardTheme) {
            if (this.name.equals(other.name)) {
                return themeObject.isSameTheme(((ExternalKeyboardTheme) other).getThemeObject());
            }
        }
        return false;
    }

    public final boolean hasMultiBackground() {
        return multiBackground;
    }

    /**
     * An item tagged "item" names an anim resource; its id replaces the default only when the
     * lookup finds it, which means a non-zero id.
     */
    public final int getAnimationId(int defaultValue, String key) {
        ExternalThemeObject theme = themeObject;
        if (theme != null) {
            ThemesParser$StyleItem item = theme.findStyleItem(key);
            if (item != null && item.tagName.equals("item")) {
                int resId = theme.resources.getIdentifier(item.attrValue, "anim", theme.packageName);
                if (resId != 0) {
                    defaultValue = resId;
                }
            }

        }
        return defaultValue;
    }
    /**
     * Color, integer and boolean lookups are left to the theme object, which applies the same rule
     * of tag first, then resource name.
     */
    public final int getColor(int defaultValue, String key) {
        return themeObject != null ? themeObject.getColor(defaultValue, key) : defaultValue;
    }

    public final int getCustomizationId() {
        if (themeObject != null && themeObject instanceof CustomizationThemeObject) {
            return ((CustomizationThemeObject) themeObject).getKeyboardBackgroundColor();
        }
        return 0;
    }

    public final int getCustomizationVersion() {
        if (themeObject != null && themeObject instanceof CustomizationThemeObject) {
            return ((CustomizationThemeObject) themeObject).getKeyboardTextColor();
        }
        return 0;
    }

    /**
     * Resources.getDimension returns pixels scaled by the display metrics, for example 8dp on a
     * density of 2 gives 16.0.
     */
    public final float getDimension(String key, float defaultValue) {
        ExternalThemeObject theme = themeObject;
        if (theme != null) {
            ThemesParser$StyleItem item = theme.findStyleItem(key);
            if (item != null && item.tagName.equals("dimen")) {
                int resId = theme.resources.getIdentifier(item.attrValue, "dimen", theme.packageName);
                if (resId != 0) {
                    defaultValue = theme.resources.getDimension(resId);
                }
            }

        }
        return defaultValue;
    }

    public final int getInteger(int defaultValue, String key) {
        return themeObject != null ? themeObject.getInteger(defaultValue, key) : defaultValue;
    }

    /**
     * Base and parent base are both 1, so the raw fraction comes back: a resource of 40% or of
     * 40%p both give 0.4.
     */
    public final float getFraction(String key, float defaultValue) {
        ExternalThemeObject theme = themeObject;
        if (theme != null) {
            ThemesParser$StyleItem item = theme.findStyleItem(key);
            if (item != null && item.tagName.equals("fraction")) {
                int resId = theme.resources.getIdentifier(item.attrValue, "fraction", theme.packageName);
                if (resId != 0) {
                    defaultValue = theme.resources.getFraction(resId, 1, 1);
                }
            }
        }
        return defaultValue;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return themeObject != null ? themeObject.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * getDimensionPixelOffset truncates to whole pixels, so 3.7px gives 3.
     */
    public final int getKeyPreviewOffset(int defaultValue) {
        ExternalThemeObject theme = themeObject;
        if (theme != null) {
            ThemesParser$StyleItem item = theme.findStyleItem("keyPreviewOffset");
            if (item != null && item.tagName.equals("dimen")) {
                int resId = theme.resources.getIdentifier(item.attrValue, "dimen", theme.packageName);
                if (resId != 0) {
                    defaultValue = theme.resources.getDimensionPixelOffset(resId);
                }
            }
        }
        return defaultValue;
    }

    /**
     * With keyMultiBg set, a key that has its own background and code 32 first tries
     * keyBackground_32; if the theme has no such drawable, it uses the shared keyBackground like
     * every other key.
     */
    public final Drawable getKeyBackground(Key key) {
        if (multiBackground && key.hasOwnBackground()) {
            Drawable keyBg = getDrawable("keyBackground_" + key.code);
            if (keyBg != null) {
                return keyBg;
            }
        }
        return getDrawable("keyBackground");
    }

    /**
     * Returns the cached instance shared by every caller of the same key; getMutableDrawable skips
     * the cache and loads a newly mutated drawable on each call.
     */
    public final Drawable getDrawable(String key) {
        return themeObject != null ? themeObject.getDrawableCached(key) : null;
    }

    public final Drawable getMutableDrawable(String key) {
        return themeObject != null ? themeObject.getDrawable(key) : null;
    }

    public final String getString(String key) {
        return themeObject != null ? themeObject.getString(key) : null;
    }

    @Override
    public final void onSubtypeChanged(InputMethodSubtype subtype) {
        // A locale of "vi_VN" or "en_US" keeps custom fonts on; "fr_FR" turns them off until the
        // next subtype change.
        String lowerLocale = subtype.getLocale().toLowerCase();
        useCustomTypeface = lowerLocale.startsWith("vi") || lowerLocale.startsWith("en");
    }

    /**
     * The key's string item is a path inside the theme package's assets; the result is null when
     * custom fonts are off, the key has no string item, or the asset cannot be loaded.
     */
    public final Typeface loadTypeface(String key) {
        if (useCustomTypeface) {
            try {
                String fontPath = themeObject.getString(key);
                if (!TextUtils.isEmpty(fontPath)) {
                    return Typeface.createFromAsset(themeObject.resources.getAssets(), fontPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // The names the keyboard views, settings screens and sound player use for the lookups above.

    public final int getInt(int defaultValue, String key) {
        return getInteger(defaultValue, key);
    }

    /**
     * Same integer lookup as the overload above, with the arguments in the other order.
     */
    public final int getInt(String key, int defaultValue) {
        return getInteger(defaultValue, key);
    }

    /**
     * A number of the theme: a dimension, a fraction or a plain value (an item whose value is a
     * number); defaultValue when the theme has none.
     */
    public final float getFloat(String key, float defaultValue) {
        // A "dimen" item goes through getDimension and a "fraction" item through getFraction; any
        // other tag is parsed as a number, so a value of "1.5" gives 1.5 and a non-numeric value
        // gives the default.
        if (themeObject == null) {
            return defaultValue;
        }
        ThemesParser$StyleItem item = themeObject.findStyleItem(key);
        if (item == null) {
            return defaultValue;
        }
        if ("dimen".equals(item.tagName)) {
            return getDimension(key, defaultValue);
        }
        if ("fraction".equals(item.tagName)) {
            return getFraction(key, defaultValue);
        }
        try {
            return Float.parseFloat(item.attrValue);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public final Typeface getTypeface(String key) {
        return loadTypeface(key);
    }

    public final Drawable getPreviewDrawable(String key) {
        return getMutableDrawable(key);
    }

    public final Drawable findDrawable(String key) {
        return getMutableDrawable(key);
    }

    public final int adjustPreviewOffset(int defaultValue) {
        return getKeyPreviewOffset(defaultValue);
    }

    public final int getPreviewOffset(int defaultValue) {
        return getKeyPreviewOffset(defaultValue);
    }

    public final String getProperty(String key) {
        return getString(key);
    }

    public final String getAttribute(String key) {
        return getString(key);
    }

    public final String getThemeString(String key) {
        return getString(key);
    }
}
