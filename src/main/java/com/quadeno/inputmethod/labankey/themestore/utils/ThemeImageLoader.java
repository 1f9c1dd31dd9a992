/*
 * Decodes theme preview bitmaps for an ImageWorker, which hands each request's ThemeInfo to
 * processBitmap. loadThemeBitmap picks one of three sources. A theme with neither apk path nor
 * package name uses a built-in resource looked up by theme id. Online or
 * downloaded-but-not-installed themes that name a preview image decode from a URI. Every other
 * theme uses a drawable named by previewImage in the resources of the installed package or the apk
 * archive. A width or height of -1 decodes at full size instead of sampling down.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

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

import com.quadeno.bitmaputils.ImageWorker;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

public class ThemeImageLoader extends ImageWorker {

    private static final String TAG = ThemeImageLoader.class.getSimpleName();
    /**
     * -1 means no target size; the one-argument constructor keeps both at -1.
     */
    private int width = -1;
    private int height = -1;

    public ThemeImageLoader(Context context) {
        super(context);
        this.context = context;
    }

    public ThemeImageLoader(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        
    }
    /**
     * Declared after the constructors but assigned in both of them.
     */
    private Context context;

    private static Bitmap decodeSampledResource(Resources resources, int id, int reqWidth, int reqHeight) {
        // Without a target size the whole bitmap is decoded; on screens above 200 dpi inScaled is
        // turned off, so the resource is not rescaled to the screen density.
        if (reqWidth == -1 || reqHeight == -1)
        {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            if (Resources.getSystem().getDisplayMetrics().densityDpi > 200)
                bitmapOptions.inScaled = false;
            return BitmapFactory.decodeResource(resources, id, bitmapOptions);
        }
        return BitmapUtils.decodeSampledBitmapFromResource(resources, id, reqWidth, reqHeight);
    }

    public static Bitmap loadThemeBitmap(Context context, Resources mainContextresources, ThemeInfo ti, int width, int height) {
        try {
            if (TextUtils.isEmpty(ti.apkPath) && TextUtils.isEmpty(ti.packageName)) {
                // Built-in theme: the preview resource id comes from previewResIds keyed by
                // themeId.
                return decodeSampledResource(mainContextresources, KeyboardTheme.previewResIds.get(ti.themeId), width, height);
            } else {
                //external
                if ((ti.isOnline() || (!ti.isInstalled() && ti.isDownloaded())) && !TextUtils.isEmpty(ti.previewImage)) {
                    return BitmapUtils.decodeSampledBitmapFromUri(context, Uri.parse(ti.previewImage), width, height);
                } else {
                    //load from the installed theme package or from the theme apk file
                    PackageManager manager = context.getPackageManager();
                    Resources res = null;

                    if(TextUtils.isEmpty(ti.apkPath)) {
                        res = context.createPackageContext(ti.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                    } else {
                        //load from theme apk file
                        PackageInfo pi = manager.getPackageArchiveInfo(ti.apkPath, 0);
                        if (pi != null) {
                            ApplicationInfo info = pi.applicationInfo;
                            // getResourcesForApplication reads from these paths, so both point at
                            // the archive before the resources are built.
                            info.sourceDir = ti.apkPath;
                            info.publicSourceDir = ti.apkPath;
                            res = manager.getResourcesForApplication(info);
                        }
                    }

                    if (res != null) {
                        // previewImage is a drawable name here; an id of 0 means no such drawable,
                        // and the method falls through to null.
                        int id = res.getIdentifier(ti.previewImage, "drawable", ti.packageName);
                        //load from external resources
                        if (id != 0) {
                            return decodeSampledResource(res, id, width, height);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing package, is logged and turns into a null bitmap.
            Log.e(TAG, "Could not load external theme: " + ti.previewImage + " from " + ti.packageName + e.getMessage());
        }
        return null;
    }

    @Override
    protected final Bitmap processBitmap(Object data) {
        // The cast sits outside loadThemeBitmap's try, so data that is not a ThemeInfo throws
        // ClassCastException rather than returning null.
        return loadThemeBitmap(context, resources, (ThemeInfo)data, width, height);
    }
}
