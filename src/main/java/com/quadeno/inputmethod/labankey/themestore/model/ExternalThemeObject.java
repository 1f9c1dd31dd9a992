/*
 * Holds one theme's parsed style items together with the Resources and package name they resolve
 * against. Each typed getter finds the first style item with the given name and requires its
 * declared type to match the resource kind. It then looks up the item's value as a resource name
 * in that package, returning the caller's default (or null) when any step fails. Drawables can be
 * loaded fresh or through a bounded, access-ordered cache. The constructor itself runs lookups for
 * the "snapshot" and "themeSummary" styles, so the style list and resources it receives must
 * already be usable.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.utils.ThemesParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

public class ExternalThemeObject {
    public final String themeName;
    public final List<ThemesParser.StyleItem> styleItems;
    public final Resources resources; // used for retrieving drawables etc
    public final String resourcePackage;
    public final int themeVersion;
    public final int themeType;
    /**
     * Capped at 50 entries by ExternalThemeObjectCache, which evicts the least recently accessed
     * drawable first.
     */
    private LinkedHashMap<String, Drawable> drawableCache;

    public final String snapshotPath;
    public final String summary;

    public ExternalThemeObject(String id, int type, List<ThemesParser.StyleItem> styles, Resources resources, String packageName, int version) {
        this.themeType = type;
        this.themeName = id;
        this.styleItems = styles;
        this.resources = resources;
        this.resourcePackage = packageName;
        this.themeVersion = version;
        this.drawableCache = new ExternalThemeObjectCache(this);

        // The snapshot style value is kept as the raw string, not resolved as a resource, and is
        // null when the style is absent.
        ThemesParser.StyleItem styleItemx = findStyleItem("snapshot");
        this.snapshotPath = styleItemx != null ? styleItemx.value : null;

        // Runs after styleItems, resources and resourcePackage are assigned, because getString
        // depends on all three.
        this.summary = getString("themeSummary");
    }

    /**
     * Reads a whole asset from the theme package into a String using the platform default charset;
     * on IOException it returns the empty string.
     */
    public final String readAsset(String assetName) {
        String content = "";
        try {
            InputStream stream = resources.getAssets().open(assetName);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            content = new String(buffer);
        } catch (IOException ignored) {}

        return content;
    }

    /**
     * The named style must resolve to a string resource holding an asset path, which is then
     * loaded as a font. A missing style, an empty path or any exception yields null.
     */
    public final Typeface loadTypeface(String name) {
        Typeface typeface = null;
        try {
            String fontName = getString(name);
            if (!TextUtils.isEmpty(fontName)) {
                typeface = Typeface.createFromAsset(resources.getAssets(), fontName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * On a miss the drawable is loaded and stored, but a null result is not stored, so a missing
     * style is looked up again on every call. On a hit, get marks the entry as recently used in
     * this access-ordered map.
     */
    public final Drawable getCachedDrawable(String name) {
        Drawable drawable;
        if (!this.drawableCache.containsKey(name)) {
            drawable = this.loadDrawable(name);
            if (drawable != null) {
                this.drawableCache.put(name, drawable);
            }
        } else {
            drawable = this.drawableCache.get(name);
        }
        return drawable;
    }

    public Drawable loadDrawable(String name) {
        ThemesParser.StyleItem styleItem = findStyleItem(name);
        if(styleItem != null && styleItem.type.equals("drawable")) {
            // getIdentifier returns 0 when no drawable of that name exists in resourcePackage, so
            // 0 is treated as not found here and in the other getters.
            int id = resources.getIdentifier(styleItem.value, "drawable", resourcePackage);
            if(id != 0) {
                return resources.getDrawable(id);
            }
        }

        return null;
    }

    public int getInteger(String name, int defValue) {
        int value = defValue;
        ThemesParser.StyleItem styleItem = findStyleItem(name);
        if(styleItem != null && styleItem.type.equals("integer")) {
            int id = resources.getIdentifier(styleItem.value, "integer", resourcePackage);
            if(id != 0) {
                value = resources.getInteger(id);
            }
        }

        return value;
    }

    public int getColor(String name, int defValue) {
        int color = defValue;
        ThemesParser.StyleItem styleItem = findStyleItem(name);
        if(styleItem != null && styleItem.type.equals("color")) {
            int id = resources.getIdentifier(styleItem.value, "color", resourcePackage);
            if(id != 0) {
                color = resources.getColor(id);
            }
        }

        return color;
    }

    public final boolean getBoolean(String name, boolean defValue) {
        boolean value = defValue;
        ThemesParser.StyleItem item = findStyleItem(name);
        if (item != null && item.type.equals("bool")) {
            int id = resources.getIdentifier(item.value, "bool", resourcePackage);
            if(id != 0) {
                value = resources.getBoolean(id);
            }
        }

        return value;
    }

    public String getString(String name) {
        String result = null;
        ThemesParser.StyleItem styleItem = findStyleItem(name);
        if(styleItem != null && styleItem.type.equals("string")) {
            int id = resources.getIdentifier(styleItem.value, "string", resourcePackage);
            if(id != 0) {
                result = resources.getString(id);
            }
        }

        return result;
    }

    /**
     * A linear scan that returns the first match, so with duplicate names the earliest item in the
     * list wins; returns null when the name is absent.
     */
    public final ThemesParser.StyleItem findStyleItem(String styleName) {
        for (ThemesParser.StyleItem styleItem : styleItems) {
            if (styleItem.name.equals(styleName)) {
                return styleItem;
            }
        }

        return null;
    }

    public boolean isReusable() {
        return true;
    }

    /**
     * Identity is package, theme name and version; if any of the three differ, the themes are
     * distinct.
     */
    public boolean isSameTheme(ExternalThemeObject object) {
        return this.resourcePackage.equals(object.resourcePackage) && this.themeName.equals(object.themeName) && this.themeVersion == object.themeVersion;
    }

    /**
     * Style names for the emoji tab icons: a recents tab followed by seven category tabs.
     */
    public static final String[] emojiTabIcons = new String[]{"iconEmojiRecentsTab_v2", "iconEmojiCategory1Tab_v2", "iconEmojiCategory2Tab_v2", "iconEmojiCategory3Tab_v2", "iconEmojiCategory4Tab_v2", "iconEmojiCategory5Tab_v2", "iconEmojiCategory6Tab_v2", "iconEmojiCategory7Tab_v2"};
    /**
     * Style names for the five main tab icons.
     */
    public static final String[] mainTabIcons = new String[]{"iconThemeTab", "iconSettingTab", "iconNoteTab", "iconSearchTab", "iconSelectionTab"};
}
