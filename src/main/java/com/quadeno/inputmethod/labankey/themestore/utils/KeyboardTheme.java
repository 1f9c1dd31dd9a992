/*
 * Resolves keyboard themes from a fixed table of built-in themes, each a name, a style resource id
 * and a customizable flag, and from ThemeId records. fromThemeId picks a source by the ThemeId's
 * package name. It can load a user customization or a theme pack from CustomizationDb, or find a
 * built-in theme by name. Otherwise it parses an external theme from another installed package or
 * from an APK archive on disk. getThemeResId and fromThemeId fall back to the default when nothing
 * matches. The default is themes[1] on a preload install and themes[0] otherwise, so the first two
 * array entries must keep their order.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.LabanKeyApp;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.CustomizationThemeObject;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;

import java.util.HashMap;
import java.util.List;

public class KeyboardTheme implements SubtypeManager.SubtypeChangedListener {
    public final String name;
    public final int themeResId;
    public final boolean customizable;

    public KeyboardTheme(String name, int themeId, boolean customizable) {
        this.name = name;
        this.themeResId = themeId;
        this.customizable = customizable;
    }

    /**
     * Compares names only, so blackTheme() and themes[5] count as the same theme; a null argument
     * throws NullPointerException.
     */
    public boolean isSameAs(KeyboardTheme theme) {
        return this.name.equals(theme.name);
    }

    /**
     * Public mutable name-to-id map filled by the static block when the class loads; the lookups
     * in this class read the themes array, not this map.
     */
    public static HashMap<String, Integer> themeResIds = new HashMap<>();
    static {
        themeResIds.put("labanV2", 2131231829);
        themeResIds.put("laban", 2131231824);
        themeResIds.put("labanblack", 2131231821);
        themeResIds.put("swift", 2131231833);
        themeResIds.put("silver", 2131231832);
        themeResIds.put("l", 2131231830);
        themeResIds.put("light", 2131231831);
        themeResIds.put("ios7", 2131231826);
        themeResIds.put("winphone", 2131231822);
        themeResIds.put("ics", 2131231825);
        themeResIds.put("kitkat", 2131231828);
        themeResIds.put("sense5", 2131231823);
        themeResIds.put("ios6", 2131231827);
        themeResIds.put("wood", 2131231834);
    }

    /**
     * Exact, case-sensitive linear scan of the built-in array: "wood" returns the wood entry's id,
     * while "Wood", null or an external theme name returns getDefaultThemeResId.
     */
    public static int getThemeResId(Context context, final String themeName) {
        for (KeyboardTheme theme : themes) {
            if (theme.name.equals(themeName)) {
                return theme.themeResId;
            }
        }
        return getDefaultThemeResId(context);
    }

    /**
     * Returns the array position, e.g. 0 for "labanV2" and 7 for "wood", or -1 when no built-in
     * theme has that name; unlike getThemeResId it never substitutes a default.
     */
    public static int indexOfTheme(final String themeName) {
        for (int i = 0, n = themes.length; i < n; i++) {
            if (themes[i].name.equals(themeName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The customization and theme pack package names are tested before the empty-package test, and
     * any other package name is treated as an external theme package.
     */
    public static KeyboardTheme fromThemeId(Context context, ThemeId themeId) {
        if (CustomizationThemeObject.customizationPackageName.equals(themeId.packageName)) {
            // The themeId must be a numeric share id here; Long.parseLong throws
            // NumberFormatException, which this branch does not catch, so it reaches the caller.
            long shareId = Long.parseLong(themeId.themeId);
            CustomizationDb db = CustomizationDb.getInstance(context);
            CustomizationInfo customizationInfo = db.customizations.getById(shareId, false);
            if (customizationInfo != null) {
                return new ExternalKeyboardTheme(new CustomizationThemeObject(context, customizationInfo));
            }
            return getDefaultTheme(context);

        }
        if (ThemePackInfo.PACKAGE_NAME.equals(themeId.packageName)) {
            long shareId = Long.parseLong(themeId.themeId);
            CustomizationDb db = CustomizationDb.getInstance(context);
            ThemePackInfo themePackInfo = db.themePacks.getThemePack(shareId);
            if (themePackInfo != null) {
                // A stored theme pack can still produce no theme, so a null from toKeyboardTheme
                // also falls back to the default.
                KeyboardTheme theme = themePackInfo.toKeyboardTheme(context);
                return theme != null ? theme : getDefaultTheme(context);
            }
            return getDefaultTheme(context);
        }
        // An empty package name means themeId holds a built-in theme name; if nothing matches,
        // control falls through to the default at the end.
        if (TextUtils.isEmpty(themeId.packageName)) {
            for (KeyboardTheme theme : themes) {
                if (TextUtils.equals(theme.name, themeId.themeId)) {
                    return theme;
                }
            }
        } else {
            // Any failure in this block ends in the default theme after the stack trace is
            // printed, e.g. an unknown package or a null result from getPackageArchiveInfo.
            try {
                Resources res;
                PackageInfo packageInfo;

                PackageManager pm = context.getPackageManager();

                // Without an archive path the theme comes from an installed package. Otherwise the
                // APK is read in place, and sourceDir and publicSourceDir are pointed at the file
                // so getResourcesForApplication can load its resources.
                if (TextUtils.isEmpty(themeId.archivePath)) {
                    res = context.createPackageContext(themeId.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                    packageInfo = pm.getPackageInfo(themeId.packageName, PackageManager.GET_META_DATA);
                } else {
                    packageInfo = pm.getPackageArchiveInfo(themeId.archivePath, Context.CONTEXT_IGNORE_SECURITY);
                    ApplicationInfo ai = packageInfo.applicationInfo;
                    ai.sourceDir = themeId.archivePath;
                    ai.publicSourceDir = themeId.archivePath;
                    res = pm.getResourcesForApplication(ai);
                }

                if (packageInfo != null && res != null) {
                    List<ExternalThemeObject> themes = ThemesParser.parseThemesMapping(context, res, packageInfo);
                    // The shuffle id matches no single entry; the whole parsed list goes to the
                    // Shuffler and its result is wrapped.
                    if (ThemePackInfo.SHUFFLE_THEME_ID.equals(themeId.themeId)) {
                        return new ExternalKeyboardTheme(ThemePackInfo.Shuffler.shuffle(context, themes));
                    }
                    for (ExternalThemeObject t : themes) {
                        if (TextUtils.equals(t.id, themeId.themeId)) {
                            return new ExternalKeyboardTheme(t);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getDefaultTheme(context);
    }

    public static int getDefaultThemeResId(Context context) {
        // Returns the same ids as themes[1] (swift) and themes[0] (labanV2), so it stays in step
        // with getDefaultTheme only while those entries keep their ids and positions.
        return LabanKeyApp.isPreloadInstall(context) ? 2131886340 : 2131886339;
    }

    public static KeyboardTheme getDefaultTheme(Context context) {
        return LabanKeyApp.isPreloadInstall(context) ? themes[1] : themes[0];
    }

    /**
     * Positions matter to getDefaultTheme and indexOfTheme; only sense5 and winphone are marked
     * not customizable.
     */
    public static final KeyboardTheme[] themes = {
            new KeyboardTheme("labanV2", 2131886339, true),
            new KeyboardTheme("swift", 2131886340, true),
            new KeyboardTheme("silver", 2131886343, true),
            new KeyboardTheme("laban", 2131886338, true),
            new KeyboardTheme("sense5", 2131886342, false),
            new KeyboardTheme("labanblack", 2131886331, true),
            new KeyboardTheme("winphone", 2131886344, false),
            new KeyboardTheme("wood", 2131886345, true),
            new KeyboardTheme("light", 2131886341, true),
            new KeyboardTheme("l", 2131886337, true),
            new KeyboardTheme("ios7", 2131886334, true),
            new KeyboardTheme("ios6", 2131886333, true),
            new KeyboardTheme("ics", 2131886335, true),
            new KeyboardTheme("kitkat", 2131886336, true),
    };

    /**
     * Builds a new instance on each call; it matches themes[5] under isSameAs but is a different
     * object.
     */
    public static KeyboardTheme blackTheme() {
        return new KeyboardTheme("labanblack", 2131886331, true);
    }

    /**
     * Built-in themes report false; fromThemeId wraps external and customization themes in
     * ExternalKeyboardTheme.
     */
    public boolean isExternal() {
        return false;
    }

    /**
     * Built-in themes do nothing when the subtype changes.
     */
    @Override
    public void onSubtypeChanged(InputMethodSubtype oldSubtype) {

    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * Theme address used by fromThemeId. packageName selects the branch. themeId is a numeric
     * share id, a built-in name, an external entry id or the shuffle id. A non-empty archivePath
     * makes an external package load from that APK file.
     */
    public static class ThemeId {
        public String packageName;
        public String themeId;
        public String archivePath;
    }
}
