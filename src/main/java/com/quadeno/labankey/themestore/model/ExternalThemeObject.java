/*
 * Resolves a theme's named values against another package's Resources. styleItems is a list of
 * parsed entries, each with an attribute name, a tag and a value. Every typed getter finds the
 * first entry with the key, requires the matching tag, and looks the value up as a resource name
 * of that type in packageName. When any step fails, it falls back to the default, or to null.
 * Drawables can be kept in a cache of at most 50 entries ordered by access. snapshot and
 * themeSummary are resolved once, in the constructor.
 */
package com.quadeno.labankey.themestore.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quadeno.labankey.themestore.utils.ThemesParser;

import com.quadeno.labankey.themestore.utils.ThemesParser$StyleItem;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Theme data resolved from style items against the resources of a package.
 */
public class ExternalThemeObject {
    public final String name;
    public final int version;
    public final List styleItems;
    /** The theme's style items (the keyboard's icon set reads them under this name). */
    public final List attributes;
    public final Resources resources;
    public final String packageName;
    public final String snapshot;
    public final String themeSummary;
    public final int packageId;

    private LinkedHashMap<String, Drawable> drawableCache;

    public ExternalThemeObject(String name, int version, ArrayList styleItems, Resources resources, String packageName, int packageId) {
        this.version = version;
        this.name = name;
        this.styleItems = styleItems;
        // attributes and styleItems refer to the same list, so both names see the same items.
        attributes = styleItems;
        this.resources = resources;
        this.packageName = packageName;
        this.packageId = packageId;

        // The third argument true makes the map access-ordered, so once it holds more than 50
        // entries it drops the one used longest ago; the 51st distinct key evicts the least
        // recently read drawable.
        drawableCache = new LinkedHashMap<String, Drawable>(50, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > 50;
            }
        };

        // Must run after styleItems and resources are assigned, since both lookups read them;
        // snapshot keeps the raw item value, while themeSummary is resolved through getString and
        // stays null unless the item is tagged string and its resource exists.
        ThemesParser$StyleItem snapshotItem = findStyleItem("snapshot");
        snapshot = snapshotItem != null ? snapshotItem.attrValue : null;
        themeSummary = getString("themeSummary");
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Equal only when package name, theme name and package id all match; the version is not
     * compared.
     */
    public boolean isSameTheme(ExternalThemeObject target) {
        return packageName.equals(target.packageName) && name.equals(target.name) && packageId == target.packageId;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        ThemesParser$StyleItem item = findStyleItem(key);
        if (item != null && item.tagName.equals("bool")) {
            int resId = resources.getIdentifier(item.attrValue, "bool", packageName);
            if (resId != 0) {
                defaultValue = resources.getBoolean(resId);
            }
        }
        return defaultValue;
    }

    public int getColor(int defaultValue, String key) {
        ThemesParser$StyleItem item = findStyleItem(key);
        if (item != null && item.tagName.equals("color")) {
            int resId = resources.getIdentifier(item.attrValue, "color", packageName);
            if (resId != 0) {
                defaultValue = resources.getColor(resId);
            }
        }

        return defaultValue;
    }

    /**
     * On a miss the drawable is loaded, and if the key has none, its fallback key is tried, for
     * example language_switch_key_on_kb falls back to language_switch_key. Only non-null results
     * are stored, so a missing drawable is looked up again on every call, while a found one is the
     * same instance for every caller.
     */
    public final Drawable getDrawableCached(String key) {
        Drawable drawable;
        if (!drawableCache.containsKey(key)) {
            drawable = getDrawable(key);
            if (drawable == null && fallbackKeys.containsKey(key)) {
                drawable = getDrawable(fallbackKeys.get(key));
            }
            if (drawable != null) {
                drawableCache.put(key, drawable);
            }
        } else {
            drawable = drawableCache.get(key);
        }
        return drawable;
    }

    public Drawable getDrawable(String key) {
        Drawable drawable = null;
        ThemesParser$StyleItem item = findStyleItem(key);
        if (item != null && item.tagName.equals("drawable")) {
            int resId = resources.getIdentifier(item.attrValue, "drawable", packageName);
            if (resId != 0) {
                // mutate() gives this drawable its own state, so changes such as alpha or tint do
                // not spread to other drawables loaded from the same resource.
                drawable = resources.getDrawable(resId).mutate();
            }
        }

        return drawable;
    }

    public int getInteger(int defaultValue, String key) {
        ThemesParser$StyleItem item = findStyleItem(key);
        if (item != null && item.tagName.equals("integer")) {
            int resId = resources.getIdentifier(item.attrValue, "integer", packageName);
            if (resId != 0) {
                defaultValue = resources.getInteger(resId);
            }
        }

        return defaultValue;
    }

    /**
     * Linear scan in list order, so when names repeat the first entry wins; every item's attrName
     * is dereferenced, so none may be null.
     */
    public final ThemesParser$StyleItem findStyleItem(String key) {
        for (ThemesParser$StyleItem aItem : (List<ThemesParser$StyleItem>) styleItems) {
            if (aItem.attrName.equals(key)) {
                return aItem;
            }
        }
        return null;
    }

    public String getString(String key) {
        String ret = null;
        ThemesParser$StyleItem item = findStyleItem(key);
        if (item != null && item.tagName.equals("string")) {
            int id = resources.getIdentifier(item.attrValue, "string", packageName);
            if (id != 0) {
                ret = resources.getString(id);
            }
        }
        return ret;
    }

    /**
     * Reads the whole asset and decodes it with the platform's default charset; on an IOException
     * it returns an empty string.
     */
    public final String readAssetText(String assetPath) {
        String text = "";
        try {
            InputStream is = resources.getAssets().open(assetPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);
        } catch (IOException e) {
            // the asset file can't be read
        }
        return text;
    }

    /**
     * Maps a drawable key to the key that is tried when the first has no drawable;
     * getDrawableCached is the only reader.
     */
    private static HashMap<String, String> fallbackKeys;

    static {
        fallbackKeys = new HashMap<>();
        fallbackKeys.put("language_switch_key_on_kb", "language_switch_key");
    }

    /** The emoji palette's tab icons, by category. */
    public static final String[] EMOJI_TAB_ICON_KEYS = new String[]{"iconEmojiRecentsTab_v2", "iconEmojiCategory1Tab_v2", "iconEmojiCategory2Tab_v2", "iconEmojiCategory3Tab_v2", "iconEmojiCategory4Tab_v2", "iconEmojiCategory5Tab_v2", "iconEmojiCategory6Tab_v2", "iconEmojiCategory7Tab_v2"};
    /** The toolbar's tab icons: theme, settings, note, search, selection. */
    public static final String[] TAB_ICON_KEYS = new String[]{"iconThemeTab", "iconSettingTab", "iconNoteTab", "iconSearchTab", "iconSelectionTab"};
    /** The same toolbar icons, as the note button reads them (index 2 is the note icon). */
    public static final String[] DRAWABLE_KEYS = TAB_ICON_KEYS;
}
