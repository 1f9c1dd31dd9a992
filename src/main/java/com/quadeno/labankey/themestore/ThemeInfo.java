/*
 * Collects every theme the user can pick into one list of ThemeInfo records. loadThemes gathers,
 * in this order, custom themes and theme packs from CustomizationDb, then shared themes and themes
 * parsed from downloaded archive files, then themes from installed theme apps, then the built-in
 * themes of KeyboardTheme. Each record gets a favorite count from DBHelper keyed by getKey, and a
 * lastModified time taken from its preview file, its archive file or its install time. The three
 * public getters differ only in whether the finished list is sorted; fromExternal converts a
 * parsed ExternalThemeObject for both archives and installed apps.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.inputmethod.keyboard.SortComparator;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.ThemePackActivity;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.labankey.themestore.model.ThemeAppInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.ThemesParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ThemeInfo {
    /**
     * Null for built-in themes, which makes getKey fall back to themeId alone.
     */
    public String packageName;
    public String themeId;
    public String displayName;
    public String category;
    public String previewPath;
    public int versionCode;
    public String appLabel;
    public boolean isShared = false;
    /**
     * Set from the favorite-times map under getKey when an entry is present; otherwise it stays 0.
     */
    public long downloadCount;
    // 1: shared theme, 2: single downloaded theme, 3: theme pack
    public int sourceType;
    public String author;
    public String website;
    /**
     * Last-modified time of a local preview file or a downloaded archive, or the install time for
     * a theme app; it stays 0 when none of these applies.
     */
    public long lastModified;
    /**
     * Path of the downloaded archive the theme came from; installed theme apps get an empty
     * string, so hasArchivePath is false for them.
     */
    public String archivePath;

    /**
     * Builds the list in a fixed source order; the downloaded section is sorted on its own before
     * it is appended, and the whole list is sorted only when sort is true.
     */
    private static ArrayList loadThemes(Context context, boolean sort) {
        // Read once, then looked up for every source below.
        HashMap favoriteTimes = DBHelper.getInstance(context).getFavoriteTimes();
        ArrayList themes = new ArrayList();
        ArrayList themeInfoList = CustomizationDb.getInstance(context).customThemes.getAll();
        Iterator infoIter = themeInfoList.iterator();

        String themesFolder;

        while(infoIter.hasNext()) {
            CustomizationInfo customization = (CustomizationInfo)infoIter.next();
            ThemeInfo themeInfo = customization.toThemeInfo();
            themeInfo.appLabel = context.getString(2131886303);
            themeInfo.displayName = context.getString(2131886303);
            if (!TextUtils.isEmpty(themeInfo.previewPath) && themeInfo.previewPath.contains("file://")) {
                String path = themeInfo.previewPath.replace("file://", "");
                File themeFile = new File(path);
                if (themeFile.exists()) {
                    themeInfo.lastModified = themeFile.lastModified();
                }
            }

            if (favoriteTimes.containsKey(themeInfo.getKey())) {
                themeInfo.downloadCount = (Long)favoriteTimes.get(themeInfo.getKey());
            }

            themes.add(themeInfo);
        }

        themesFolder = context.getString(2131886976);
        themeInfoList = CustomizationDb.getInstance(context).themePack.getAll();
        infoIter = themeInfoList.iterator();

        while(infoIter.hasNext()) {
            ThemePackInfo packInfo = (ThemePackInfo)infoIter.next();
            ThemeInfo themeInfo = packInfo.toThemeInfo(context);
            themeInfo.appLabel = themesFolder;
            themeInfo.sourceType = 3;
            if (!TextUtils.isEmpty(themeInfo.previewPath) && themeInfo.previewPath.contains("file://")) {
                String path = themeInfo.previewPath.replace("file://", "");
                File themeFile = new File(path);
                if (themeFile.exists()) {
                    themeInfo.lastModified = themeFile.lastModified();
                }
            }

            if (favoriteTimes.containsKey(themeInfo.getKey())) {
                themeInfo.downloadCount = (Long)favoriteTimes.get(themeInfo.getKey());
            }

            themes.add(themeInfo);
        }

        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(context);
        ArrayList downloadedThemes = new ArrayList();
        // Shared themes go to downloadedThemes rather than to themes, so they are sorted together
        // with single downloaded archives before being appended.
        ArrayList sharedThemes = CustomizationDb.getInstance(context).customThemes.getAllShared();
        Iterator sharedThemesIter = sharedThemes.iterator();

        while(sharedThemesIter.hasNext()) {
            SharedCustomizationInfo sharedInfo = (SharedCustomizationInfo)sharedThemesIter.next();
            ThemeInfo themeInfo = sharedInfo.toThemeInfo();
            themeInfo.appLabel = context.getString(2131886834);
            // An empty shared name falls back to a fixed string resource.
            themeInfo.displayName = TextUtils.isEmpty(sharedInfo.sharedName) ? context.getString(2131886969) : sharedInfo.sharedName;
            themeInfo.isShared = true;
            themeInfo.sourceType = 1;
            if (!TextUtils.isEmpty(themeInfo.previewPath) && themeInfo.previewPath.contains("file://")) {
                String path = themeInfo.previewPath.replace("file://", "");
                File themeFile = new File(path);
                if (themeFile.exists()) {
                    themeInfo.lastModified = themeFile.lastModified();
                }
            }

            if (favoriteTimes.containsKey(themeInfo.getKey())) {
                themeInfo.downloadCount = (Long)favoriteTimes.get(themeInfo.getKey());
            }

            themeInfo.author = sharedInfo.sharingUser;
            // For shared themes, the website field carries the shared id.
            themeInfo.website = sharedInfo.sharedId;
            downloadedThemes.add(themeInfo);
        }

        // Packages found among the downloaded archives; installed theme apps with the same package
        // are skipped later, so a theme is not listed twice.
        HashSet packageNames = new HashSet();
        ArrayList packThemes = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        // listFiles returns null when the folder is missing or cannot be read, and then no archive
        // is scanned.
        File[] themeFiles = downloadManager.getThemesFolder().listFiles();
        if (null != themeFiles) {
            ArrayList sortedFiles = new ArrayList();
            Collections.addAll(sortedFiles, themeFiles);
            Collections.sort(sortedFiles, new SortComparator(8));
            Iterator filesIter = sortedFiles.iterator();

            while(filesIter.hasNext()) {
                File file = (File)filesIter.next();
                String themeFilePath = file.getAbsolutePath();
                // Skips entries whose path is empty or that no longer exist by the time they are
                // reached.
                if (TextUtils.isEmpty(themeFilePath) || !(new File(themeFilePath)).exists()) {
                    continue;
                }

                try {
                    PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(themeFilePath, 0);
                    // Only archives that parse and whose package the download manager reports as
                    // downloaded are read.
                    if (archiveInfo != null && !TextUtils.isEmpty(archiveInfo.packageName) && downloadManager.isPackageDownloaded(archiveInfo.packageName)) {
                        ApplicationInfo info = archiveInfo.applicationInfo;
                        // Pointing the source paths at the file lets getResourcesForApplication
                        // load resources from an archive that is not installed.
                        info.sourceDir = themeFilePath;
                        info.publicSourceDir = themeFilePath;
                        Resources archiveResources = packageManager.getResourcesForApplication(info);
                        ArrayList parsedThemes = ThemesParser.parseThemesMapping(archiveResources, archiveInfo);
                        // More than one mapped theme marks a pack: its pack entries and then every
                        // mapped theme go to packThemes, so 3 mapped themes give the pack entries
                        // plus 3 records. Exactly one mapped theme goes to downloadedThemes with
                        // source type 2, and zero adds nothing.
                        if (parsedThemes.size() > 1) {
                            Iterator packIter = ThemesParser.parseThemePack(archiveResources, archiveInfo).iterator();

                            while(packIter.hasNext()) {
                                ExternalThemeObject theme = (ExternalThemeObject)packIter.next();
                                ThemeInfo themeInfo = fromExternal(packageManager, archiveInfo, theme, themeFilePath);
                                if (favoriteTimes.containsKey(themeInfo.getKey())) {
                                    themeInfo.downloadCount = (Long) favoriteTimes.get(themeInfo.getKey());
                                }

                                // Archive themes take the archive file's time, not the preview's.
                                themeInfo.lastModified = file.lastModified();
                                packageNames.add(themeInfo.packageName);
                                packThemes.add(themeInfo);
                            }
                        }

                        Iterator themesIter = parsedThemes.iterator();

                        while(themesIter.hasNext()) {
                            ExternalThemeObject parsedTheme = (ExternalThemeObject)themesIter.next();
                            ThemeInfo parsedInfo = fromExternal(packageManager, archiveInfo, parsedTheme, themeFilePath);
                            if (favoriteTimes.containsKey(parsedInfo.getKey())) {
                                parsedInfo.downloadCount = (Long)favoriteTimes.get(parsedInfo.getKey());
                            }

                            parsedInfo.lastModified = file.lastModified();
                            packageNames.add(parsedInfo.packageName);
                            if (parsedThemes.size() == 1) {
                                parsedInfo.appLabel = context.getString(2131886834);
                                parsedInfo.sourceType = 2;
                                downloadedThemes.add(parsedInfo);
                            } else {
                                packThemes.add(parsedInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Downloaded themes are sorted on their own, then appended ahead of the pack themes.
        Collections.sort(downloadedThemes, new SortComparator(9));
        themes.addAll(downloadedThemes);
        themes.addAll(packThemes);
        HashSet knownPackages = ThemeAppInfo.knownPackages;
        ArrayList themeApps = new ArrayList();
        PackageManager appPackageManager = context.getPackageManager();
        PackageManager installedPackageManager = context.getPackageManager();

        List installedApplications;
        // If the package manager call fails, the installed list is rebuilt from the output of the
        // pm list packages shell command.
        try {
            installedApplications = installedPackageManager.getInstalledApplications(0);
        } catch (Exception e) {
            ArrayList applications = new ArrayList();
            Process process = null;
            BufferedReader reader = null;

            try {
                process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    // lines have the form "package:<name>"
                    int separatorIndex = line.indexOf(58);
                    // Takes the text after the first separator, so "package:a.b.theme" gives
                    // "a.b.theme"; a line with no separator is used whole, because indexOf returns
                    // -1.
                    String packageName = line.substring(separatorIndex + 1);
                    // An unknown package throws NameNotFoundException, which leaves the loop; the
                    // apps collected so far are still used.
                    applications.add(installedPackageManager.getApplicationInfo(packageName, 0));
                }

                // Waits for the shell process to end once its output has been read to the end.
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            installedApplications = applications;
        }

        Iterator appsIter = installedApplications.iterator();

        while(appsIter.hasNext()) {
            ApplicationInfo appInfo = (ApplicationInfo)appsIter.next();
            // An app is kept only when it is in knownPackages and its package name starts with the
            // prefix checked below.
            if (ThemeAppInfo.knownPackages.contains(appInfo.packageName)) {
                if (!appInfo.packageName.startsWith("com.quadeno.inputmethod.labankey.")) {
                    continue;
                }

                try {
                    PackageInfo appPackageInfo = appPackageManager.getPackageInfo(appInfo.packageName, 0);
                    ThemeAppInfo themeApp = new ThemeAppInfo();
                    themeApp.themePackage = appPackageInfo.packageName;
                    themeApps.add(themeApp);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        appsIter = themeApps.iterator();

        while(appsIter.hasNext()) {
            ThemeAppInfo themeApp = (ThemeAppInfo)appsIter.next();

            try {
                // A package already read from a downloaded archive is not read again from its
                // installed copy.
                if (packageNames.contains(themeApp.themePackage)) {
                    continue;
                }

                PackageInfo appPackageInfo = packageManager.getPackageInfo(themeApp.themePackage, PackageManager.GET_META_DATA);
                Context packageContext = context.createPackageContext(themeApp.themePackage, Context.CONTEXT_IGNORE_SECURITY);
                Resources appResources = packageContext.getResources();
                ArrayList appThemes = ThemesParser.parseThemesMapping(appResources, appPackageInfo);
                Iterator appThemesIter = appThemes.iterator();

                while(appThemesIter.hasNext()) {
                    ExternalThemeObject appTheme = (ExternalThemeObject)appThemesIter.next();
                    ThemeInfo appThemeInfo = fromExternal(packageManager, appPackageInfo, appTheme, "");
                    if (favoriteTimes.containsKey(appThemeInfo.getKey())) {
                        appThemeInfo.downloadCount = (Long)favoriteTimes.get(appThemeInfo.getKey());
                    }

                    appThemeInfo.lastModified = appPackageInfo.firstInstallTime;
                    themes.add(appThemeInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The names array is paired with allThemes by index and must have at least as many
        // entries, or the loop below throws ArrayIndexOutOfBoundsException.
        String[] themeNames = context.getResources().getStringArray(2130903084);
        String builtInLabel = context.getResources().getString(2131886994);
        // The current selection decides whether a legacy theme is listed.
        KeyboardTheme$ThemeId currentThemeId = SettingsValues.loadThemeId(context, PreferenceManager.getDefaultSharedPreferences(context));
        boolean builtInSelected = TextUtils.isEmpty(currentThemeId.packageName);
        int nameIndex = 0;

        for (KeyboardTheme builtInTheme : KeyboardTheme.allThemes) {
            ThemeInfo builtInInfo = new ThemeInfo();
            // With packageName null, getKey is the bare name, for example "wood".
            builtInInfo.packageName = null;
            builtInInfo.themeId = builtInTheme.name;
            builtInInfo.displayName = themeNames[nameIndex];
            builtInInfo.previewPath = null;
            builtInInfo.versionCode = 0;
            builtInInfo.appLabel = builtInLabel;
            if (favoriteTimes.containsKey(builtInInfo.getKey())) {
                builtInInfo.downloadCount = (Long)favoriteTimes.get(builtInInfo.getKey());
            }
            // The index advances before the filter, so a skipped theme still consumes its name and
            // later names stay aligned.
            nameIndex++;

            // the adaptive theme needs Android Q; legacy themes are listed only while selected
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !TextUtils.equals(builtInInfo.themeId, "labanAdaptive")) && (!KeyboardTheme.legacyThemeNames.contains(builtInInfo.themeId) || builtInSelected && builtInInfo.themeId.equals(currentThemeId.themeValue))) {
                themes.add(builtInInfo);
            }
        }

        if (sort) {
            // Collections.sort is stable, so after the second sort the first sort's order survives
            // only among records that the second comparator ranks as equal.
            Collections.sort(themes, new SortComparator(6));
            Collections.sort(themes, new SortComparator(7));
        }

        return themes;
    }

    public static ArrayList getThemesForFragment(FragmentActivity activity) {
        return loadThemes(activity, false);
    }

    public static ArrayList getThemesForPackActivity(ThemePackActivity activity) {
        return loadThemes(activity, false);
    }

    /**
     * Only this entry point sorts the list; the fragment and pack activity getters receive it in
     * source order.
     */
    public static ArrayList getAllThemes(Context context) {
        return loadThemes(context, true);
    }

    /**
     * Copies name, package, summary and snapshot from the parsed theme, and version and label from
     * the package; archivePath is passed through as given.
     */
    public static ThemeInfo fromExternal(PackageManager packageManager, PackageInfo packInfo, ExternalThemeObject theme, String archivePath) {
        ThemeInfo info = new ThemeInfo();
        info.themeId = theme.name;
        info.packageName = theme.packageName;
        info.displayName = theme.themeSummary;
        info.previewPath = theme.snapshot;
        info.versionCode = packInfo.versionCode;
        info.archivePath = archivePath;
        info.appLabel = packInfo.applicationInfo.loadLabel(packageManager).toString();
        // A RANDOM entry is shown under the app's label instead of a theme summary.
        if (TextUtils.equals(info.themeId, "RANDOM")) {
            info.displayName = info.appLabel;
        }

        return info;
    }

    public final String getKey() {
        // For example, package "com.x" with theme "blue" gives "com.x_blue", while an empty or
        // null package gives just "blue".
        return TextUtils.isEmpty(this.packageName) ? this.themeId : this.packageName + "_" + this.themeId;
    }

    public final boolean isCustomization() {
        return TextUtils.equals(this.packageName, CustomizationThemeObject.customThemeId);
    }

    public final boolean hasArchivePath() {
        return !TextUtils.isEmpty(this.archivePath);
    }

    public final boolean isRandomPack() {
        // True for a RANDOM entry read from an archive, or for any theme under the pack package
        // name; a RANDOM entry from an installed app has no archive path and does not count.
        return (this.hasArchivePath() && TextUtils.equals(this.themeId, "RANDOM")) || TextUtils.equals(this.packageName, "com.quadeno.inputmethod.labankeyPack");
    }
}
