/*
 * Loads the keyboard's native library, first by name from the installed app. If that fails, it
 * extracts the .so file from an APK into private storage and loads it by absolute path.
 * extractLibFromOtherApk first looks for another APK in the app's directory whose name contains
 * the device's CPU ABI; if none yields the file, the entry lib/<ABI>/... is taken from the app's
 * own APK. The files directory is tried first and the cache directory second, and a
 * RuntimeException is thrown only when both attempts fail with IOException.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public final class JniUtils {
    public static void loadNativeLibrary(Context context) {
        try {
            System.loadLibrary("jni_labanime_v5_0_2");
        } catch (UnsatisfiedLinkError ule) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String libSourceDir = context.getFilesDir().toString();
            try {
                String filename = libSourceDir + File.separator + "libjni_labanime_v5_0_2.so";
                // Deletes any earlier copy so the file loaded below is the one extracted now.
                new File(filename).delete();
                if (!extractLibFromOtherApk(appInfo.sourceDir, "libjni_labanime_v5_0_2.so", libSourceDir)) {
                    UnzipUtil.extractSingleEntry(appInfo.sourceDir, "lib/" + Build.CPU_ABI + "/libjni_labanime_v5_0_2.so", libSourceDir);
                }
                System.load(filename);
            } catch (IOException ioe) {
                // Second attempt with the same steps in the cache directory, reached only when the
                // files-directory attempt throws IOException.
                libSourceDir = context.getCacheDir().toString();
                String filename = libSourceDir + File.separator + "libjni_labanime_v5_0_2.so";
                new File(filename).delete();
                try {
                    if (!extractLibFromOtherApk(appInfo.sourceDir, "libjni_labanime_v5_0_2.so", libSourceDir)) {
                        UnzipUtil.extractSingleEntry(appInfo.sourceDir, "lib/" + Build.CPU_ABI + "/libjni_labanime_v5_0_2.so", libSourceDir);
                    }
                    System.load(filename);
                } catch (IOException ioe1) {
                    // The message carries the text of the first load failure, and the cause is the
                    // last IOException.
                    throw new RuntimeException("Tried everything. Unable to load jni_labanime_v5_0_2. Original reason: " + ule.getMessage(), ioe1);
                }
            }
        }
    }

    private static boolean extractLibFromOtherApk(String appSouceDir, String libFileName, String libDestFolder) throws IOException {
        // Parent directory of the app's APK path, e.g. /data/app/x/base.apk gives /data/app/x.
        String appSourceDirectory = appSouceDir.substring(0, appSouceDir.lastIndexOf(File.separator));
        File f = new File(appSourceDirectory);
        if (!f.exists() || !f.isDirectory()) {
            return false;
        }
        File[] fs = f.listFiles();
        // A failed listing, an empty one or a single entry ends the search with false.
        if (fs == null || fs.length <= 1) {
            return false;
        }
        String appApkName = appSouceDir.substring(appSouceDir.lastIndexOf(File.separator) + 1);
        for (File apk : fs) {
            String name = apk.getName();

            // Build.CPU_ABI such as "arm64-v8a" becomes "arm64_v8a" for matching file names. The
            // entry path inside the APK keeps the dash form.
            final String cpuabi = Build.CPU_ABI.replace('-', '_');
            if (!name.equals(appApkName)
                    && name.contains(cpuabi)
                    && name.contains(".apk")
                    && apk.isFile()) {
                String filename = apk.getPath();
                UnzipUtil.extractSingleEntry(filename, "lib/" + Build.CPU_ABI + "/" + libFileName, libDestFolder);
                filename = libDestFolder + File.separator + libFileName;
                // Only the first matching APK is tried. The result is whether the expected file
                // now exists in the destination, so false sends the caller on to the app's own
                // APK.
                return new File(filename).exists();
            }
        }
        return false;
    }
}
