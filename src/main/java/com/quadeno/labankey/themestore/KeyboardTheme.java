/*
 * Defines the built-in keyboard themes and turns a stored theme id into a theme that can be used.
 * findByName falls back to getDefault for any unknown name, and getDefault looks up a name that is
 * present in allThemes, so the mutual calls stop at the second lookup. fromThemeId picks one of
 * four sources by the id's package name: a custom theme from CustomizationDb, a theme pack whose
 * item the Shuffler chooses, a built-in theme by name, or themes parsed from an installed package
 * or a downloaded archive. When a source yields nothing, the default theme is returned instead.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.labankey.themestore.utils.ThemesParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A keyboard theme.
 */
public class KeyboardTheme implements SubtypeManager.SubtypeChangedListener {
    /**
     * Lookup key for findByName; for a built-in theme it is also the value stored in
     * ThemeId.themeValue.
     */
    public final String name;
    public final int titleResId;
    public final boolean available;
    /** The theme's style resource (the same id as titleResId), for a ContextThemeWrapper. */
    public final int labelRes;

    /**
     * findByName scans this array from front to back and returns the first match; labanAdaptive
     * and labanV2 share one title resource.
     */
    public static final KeyboardTheme[] allThemes = {
            // Order matters: ThemeInfo pairs these with the theme names string array by index.
            new KeyboardTheme("labanAdaptive", 2131951973, true),
            new KeyboardTheme("labanV2", 2131951973, true),
            new KeyboardTheme("swift", 2131951974, true),
            new KeyboardTheme("silver", 2131951977, true),
            new KeyboardTheme("laban", 2131951972, true),

            new KeyboardTheme("sense5", 2131951976, false),
            new KeyboardTheme("labanblack", 2131951965, true),
            new KeyboardTheme("winphone", 2131951978, false),
            new KeyboardTheme("wood", 2131951979, true),
            new KeyboardTheme("light", 2131951975, true),
            new KeyboardTheme("l", 2131951971, true),
            new KeyboardTheme("ios7", 2131951968, true),

            new KeyboardTheme("ios6", 2131951967, true),
            new KeyboardTheme("ics", 2131951969, true),
            new KeyboardTheme("kitkat", 2131951970, true),
    };

    /** The built-in themes (allThemes, under the name the settings code uses). */
    public static final KeyboardTheme[] BUILT_IN_THEMES = allThemes;

    /**
     * Raw map from each built-in theme name to an Integer resource id, with one entry for each of
     * the 15 names in allThemes.
     */
    public static HashMap nameToResId = new HashMap();

    static {
        nameToResId.put("labanAdaptive", 2131231934);
        nameToResId.put("labanV2", 2131231943);
        nameToResId.put("laban", 2131231938);
        nameToResId.put("labanblack", 2131231935);
        nameToResId.put("swift", 2131231947);
        nameToResId.put("silver", 2131231946);
        nameToResId.put("l", 2131231944);
        nameToResId.put("light", 2131231945);
        nameToResId.put("ios7", 2131231940);
        nameToResId.put("winphone", 2131231936);
        nameToResId.put("ics", 2131231939);
        nameToResId.put("kitkat", 2131231942);
        nameToResId.put("sense5", 2131231937);
        nameToResId.put("ios6", 2131231941);
        nameToResId.put("wood", 2131231948);
    }

    // legacy themes, only listed while they are the selected theme
    public static HashSet legacyThemeNames = new HashSet();

    static {
        // ThemeInfo.loadThemes hides these two names unless the current selection is that built-in
        // theme.
        legacyThemeNames.add("ics");
        legacyThemeNames.add("kitkat");
    }

    public KeyboardTheme(String name, int nameResId, boolean isAvailable) {
        this.name = name;
        this.titleResId = nameResId;
        this.labelRes = nameResId;
        this.available = isAvailable;
    }

    /**
     * A null or unmatched name never throws and falls through to getDefault; for example, "foo" on
     * Android 9 returns the labanV2 entry.
     */
    public static KeyboardTheme findByName(String name) {
        for (KeyboardTheme theme : allThemes) {
            if (TextUtils.equals(theme.name, name)) {
                return theme;
            }
        }
        return getDefault();
    }

    public static KeyboardTheme getDefault() {
        // Both names exist in allThemes, so this lookup always matches and the recursion with
        // findByName ends here.
        return findByName(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "labanAdaptive" : "labanV2");
    }

