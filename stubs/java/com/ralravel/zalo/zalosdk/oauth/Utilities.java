/* Stand-in, written for the build, for Utilities of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.ralravel.zalo.zalosdk.core.helper.AppInfo;

/**
 * Helpers of the sign-in SDK: package name and signature key of the app, screen orientation, and
 * the store page of an app.
 */
public final class Utilities {
    private Utilities() {
    }

    public static String getPackageName(Context context) {
        return AppInfo.getPackageName(context);
    }

    public static String getSignKey(Context context) {
        return AppInfo.getApplicationHashKey(context);
    }

    /** "portrait" or "landscape". */
    public static String getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }

    /** Opens the app's page in the store app, else on the web. */
    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
