/*
 * Holds the parsed style items of a theme from another package, along with that package's name and
 * a context for reading its resources. Every lookup starts with findStyleItem, a linear search by
 * attribute name, and the matched item's value is then resolved to a resource id in the theme's
 * package. The snapshot name and summary text are resolved once, in the constructor. Drawables are
 * loaded on demand and kept in a small access-ordered cache.
 */
package com.quadeno.inputmethod.labankey.themes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExternalThemeObject {
    public final Context context;
    public final int themeResId;
    public final String themeName;
    private List<ThemesParser.StyleItem> styleItems;
    public final String packageName;
    private LinkedHashMap<String, Drawable> drawableCache;
    public final String snapshotName;
    public final String summary;
    /**
     * Style keys for the emoji tab icons: recents first, then six categories.
     */
    public static final String[] emojiTabIcons = new String[]{"iconEmojiRecentsTab", "iconEmojiCategory1Tab", "iconEmojiCategory2Tab", "iconEmojiCategory3Tab", "iconEmojiCategory4Tab", "iconEmojiCategory5Tab", "iconEmojiCategory6Tab"};

    // The last argument is not used
    public ExternalThemeObject(String themeName, int themeResId, List<ThemesParser.StyleItem> styleItems, Context context, String packageName, int reserved) {
        super();
        this.themeResId = themeResId;
        this.themeName = themeName;
        this.styleItems = styleItems;
        this.context = context;
        this.packageName = packageName;
        // Access-ordered cache that keeps at most 50 drawables
        this.drawableCache = new LinkedHashMap<String, Drawable>(50, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
                // After a put raises the size to 51, the least recently accessed entry is evicted.
                return size() > 50;
            }
        };
        ThemesParser.StyleItem item = this.findStyleItem("snapshot");
        String summaryText = null;
        // The snapshot value is taken without checking the item's tag, unlike the summary, which
        // must be a "string" item that resolves.
        this.snapshotName = item != null ? item.attrValue : null;
        item = this.findStyleItem("themeSummary");
        if (item != null && item.tagName.equals("string")) {
            int identifier = this.context.getResources().getIdentifier(item.attrValue, "string", this.packageName);
            if (identifier != 0) {
                summaryText = this.context.getResources().getString(identifier);
            }
        }

        this.summary = summaryText;
    }

    public final Drawable getDrawable(String key) {
        Drawable drawable;
        if (!this.drawableCache.containsKey(key)) {
            drawable = this.loadDrawable(key);
            // Null results are not stored, so a key with no drawable is resolved again on every
            // call.
            if (drawable != null) {
                this.drawableCache.put(key, drawable);
            }
        } else {
            drawable = this.drawableCache.get(key);
        }

        return drawable;
    }

    public final Drawable loadDrawable(String key) {
        ThemesParser.StyleItem item = this.findStyleItem(key);
        if (item != null && item.tagName.equals("drawable")) {
            int identifier = this.context.getResources().getIdentifier(item.attrValue, "drawable", this.packageName);
            if (identifier != 0) {
                return this.context.getResources().getDrawable(identifier);
            }
        }

        return null;
    }

    /**
     * Returns the first item whose attrName equals name, or null if none does; the tag is not
     * checked here, so callers compare it themselves.
     */
    public final ThemesParser.StyleItem findStyleItem(String name) {
        Iterator<ThemesParser.StyleItem> iterator = this.styleItems.iterator();

        ThemesParser.StyleItem item;
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }

            item = iterator.next();
        } while (!item.attrName.equals(name));

        return item;
    }
}
