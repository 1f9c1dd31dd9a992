/*
 * Reads theme definitions from XML assets in a theme package's Resources and turns them into
 * ExternalThemeObject entries. parseThemePack reads theme_pack.xml only if the root asset listing
 * contains it, returning an empty list otherwise, while parseThemesMapping always opens
 * themes_mapping.xml and throws if it is missing. Both feed parseThemes, which expects a themes
 * root whose theme or pack children carry a themeName and an optional parent attribute and contain
 * leaf elements such as <item name="a" value="b"/>. Any other child of the root is skipped
 * together with all its contents.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemesParser {
    /**
     * With a null namespace, require does not check the namespace and attributes are matched by
     * name alone, which fits the parsers having namespace processing off.
     */
    private static final String namespace = null;

    public static List<ExternalThemeObject> parseThemePack(Context context, Resources manager, PackageInfo pi) throws IOException, XmlPullParserException {
        String filename = "theme_pack.xml";
        // An absent file is a normal case here and yields an empty list rather than an exception.
        boolean hasThemeMapping = Arrays.binarySearch(manager.getAssets().list(""), filename) >= 0;
        if(hasThemeMapping) {
            InputStream in = manager.getAssets().open(filename);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                // Moves to the root start tag, which parseThemes requires to be themes.
                parser.nextTag();
                return parseThemes(context, parser, manager, pi);

            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                in.close();
            }
        }
        return new ArrayList<>();
    }

    public static List<ExternalThemeObject> parseThemesMapping(Context context, Resources manager, PackageInfo pi) throws IOException, XmlPullParserException {
        // Unlike parseThemePack, a missing asset throws from open.
        InputStream in = manager.getAssets().open("themes_mapping.xml");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return parseThemes(context, parser, manager, pi);

        } finally {
            in.close();
        }
    }

    /**
     * Loops over the root's children until its end tag; each child is fully consumed by
     * parseStyleItems or skipElement, so the END_TAG that ends the loop is the root's own.
     */
    private static List<ExternalThemeObject> parseThemes(Context context, XmlPullParser parser, Resources manager, PackageInfo pi) throws IOException, XmlPullParserException {
        List<ExternalThemeObject> entries = new ArrayList<ExternalThemeObject>();

        parser.require(XmlPullParser.START_TAG, namespace, "themes");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                // Only theme and pack tags are parsed, others are skipped
                if (tag.equals("theme") || tag.equals("pack")) {
                    String themeName = parser.getAttributeValue(namespace, "themeName");
                    try {
                        String parentName = parser.getAttributeValue(namespace, "parent");
                        // Without a parent attribute, the default theme's resource id becomes the
                        // parent.
                        int parentId = KeyboardTheme.getDefaultThemeResId(context);
                        if (parentName != null)
                            parentId = KeyboardTheme.getThemeResId(context, parentName);
                        List<ThemesParser$StyleItem> values = parseStyleItems(parser);
                        // An entry needs a non-empty themeName and at least one valid style item;
                        // otherwise it is dropped even though its contents were consumed.
                        if (!TextUtils.isEmpty(themeName) && values.size() > 0) {
                            ExternalThemeObject themeObject = new ExternalThemeObject(themeName, parentId, values, manager, pi.packageName, pi.versionCode);
                            entries.add(themeObject);
                        }
                    } catch (NumberFormatException e) {
                        // A NumberFormatException drops only this entry; parsing of the document
                        // continues.
                        e.printStackTrace();
                    }
                } else {
                    skipElement(parser);
                }
            }
        }
        return entries;
    }

    /**
     * Reads the children of the current theme element and returns on its end tag. Each child must
     * be a leaf: nextTag after its start tag must land on its own end tag, so text or nested
     * elements make require throw. For <item name="a" value="b"/> the result is tag item, name a,
     * value b.
     */
    private static List<ThemesParser$StyleItem> parseStyleItems(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<ThemesParser$StyleItem> entries = new ArrayList<ThemesParser$StyleItem>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                ThemesParser$StyleItem styleItem = new ThemesParser$StyleItem();
                parser.require(XmlPullParser.START_TAG, null, tag);
                styleItem.name = parser.getAttributeValue(null, "name");
                styleItem.value = parser.getAttributeValue(null, "value");
                styleItem.tag = tag;
                parser.nextTag();
                parser.require(XmlPullParser.END_TAG, namespace, tag);

                // A missing name or value attribute reads as null, which isEmpty treats as empty,
                // so such items are dropped.
                boolean skipItem = TextUtils.isEmpty(styleItem.tag) || TextUtils.isEmpty(styleItem.name) || TextUtils.isEmpty(styleItem.value);
                if (!skipItem)
                    entries.add(styleItem);
            }
        }

        return entries;
    }

    /**
     * Skips the current element with a depth counter and stops on its matching end tag; for
     * <x><y/></x> the depth goes 1, 2, 1, 0. Calling it anywhere but on a start tag throws
     * IllegalStateException.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
