package com.quadeno.inputmethod.labankey.themestore.utils;

import com.quadeno.labankey.themestore.utils.ThemesParser;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;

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

    public boolean isSameAs(KeyboardTheme theme) {
        return this.name.equals(theme.name);
    }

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

    public static int getThemeResId(Context context, final String themeName) {
        for (KeyboardTheme theme : themes) {
            if (theme.name.equals(themeName)) {
                return theme.themeResId;
            }
        }
        return getDefaultThemeResId(context);
    }

    public static int indexOfTheme(final String themeName) {
        for (int i = 0, n = themes.length; i < n; i++) {
            if (themes[i].name.equals(themeName)) {
                return i;
            }
        }
        return -1;
    }

    public static KeyboardTheme fromThemeId(Context context, ThemeId themeId) {
        if (CustomizationThemeObject.customizationPackageName.equals(themeId.packageName)) {
            long shareId = Long.parseLong(themeId.themeId);
            CustomizationDb db = CustomizationDb.getInstance(context);
            CustomizationInfo customizationInfo = db.customThemes.getById(shareId, false);
            if (customizationInfo != null) {
                return new ExternalKeyboardTheme(new CustomizationThemeObject(context, customizationInfo));
            }
            return getDefaultTheme(context);

        }
        if (ThemePackInfo.PACKAGE_NAME.equals(themeId.packageName)) {
            long shareId = Long.parseLong(themeId.themeId);
            CustomizationDb db = CustomizationDb.getInstance(context);
            ThemePackInfo themePackInfo = db.themePack.getThemePack(shareId);
            if (themePackInfo != null) {
                KeyboardTheme theme = themePackInfo.toKeyboardTheme(context);
                return theme != null ? theme : getDefaultTheme(context);
            }
            return getDefaultTheme(context);
        }
        if (TextUtils.isEmpty(themeId.packageName)) {
            for (KeyboardTheme theme : themes) {
                if (TextUtils.equals(theme.name, themeId.themeId)) {
                    return theme;
                }
            }
        } else {
            try {
                Resources res;
                PackageInfo packageInfo;

                PackageManager pm = context.getPackageManager();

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
        return LabanKeyApp.isPreloadInstall(context) ? R.style.KeyboardTheme_swift : R.style.KeyboardTheme_labanV2;
    }

    public static KeyboardTheme getDefaultTheme(Context context) {
        return LabanKeyApp.isPreloadInstall(context) ? themes[1] : themes[0];
    }

    public static final KeyboardTheme[] themes = {
            new KeyboardTheme("labanV2", R.style.KeyboardTheme_labanV2, true),
            new KeyboardTheme("swift", R.style.KeyboardTheme_swift, true),
            new KeyboardTheme("silver", R.style.KeyboardTheme_silver, true),
            new KeyboardTheme("laban", R.style.KeyboardTheme_laban, true),
            new KeyboardTheme("sense5", R.style.KeyboardTheme_sense5, false),
            new KeyboardTheme("labanblack", R.style.KeyboardTheme_labanblack, true),
            new KeyboardTheme("winphone", R.style.KeyboardTheme_winphone, false),
            new KeyboardTheme("wood", R.style.KeyboardTheme_wood, true),
            new KeyboardTheme("light", R.style.KeyboardTheme_light, true),
            new KeyboardTheme("l", R.style.KeyboardTheme_l, true),
            new KeyboardTheme("ios7", R.style.KeyboardTheme_ios7, true),
            new KeyboardTheme("ios6", R.style.KeyboardTheme_ios6, true),
            new KeyboardTheme("ics", R.style.KeyboardTheme_ics, true),
            new KeyboardTheme("kitkat", R.style.KeyboardTheme_kitkat, true),
    };

    public static KeyboardTheme blackTheme() {
        return new KeyboardTheme("labanblack", R.style.KeyboardTheme_labanblack, true);
    }

    public boolean isExternal() {
        return false;
    }

    @Override
    public void onSubtypeChanged(InputMethodSubtype oldSubtype) {

    }

    public boolean isSelectable() {
        return true;
    }

    public static class ThemeId {
        public String packageName;
        public String themeId;
        public String archivePath;
    }
}