    /**
     * The branches are tried in order on themeId.packageName, and only the last one catches
     * exceptions, so a non-numeric themeValue in the first two branches throws
     * NumberFormatException to the caller.
     */
    public static KeyboardTheme fromThemeId(Context context, KeyboardTheme$ThemeId themeId) {
        if (CustomizationThemeObject.customThemeId.equals(themeId.packageName)) {
            long themeConfigId = Long.parseLong(themeId.themeValue);
            // A custom theme id with no matching row in the database yields the default theme.
            CustomizationInfo theme = CustomizationDb.getInstance(context).customThemes.getById(themeConfigId, false);

            if (theme != null) {
                return new ExternalKeyboardTheme(new CustomizationThemeObject(context, theme));
            } else {
                return getDefault();
            }
        } else if ("com.quadeno.inputmethod.labankeyPack".equals(themeId.packageName)) {
            long packId = Long.parseLong(themeId.themeValue);
            ThemePackInfo packInfo = CustomizationDb.getInstance(context).themePack.getById(packId);

            if (packInfo != null) {
                // Either pickItem or toKeyboardTheme may give null, and each case falls back to
                // the default; the two checks are made separately below.
                ThemePackInfo.ThemePackItem info = ThemePackInfo.Shuffler.pickItem(context, packInfo);
                KeyboardTheme dailyTheme = null;

                if (info == null) {
                    dailyTheme = getDefault();
                } else {
                    dailyTheme = info.toKeyboardTheme(context);
                }

                if (dailyTheme == null) {
                    dailyTheme = getDefault();
                }

                return dailyTheme;
            } else {
                return getDefault();
            }
        } else if (TextUtils.isEmpty(themeId.packageName)) {
            if (TextUtils.equals(themeId.themeValue, "labanAdaptive")) {
                // Night mode is only read on Android 10 and later; on older versions dark stays
                // false.
                boolean dark = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && (context.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                // The adaptive entry is never returned itself: on Android 11 in night mode it
                // becomes laban, otherwise labanV2.
                return KeyboardTheme.findByName(dark ? "laban" : "labanV2");
            }

            // A null or unknown built-in name ends at the default theme through findByName.
            return KeyboardTheme.findByName(themeId.themeValue);
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                Resources packageResource;
                PackageInfo packageInfo;

                // An installed theme app is read through its own package context, while a
                // downloaded file is read straight from its archive path.
                if (TextUtils.isEmpty(themeId.archivePath)) {
                    Context packageContext = context.createPackageContext(themeId.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    packageResource = packageContext.getResources();
                    packageInfo = packageManager.getPackageInfo(themeId.packageName, PackageManager.GET_META_DATA);
                } else {
                    packageInfo = packageManager.getPackageArchiveInfo(themeId.archivePath, PackageManager.GET_RECEIVERS);
                    // getPackageArchiveInfo leaves the source paths unset; pointing both at the
                    // archive lets getResourcesForApplication open the file's resources.
                    packageInfo.applicationInfo.sourceDir = themeId.archivePath;
                    packageInfo.applicationInfo.publicSourceDir = themeId.archivePath;
                    packageResource = packageManager.getResourcesForApplication(packageInfo.applicationInfo);
                }

                if (packageInfo != null && packageResource != null) {
                    ArrayList<ExternalThemeObject> objects = ThemesParser.parseThemesMapping(packageResource, packageInfo);

                    // The special value RANDOM picks one of the parsed themes through the Shuffler
                    // instead of matching a name.
                    if ("RANDOM".equals(themeId.themeValue)) {
                        return new ExternalKeyboardTheme(ThemePackInfo.Shuffler.pickDailyTheme(context, objects));
                    }

                    // find theme
                    for (ExternalThemeObject theme : objects) {
                        // The first parsed theme whose name equals themeValue wins; if none
                        // matches, control falls through to the default.
                        if (TextUtils.equals(theme.name, themeId.themeValue)) {
                            return new ExternalKeyboardTheme(theme);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as a package that cannot be found, is logged and the
                // default theme is returned below.
                e.printStackTrace();
            }

            return getDefault();
        }
    }

    /**
     * Compares names only, so two instances with equal names count as the same theme; a null
     * argument throws NullPointerException.
     */
    public boolean isSameTheme(KeyboardTheme other) {
        return name.equals(other.name);
    }

    public boolean isExternal() {
        // Built-in themes report false; isCustomTheme and the sound checks below all derive from
        // this value.
        return false;
    }

    @Override
    public void onSubtypeChanged(InputMethodSubtype subtype) {
    }

    public static KeyboardTheme getDefaultTheme() {
        return getDefault();
    }

    /**
     * Same lookup as findByName, so an unknown id gives the default theme.
     */
    public static KeyboardTheme getThemeById(String name) {
        return findByName(name);
    }

    /** A theme the user made (ExternalKeyboardTheme.isExternal: a CustomizationThemeObject). */
    public boolean isCustomTheme() {
        return isExternal();
    }

    /**
     * Whether the theme chooses the key sound: a custom theme does, and when it names no sound
     * the default one plays. Other themes leave the user's sound setting.
     */
    public boolean isSoundEnabled() {
        return isCustomTheme();
    }

    /**
     * This method and hasKeypressSound both return isSoundEnabled, so every sound check follows
     * isExternal.
     */
    public boolean usesDefaultSound() {
        return isSoundEnabled();
    }

    public boolean hasKeypressSound() {
        return isSoundEnabled();
    }
}
