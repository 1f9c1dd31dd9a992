package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Activity;
import android.content.Intent;

import com.quadeno.labankey.themestore.model.SharedThemeInfo;

/**
 * The preview of a theme shared on the social store: the shared preview screen, loading the
 * theme through the social endpoint (extra_social_theme_id).
 */
public class ThemeSharedPreviewActivity extends ThemeSocialSharedPreviewActivity {

    public static void startWithThemeId(Activity activity, String themeId) {
        Intent intent = new Intent(activity, ThemeSharedPreviewActivity.class);
        intent.putExtra("extra_social_theme_id", themeId);
        activity.startActivityForResult(intent, 100);
    }

    /** From a notification: the notification carries the theme id. */
    public static void startWithId(Activity activity, String themeId) {
        startWithThemeId(activity, themeId);
    }

    public static void startWithThemeInfo(Activity activity, SharedThemeInfo theme) {
        startWithThemeId(activity, theme.themeId);
    }
}
