/*
 * Turns ThemeInfo entries into preview bitmaps for the ImageWorker pipeline. processBitmap passes
 * each item to loadExternalThemeImage. That method picks one of three sources: a built-in
 * resource, a preview URI, or a drawable inside an installed theme package or an APK file. When no
 * size was requested, decodeThemeBitmap decodes at full size; otherwise it decodes a sampled
 * bitmap. Every load failure ends as a null bitmap.
 */
package com.quadeno.labankey.themestore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.inputmethod.labankey.utils.ImageWorker;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.ThemeInfo;

public class ThemeImageLoader extends ImageWorker {

    /**
     * -1 in either dimension means no requested size, so decodeThemeBitmap decodes at full size.
     */
    private int reqWidth = -1;

    private int reqHeight = -1;

    private Context context;

    public ThemeImageLoader(Context context) {
        super(context);
        this.context = context;
    }

    public ThemeImageLoader(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.reqWidth = width;
        this.reqHeight = height;
    }

    @Override
    protected final Bitmap processBitmap(Object data) {
        final ThemeInfo themeInfo = (ThemeInfo) data;
        final Resources res = this.resources;

        return ThemeImageLoader.loadExternalThemeImage(
                this.context, res, themeInfo, this.reqWidth, this.reqHeight);
    }

    /**
     * Any exception is caught and logged, and the result is then null.
     */
    public static Bitmap loadExternalThemeImage(
            Context context,
            Resources res,
            ThemeInfo themeInfo,
            final int reqWidth,
            final int reqHeight) {
        Bitmap bitmap;
        try {
            // With no archive and no package, the theme is built in. A themeId missing from
            // nameToResId gives null, and unboxing that null throws a NullPointerException, which
            // the catch below turns into a null bitmap.
            if (TextUtils.isEmpty(themeInfo.archivePath) && TextUtils.isEmpty(themeInfo.packageName)) {
                // default theme, load directly from resources.
                int dataResId = (Integer) KeyboardTheme.nameToResId.get(themeInfo.themeId);
                bitmap = decodeThemeBitmap(res, dataResId, reqWidth, reqHeight);
            } else if ((themeInfo.isCustomization() || !themeInfo.hasArchivePath() && themeInfo.isRandomPack())
                    && !TextUtils.isEmpty(themeInfo.previewPath)) {
                // customization and pack: decode the preview from its uri
                bitmap = BitmapUtils.decodeSampledBitmapFromUri(context, Uri.parse(themeInfo.previewPath),
                        reqWidth, reqHeight);
            } else {
                // otherwise load the preview from the theme package's resources.
                final PackageManager pm = context.getPackageManager();
                Resources resources = null;
                // Because the first branch excluded the case where both are empty, an empty
                // archive path here means packageName is set. A package that is not installed
                // throws NameNotFoundException, which ends as null.
                if (TextUtils.isEmpty(themeInfo.archivePath)) {
                    // load from installed theme apk
                    final Context themeContext = context.createPackageContext(themeInfo.packageName,
                            Context.CONTEXT_IGNORE_SECURITY);
                    resources = themeContext.getResources();
                } else {
                    // load from apk file.
                    final PackageInfo info = pm.getPackageArchiveInfo(themeInfo.archivePath, 0);
                    if (null != info) {
                        final ApplicationInfo appInfo = info.applicationInfo;
                        appInfo.sourceDir = themeInfo.archivePath;
                        appInfo.publicSourceDir = themeInfo.archivePath;
                        resources = pm.getResourcesForApplication(appInfo);
                    }
                }
                if (null != resources) {
                    // Here previewPath is a drawable resource name, not a URI; getIdentifier
                    // returns 0 when no drawable has that name.
                    final int dataResId = resources.getIdentifier(themeInfo.previewPath, "drawable",
                            themeInfo.packageName);
                    if (dataResId != 0) {
                        bitmap = decodeThemeBitmap(resources, dataResId, reqWidth, reqHeight);
                    } else {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            bitmap = null;
            Log.e("ThemeImageLoader", "Could not load external theme: " + themeInfo.previewPath + " from "
                    + themeInfo.packageName + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Either dimension at -1 triggers a plain full decode; otherwise BitmapUtils produces a
     * sampled bitmap sized for reqWidth by reqHeight.
     */
    public static Bitmap decodeThemeBitmap(Resources res, int dataResId, final int reqWidth, final int reqHeight) {
        if (reqWidth == -1 || reqHeight == -1) {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // Above 200 dpi, density scaling is turned off, so the bitmap keeps the resource's own
            // pixel size instead of being enlarged for the screen.
            if (Resources.getSystem().getDisplayMetrics().densityDpi > 200) {
                options.inScaled = false;
            }
            return BitmapFactory.decodeResource(res, dataResId, options);
        } else {
            return BitmapUtils.decodeSampledBitmapFromResource(res, dataResId, reqWidth, reqHeight);
        }
    }

}
