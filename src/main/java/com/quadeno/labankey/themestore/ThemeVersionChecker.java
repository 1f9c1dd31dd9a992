/*
 * Asks the theme store for a version of every theme archive in the download folder and keeps the
 * answers in memory by package name. fetchVersions does blocking file and network work; checkAsync
 * runs it on a new thread while getVersion and getLatestVersion may read the map, so both sides
 * lock on the map. Until a fetch succeeds, and for packages the store returned nothing for,
 * lookups give -1.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeVersionChecker {
    /**
     * Package name to store version, guarded by its own monitor because writes come from the fetch
     * thread.
     */
    private HashMap<String, Integer> versions = new HashMap<>();

    public final void fetchVersions(Context context) {
        ArrayList<String> pkgList = new ArrayList<>();
        File[] appList = ThemeDownloadManager.getInstance(context).getThemesFolder().listFiles();
        if (appList != null) {
            for (File f: appList) {
                String filePath = f.getAbsolutePath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File appFile = new File(filePath);
                if (!appFile.exists()) {
                    continue;
                }
                PackageManager pm = context.getPackageManager();
                // Reads the package name from the archive file without installing it; files that
                // are not parseable packages are skipped.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 0);
                if (packageInfo != null) {
                    pkgList.add(packageInfo.packageName);
                }
            }
        }

        JSONArray ids = new JSONArray();
        for (String pkg : pkgList) {
            ids.put(pkg);
        }
        // The package names go to the server as one JSON array string in the ids form field.
        HashMap<String, String> params = StoreApi$ThemeStore.getDefaultParams(context);
        params.put("ids", ids.toString());
        String response;
        try {
            response = HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.URL_THEME_VERSIONS, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            response = null;
        }

        int[] recommendVersions = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if (StoreApi$ThemeStore.isSuccess(json)) {
                    JSONArray data = json.getJSONArray("data");
                    int length = data.length();
                    int[] result = new int[length];
                    for (int i = 0; i < length; i++) {
                        // The reply carries one version per requested package in request order, so
                        // entry i belongs to pkgList.get(i).
                        result[i] = data.getInt(i);
                    }
                    recommendVersions = result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failed request, an error reply or fewer versions than packages leaves the map
        // unchanged. Example: three archives and a two-entry data array store nothing.
        if (recommendVersions == null || recommendVersions.length < pkgList.size()) {
            return;
        }
        synchronized (versions) {
            for (int i = 0; i < pkgList.size(); i++) {
                versions.put(pkgList.get(i), recommendVersions[i]);
            }
        }
    }

    /**
     * Returns at once; results land in the map when the thread finishes, and the caller is not
     * notified.
     */
    public final void checkAsync(@NonNull FragmentActivity context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                fetchVersions(context);
            }
        };
        thread.start();
    }

    public final int getVersion(String pkgName) {
        synchronized (versions) {
            // The map holds Integer values, so containsKey is checked first instead of unboxing a
            // possibly null get.
            return versions.containsKey(pkgName) ? versions.get(pkgName) : -1;
        }
    }

    /** The newest version code the store has for the package (see getVersion). */
    public final int getLatestVersion(String pkgName) {
        return getVersion(pkgName);
    }
}
