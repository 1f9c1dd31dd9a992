/*
 * Reads theme definitions from the XML assets of an external theme package. Two files are read:
 * themes_mapping.xml, which must exist, and theme_pack.xml, which is optional. Both have a root
 * <themes> whose <theme> or <pack> children hold flat style elements with name and value
 * attributes. parseThemes walks those children, calls parseStyleItems for each entry, and builds
 * one ExternalThemeObject per valid entry with the package's name and version code. Unknown
 * elements and invalid entries are skipped without ending the parse.
 */
package com.quadeno.labankey.themestore.utils;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemesParser {
    /**
     * Parses the themes declared in the package's themes_mapping.xml asset.
     *
     * @return list of {@link ExternalThemeObject}
     */
    public static ArrayList parseThemesMapping(final Resources pkgResources, PackageInfo pkgInfo)
            throws IOException, XmlPullParserException {
        InputStream in = pkgResources.getAssets().open("themes_mapping.xml");

        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, attributes are looked up with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag moves to the root start tag, which parseThemes then requires to be <themes>.
            parser.nextTag();
            return parseThemes(parser, pkgResources, pkgInfo);
        } finally {
            in.close();
        }
    }

    public static ArrayList parseThemePack(final Resources pkgResources,
                                           final PackageInfo pkgInfo)
            throws IOException, XmlPullParserException {
        // Check file exists or not!
        String[] asset = pkgResources.getAssets().list("");
        // When the file is absent, an empty list is returned instead of the IOException that
        // parseThemesMapping would throw.
        if (Arrays.binarySearch(asset, "theme_pack.xml") >= 0) {
            InputStream in = pkgResources.getAssets().open("theme_pack.xml");

            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                parser.nextTag();
                return parseThemes(parser, pkgResources, pkgInfo);
            } finally {
                in.close();
            }
        }

        return new ArrayList();
    }

    private static ArrayList parseThemes(XmlPullParser parser, final Resources pkgResources,
                                         final PackageInfo pkgInfo)
            throws IOException, XmlPullParserException {
        final ArrayList<ExternalThemeObject> themes = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "themes");

        // Each child is consumed completely, through its own end tag, so the first END_TAG seen at
        // this level is the root's and ends the loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if (!name.equals("theme") && !name.equals("pack")) {
                // skip the whole unknown element
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    throw new IllegalStateException();
                }
                // The depth counter skips the whole subtree. Example: for <x><y/></x>, y's start
                // raises depth to 2, y's end lowers it to 1, and x's end brings it to 0.
                int depth = 1;
                while (depth != 0) {
                    switch (parser.next()) {
                        case XmlPullParser.END_TAG:
                            --depth;
                            break;
                        case XmlPullParser.START_TAG:
                            ++depth;
                            break;
                        default:
                    }
                }
                continue;
            }
            final String attrThemeName = parser.getAttributeValue(null,
                    "themeName");
            try {
                final String parentName = parser.getAttributeValue(
                        null, "parent");
                final int parentResId;
                // Without a parent attribute, the default theme's title resource is used as the
                // parent.
                if (parentName != null) {
                    KeyboardTheme parentTheme = KeyboardTheme.findByName(parentName);
                    parentResId = parentTheme.titleResId;
                } else {
                    parentResId = R.string.default_theme;
                }
                // Reads the element's children up to and including its end tag, so parsing resumes
                // at the next sibling.
                final ArrayList<ThemesParser$StyleItem> options = parseStyleItems( parser);

                // do not add invalid theme to list
                if (!TextUtils.isEmpty(attrThemeName) && options.size() > 0) {
                    final ExternalThemeObject themeObj = new ExternalThemeObject(attrThemeName,
                            parentResId, options, pkgResources, pkgInfo.packageName,
                            pkgInfo.versionCode);
                    themes.add(themeObj);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return themes;
    }

    /**
     * The parser must sit on the parent's start tag. Each child must be a single element with no
     * nested elements or non-whitespace text, otherwise nextTag or require throws
     * XmlPullParserException. Example: <color name="a" value="b"/> becomes tagName "color",
     * attrName "a", attrValue "b".
     */
    public static ArrayList parseStyleItems(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        final ArrayList<ThemesParser$StyleItem> items = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            final String tagName = parser.getName();
            final ThemesParser$StyleItem item = new ThemesParser$StyleItem();


            parser.require(XmlPullParser.START_TAG, null, tagName);

            // Get element attribute
            item.attrName = parser.getAttributeValue(null, "name");
            item.attrValue = parser.getAttributeValue(null, "value");
            item.tagName = tagName;
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, tagName);

            // Do not add item if attrName or attrValue or tagName is invalid
            if (!(TextUtils.isEmpty(item.tagName) || TextUtils.isEmpty(item.attrName) || TextUtils.isEmpty(item.attrValue))) {
                items.add(item);
            }
        }

        return items;
    }
}
