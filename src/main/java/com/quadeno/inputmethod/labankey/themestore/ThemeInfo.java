/*
 * Builds the flat list of keyboard themes the user can pick from. loadThemes fills one list from
 * four sources in a fixed order: stored customizations, theme packs, external themes (shared
 * customizations, downloaded archives and separately installed packages), and finally the first
 * eleven built-in themes. Each add method looks up the entry's getKey in the favorite-timestamp
 * map to set usageTime, and sets modifiedTime from a file's timestamp or an install time. When
 * sorting is asked for, two stable descending sorts run one after the other, so usage time decides
 * the order and modified time breaks ties.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.CustomizationThemeObject;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.fragment.ThemeSelectFragment;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemesParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThemeInfo {
    public String packageName;
    public String themeId;
    public String displayLabel;
    public String title;
    public String fileUrl;
    public int versionCode;
    /**
     * True only for shared customizations, which addExternalThemes marks.
     */
    public boolean isShared = false;
    /**
     * Favorite timestamp looked up by getKey, left at 0 when the theme has none. It is the primary
     * sort key in loadThemes.
     */
    public long usageTime;
    /**
     * Path of the theme archive file. Installed packages get "" here, so hasSourcePath is false
     * for them.
     */
    public String sourcePath;
    public long modifiedTime;
    /**
     * Set by the add methods: 1 for shared customizations, 2 for single-theme downloaded archives,
     * 3 for theme packs, and 0 for every other entry.
     */
    public int sourceType;

    public final boolean isCustomization() {
        return TextUtils.equals(this.packageName, CustomizationThemeObject.PACKAGE_NAME);
    }

    public final boolean isThemePack() {
        // && binds tighter than ||, so this is true for any entry whose package is the pack
        // package, or for a RANDOM theme that has an archive path.
        return hasSourcePath() && TextUtils.equals(themeId, ThemePackInfo.RANDOM_THEME_ID)
                || TextUtils.equals(packageName, ThemePackInfo.PACK_PACKAGE_NAME);
    }

    public final boolean hasSourcePath() {
        return !TextUtils.isEmpty(sourcePath);
    }

    public final File getPackageFile() {
        // Points at the downloads folder, named by the package. Nothing here checks that the file
        // exists.
        return new File(ThemeDownloadManager.themesDir, this.packageName);
    }

    public final boolean isInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only the lookup's success matters; NameNotFoundException means the package is not
            // installed.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public final String getKey() {
        // Built-in themes have no package, so their key is just the theme name. Package "p" with
        // theme "x" gives "p_x". This key matches the favorite map and ThemePackInfo item ids.
        return TextUtils.isEmpty(packageName) ? themeId : packageName + "_" + themeId;
    }

    public static ThemeInfo fromExternalObject(PackageManager pm, PackageInfo packageInfo,
                                               ExternalThemeObject theme, String filePath) {
        ThemeInfo info = new ThemeInfo();

        info.themeId = theme.themeId;
        info.packageName = theme.resourcePackage;
        info.title = theme.summary;
        info.fileUrl = theme.snapshotUrl;
        // versionCode and the label come from the package or archive, not from the theme object.
        info.versionCode = packageInfo.versionCode;
        info.sourcePath = filePath;
        info.displayLabel = packageInfo.applicationInfo.loadLabel(pm).toString();
        // A RANDOM entry stands for the whole package, so its title becomes the app label instead
        // of the theme summary.
        if (TextUtils.equals(info.themeId, ThemePackInfo.RANDOM_THEME_ID)) {
            info.title = info.displayLabel;
        }
        return info;
    }

    private static void addCustomizations(Context context,
                                          List<ThemeInfo> result,
                                          HashMap<String, Long> favoriteTimes) {
        List<CustomizationInfo> customizations = CustomizationDb.getInstance(context).customThemes.getCustomizations();

        for (CustomizationInfo customization : customizations) {
            ThemeInfo info = customization.toThemeInfo();
            info.displayLabel = context.getString(R.string.sp_title_customization_theme);
            info.title = context.getString(R.string.sp_title_customization_theme);
            if (!TextUtils.isEmpty(info.fileUrl) && info.fileUrl.contains("file://")) {
                String filePath = info.fileUrl.replace("file://", "");
                File file = new File(filePath);
                if (file.exists()) {
                    info.modifiedTime = file.lastModified();
                }
            }
            if (favoriteTimes.containsKey(info.getKey())) {
                info.usageTime = favoriteTimes.get(info.getKey());
            }
            result.add(info);
        }
    }

    private static void addThemePacks(Context context,
                                      List<ThemeInfo> result,
                                      HashMap<String, Long> favoriteTimes) {
        String strPack = context.getString(R.string.theme_stats_packpage);
        List<ThemePackInfo> packs = CustomizationDb.getInstance(context).themePack.getThemePacks();

        for (ThemePackInfo themePack : packs) {
            ThemeInfo info = themePack.toThemeInfo(context);
            // Every pack gets the same generic label, while toThemeInfo has already set the title
            // to the pack's own label or a fallback.
            info.displayLabel = strPack;
            info.sourceType = 3;

            if (!TextUtils.isEmpty(info.fileUrl) && info.fileUrl.contains("file://")) {
                String filePath = info.fileUrl.replace("file://", "");
                File file = new File(filePath);
                if (file.exists()) {
                    info.modifiedTime = file.lastModified();
                }
            }

            if (favoriteTimes.containsKey(info.getKey())) {
                info.usageTime = favoriteTimes.get(info.getKey());
            }
            result.add(info);
        }
    }

    private static void addExternalThemes(Context context,
                                          List<ThemeInfo> result,
                                          HashMap<String, Long> favoriteTimes) {
        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(context);

        // mutilThemes collects shared customizations and single-theme archives, sorted by date
        // later. builtinMutilThemes collects multi-theme archives in folder order.
        List<ThemeInfo> mutilThemes = new ArrayList<>();
        List<SharedCustomizationInfo> customInfos = CustomizationDb.getInstance(context)
                .customThemes.getSharedCustomizations();
        for (SharedCustomizationInfo customInfo : customInfos) {
            ThemeInfo info = customInfo.toThemeInfo();
            info.displayLabel = context.getString(R.string.sp_title_shared_theme);
            // Imported themes without a title get a generic imported-theme title.
            info.title = TextUtils.isEmpty(customInfo.title) ? context.getString(R.string.sp_title_imported_theme) : customInfo.title;
            info.isShared = true;
            info.sourceType = 1;

            if (!TextUtils.isEmpty(info.fileUrl) && info.fileUrl.contains("file://")) {
                String filePath = info.fileUrl.replace("file://", "");
                File file = new File(filePath);
                if (file.exists()) {
                    info.modifiedTime = file.lastModified();
                }
            }

            if (favoriteTimes.containsKey(info.getKey())) {
                info.usageTime = favoriteTimes.get(info.getKey());
            }
            mutilThemes.add(info);
        }

        // Package names already listed from archives. The installed-package loop below skips these
        // so no package appears twice.
        Set<String> packages = new HashSet<>();
        List<ThemeInfo> builtinMutilThemes = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();

        File[] pkgFiles = downloadManager.getThemesFolder().listFiles();
        if (pkgFiles != null) {
            List<File> pkgs = new ArrayList<>();
            Collections.addAll(pkgs, pkgFiles);
            // rhs is compared against lhs, so archives are visited newest first.
            Collections.sort(pkgs, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {
                    Long time1 = rhs.lastModified();
                    Long time2 = lhs.lastModified();
                    return time1.compareTo(time2);
                }
            });

            for (File file : pkgs) {
                String filePath = file.getAbsolutePath();
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
                        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName) &&
                                downloadManager.isDownloaded(packageInfo.packageName)) {
                            ApplicationInfo info = packageInfo.applicationInfo;
                            // Pointing both source paths at the archive lets
                            // getResourcesForApplication read resources from the uninstalled file.
                            info.sourceDir = filePath;
                            info.publicSourceDir = filePath;

                            Resources res = packageManager.getResourcesForApplication(info);
                            List<ExternalThemeObject> themes = ThemesParser.loadThemesMapping(res, packageInfo);
                            // An archive with more than one theme also contributes its pack
                            // entries, which are added ahead of its single themes.
                            if (themes.size() > 1) {
                                List<ExternalThemeObject> themePack = ThemesParser.loadThemePack(res, packageInfo);
                                for (ExternalThemeObject pack : themePack) {
                                    ThemeInfo themeInfo = fromExternalObject(packageManager, packageInfo, pack, filePath);
                                    if (favoriteTimes.containsKey(themeInfo.getKey())) {
                                        themeInfo.usageTime = favoriteTimes.get(themeInfo.getKey());
                                    }
                                    themeInfo.modifiedTime = file.lastModified();
                                    packages.add(themeInfo.packageName);
                                    builtinMutilThemes.add(themeInfo);
                                }
                            }
                            for (ExternalThemeObject theme : themes) {
                                ThemeInfo themeInfo = fromExternalObject(packageManager, packageInfo, theme, filePath);
                                if (favoriteTimes.containsKey(themeInfo.getKey())) {
                                    themeInfo.usageTime = favoriteTimes.get(themeInfo.getKey());
                                }
                                themeInfo.modifiedTime = file.lastModified();
                                packages.add(themeInfo.packageName);

                                // An archive with exactly one theme is treated like a shared theme
                                // and is date-sorted with the shared customizations. Larger
                                // archives stay together in builtinMutilThemes.
                                if (themes.size() == 1) {
                                    themeInfo.displayLabel = context.getString(R.string.sp_title_shared_theme);
                                    themeInfo.sourceType = 2;
                                    mutilThemes.add(themeInfo);
                                } else {
                                    builtinMutilThemes.add(themeInfo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Collections.sort(mutilThemes, new Comparator<ThemeInfo>() {
            @Override
            public int compare(ThemeInfo lhs, ThemeInfo rhs) {
                Long time1 = rhs.modifiedTime;
                Long time2 = lhs.modifiedTime;
                return time1.compareTo(time2);
            }
        });

        // Order in the result: shared and single-theme entries (newest first), then multi-theme
        // archives, then the installed packages below.
        result.addAll(mutilThemes);
        result.addAll(builtinMutilThemes);

        // themes are installed separately as package
        for (ThemeSelectFragment.ThemePackInfo packInfo : ThemeSelectFragment.ThemePackInfo.getInstalledPacks(context)) {
            try {
                if (!packages.contains(packInfo.packageName)) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packInfo.packageName, PackageManager.GET_META_DATA);
                    // Resources of an installed package are reached through its own context rather
                    // than through an archive path.
                    Context otherContext = context.createPackageContext(packInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    Resources res = otherContext.getResources();
                    List<ExternalThemeObject> themes = ThemesParser.loadThemesMapping(res, packageInfo);
                    for (ExternalThemeObject theme : themes) {
                        // An empty source path marks these entries as installed packages rather
                        // than archives.
                        ThemeInfo themeInfo = fromExternalObject(packageManager, packageInfo, theme, "");
                        if (favoriteTimes.containsKey(themeInfo.getKey())) {
                            themeInfo.usageTime = favoriteTimes.get(themeInfo.getKey());
                        }
                        // Installed packages have no archive file, so their first install time
                        // serves as the modified time.
                        themeInfo.modifiedTime = packageInfo.firstInstallTime;
                        result.add(themeInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void addBuiltinThemes(Context context, List<ThemeInfo> result,
                                         HashMap<String, Long> favoriteTimes) {
        String[] themeNames = context.getResources().getStringArray(R.array.style_list);
        String strBuilin = context.getResources().getString(R.string.sp_title_builtin);
        KeyboardTheme[] themes = KeyboardTheme.themes;

        int i = 0;
        // only the first 11 themes are listed as built-in
        for (int j = 0; j < 11; j++) {
            KeyboardTheme theme = themes[j];
            ThemeInfo info = new ThemeInfo();
            // A null package makes getKey return just the theme name.
            info.packageName = null;
            info.themeId = theme.name;
            // i grows in step with j, so title k comes from entry k of style_list.
            info.title = themeNames[i++];
            info.fileUrl = null;
            info.versionCode = 0;
            info.displayLabel = strBuilin;
            if (favoriteTimes.containsKey(info.getKey())) {
                info.usageTime = favoriteTimes.get(info.getKey());
            }
            result.add(info);
        }
    }

    public static ArrayList<ThemeInfo> getSortedThemes(Context context) {
        return loadThemes(context, true);
    }

    public static ArrayList<ThemeInfo> getThemes(Context context) {
        return loadThemes(context, false);
    }

    /**
     * Builds the same unsorted list as getThemes.
     */
    public static ArrayList<ThemeInfo> getThemesForPreview(Context context) {
        return loadThemes(context, false);
    }

    private static ArrayList<ThemeInfo> loadThemes(Context context, boolean sort) {
        // Read once and shared by all four add methods, so every entry is matched against the same
        // snapshot of favorites.
        HashMap<String, Long> favoriteTimes = DBHelper.getInstance(context).getFavoriteTimestamps();

        ArrayList<ThemeInfo> allThemes = new ArrayList<>();

        addCustomizations(context, allThemes, favoriteTimes);
        addThemePacks(context, allThemes, favoriteTimes);
        addExternalThemes(context, allThemes, favoriteTimes);

        // Built-ins are added last, so in the unsorted list they come at the end.
        addBuiltinThemes(context, allThemes, favoriteTimes);

        if (sort) {
            // Both comparators compare rhs with lhs, which gives descending order.
            Collections.sort(allThemes, new Comparator<ThemeInfo>() {
                @Override
                public int compare(ThemeInfo lhs, ThemeInfo rhs) {
                    Long time1 = rhs.modifiedTime;
                    Long time2 = lhs.modifiedTime;
                    return time1.compareTo(time2);
                }
            });

            // Collections.sort is stable, so entries with equal usageTime keep the modified-time
            // order from the first sort. For example, A (usage 0, modified 5), B (usage 0,
            // modified 9) and C (usage 3) end up as C, B, A.
            Collections.sort(allThemes, new Comparator<ThemeInfo>() {
                @Override
                public int compare(ThemeInfo lhs, ThemeInfo rhs) {
                    Long time1 = rhs.usageTime;
                    Long time2 = lhs.usageTime;
                    return time1.compareTo(time2);
                }
            });
        }

        return allThemes;
    }
}
