/*
 * Loads a native library by name, first from the system library path. If that fails, it copies
 * lib<name>.so out of the installed APK into the files directory, or into the cache directory when
 * that fails, and loads it by absolute path. Extraction first tries a sibling APK whose name
 * contains the device ABI, then the base APK's lib/<ABI>/ entry.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public final class JniUtils {

    private JniUtils() {
        // This utility class is not publicly instantiable.
    }

    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError primaryException) {
            // For libName "foo" on an arm64-v8a device the file is libfoo.so, taken from the APK
            // entry lib/arm64-v8a/libfoo.so.
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            final String libFileName = "lib" + libName + ".so";
            final String filesDirectory = context.getFilesDir().toString();
            try {
                final String libraryAbsolutePath = filesDirectory + File.separator + libFileName;
                // Any earlier copy is deleted first, so only a freshly extracted file can be
                // loaded.
                new File(libraryAbsolutePath).delete();
                if (!extractLibFromApk(applicationInfo.sourceDir, libFileName, filesDirectory)) {
                    UnzipUtil.unzipEntry(applicationInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + libFileName, filesDirectory);
                }
                // Only IOException moves on to the cache directory; an UnsatisfiedLinkError from
                // System.load propagates to the caller.
                System.load(libraryAbsolutePath);
                return;
            } catch (IOException filesFallbackException) {
                final String cacheDirectory = context.getCacheDir().toString();
                final String libraryAbsolutePath = cacheDirectory + File.separator + libFileName;
                new File(libraryAbsolutePath).delete();
                try {
                    if (!extractLibFromApk(applicationInfo.sourceDir, libFileName, cacheDirectory)) {
                        UnzipUtil.unzipEntry(applicationInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + libFileName, cacheDirectory);
                    }
                    System.load(libraryAbsolutePath);
                    return;
                } catch (IOException cacheFallbackException) {
                    // The final error keeps the system loader's message and chains the
                    // cache-directory failure as its cause.
                    throw new RuntimeException("Tried everything. Unable to load " + libName +
                            ". Original reason: " + primaryException.getMessage(),
                            cacheFallbackException);
                }
            }        }
    }

    /**
     *
     * @param apkPath an absolute path to an APK.
     * @param fileName a relative file path under lib/.
     * @param destinationDirectoryAbsolutePath a path to destination directory.
     * @return a boolean which indicates whether the attempt to find a sibbling/parallel APK
     * and extract fileName from it succeeded or not, without throwing an exception.
     * @throws IOException
     */
    private static boolean extractLibFromApk(String apkPath, String fileName, String destinationDirectoryAbsolutePath) throws IOException {
        // apkPath must contain a separator: with none, lastIndexOf gives -1 and substring throws.
        final int indexOfLastSlash = apkPath.lastIndexOf(File.separator);
        final String directoryContainingApkPathAbsolutePath = apkPath.substring(0, indexOfLastSlash);
        File siblingFile = new File(directoryContainingApkPathAbsolutePath);
        boolean success = false;
        if (siblingFile.exists() && siblingFile.isDirectory()) {
            File[] siblings = siblingFile.listFiles();
            // With one entry or none, there is no other APK to try.
            if (siblings == null || siblings.length <= 1) {
                return success;
            }
            final String testToReject = apkPath.substring(indexOfLastSlash + 1);
            // The ABI is matched with dashes turned into underscores, so arm64-v8a is looked for
            // as arm64_v8a in file names.
            final String abi = Build.CPU_ABI.replace('-', '_');
            for (File siblingName : siblings) {
                final String fileNameToTest = siblingName.getName();
                if (fileNameToTest.equals(testToReject) || !fileNameToTest.contains(abi)
                        || !fileNameToTest.contains(".apk")
                        || !siblingName.isFile()) {
                    continue;
                }

                // Only the first qualifying sibling is tried; the result is whether the extracted
                // file exists afterwards.
                UnzipUtil.unzipEntry(siblingName.getPath(), "lib/" + Build.CPU_ABI + "/" + fileName, destinationDirectoryAbsolutePath);
                return new File(destinationDirectoryAbsolutePath + File.separator + fileName).exists();
            }
        }
        return success;
    }
}
