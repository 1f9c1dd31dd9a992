/*
 * Reads package names from downloaded theme archives, fetches their store versions, and caches
 * them by name in a map guarded by its own lock. startCheck runs this on a new thread and drops
 * the result, while getVersion reads the cache.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeVersionChecker {
    private HashMap<String, Integer> versions = new HashMap<String, Integer>();

    public final void startCheck(final Context context) {
        new Thread() {
            public void run() {
                checkVersions(context);
            }
        }.start();
    }

    public final HashMap<String, Integer> checkVersions(Context context) {
        List<String> pkgNames = new ArrayList<String>();

        File[] downloadedList = ThemeDownloadManager.getInstance(context).getThemesDirectory().listFiles();
        PackageManager pm = context.getPackageManager();
        if (downloadedList != null) {
            for (File pkg : downloadedList) {
                String thumbPath = pkg.getAbsolutePath();
                if (!TextUtils.isEmpty(thumbPath)) {
                    File file = new File(thumbPath);
                    if (file.exists()) {
                        // Files that cannot be parsed as a package give null and get no version.
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(thumbPath, 0);
                        if (packageInfo != null) {
                            pkgNames.add(packageInfo.packageName);
                        }
                    }
                }
            }
        }

        int[] versions = StoreApi.ThemeStore.getThemeVersions(context, pkgNames);
        // Versions are matched to names by index, and a null or shorter array stores nothing, so
        // three names with two versions return null.
        if (versions != null && versions.length >= pkgNames.size()) {
            synchronized (this.versions) {
                // Entries are only added or overwritten, so packages no longer on disk keep their
                // last stored version.
                for (int i = 0; i < pkgNames.size(); i++) {
                    this.versions.put(pkgNames.get(i), versions[i]);
                }
            }
            // This is the shared map itself, not a copy.
            return this.versions;
        }
        return null;
    }

    public final int getVersion(String pkgName) {
        synchronized (versions) {
            if (versions.containsKey(pkgName)) {
                return versions.get(pkgName);
            } else {
                // -1 also covers lookups made before any check has stored a version.
                return -1;
            }
        }
    }
}
