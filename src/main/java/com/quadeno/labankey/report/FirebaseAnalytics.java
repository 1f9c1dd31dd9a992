/*
 * Sends events to Firebase Analytics, each with an empty bundle or string parameters, and swallows
 * any Throwable so an analytics failure never reaches the caller. The overloads all funnel into
 * the same getInstance and logEvent pair, with a lone value filed under "content".
 * logDailyKeyboardOpen gathers one snapshot from default shared preferences, theme settings, the
 * customization database and the user session, then sends it as a single event.
 */
package com.quadeno.labankey.report;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.user.model.UserInfo;

public class FirebaseAnalytics {
    public static void logEvent(Context c, String event) {
        try {
            Bundle bundle = new Bundle();
            // Fetching the instance inside the try means a failure there also just drops the
            // event.
            com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(c);
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void logEventWithParam(Context c, String event, String paramName, String paramVal) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(paramName, paramVal);
            com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(c);
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Throwable e) {
            // ignore
        }
    }

    // Other names callers use for logEventWithParam; a lone value goes under "content".

    public static void logEvent(Context c, String event, String content) {
        logEventWithParam(c, event, "content", content);
    }

    public static void logEvent(Context c, String event, String paramName, String paramVal) {
        logEventWithParam(c, event, paramName, paramVal);
    }

    /**
     * Gives the same result as logEvent(c, event, contentId), but takes a ContextWrapper, which is
     * itself a Context.
     */
    public static void logEventWithContent(ContextWrapper contextWrapper, String event, String contentId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("content", contentId);
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(contextWrapper).logEvent(event, bundle);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void logDailyKeyboardOpen(Context c) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        try {
            Bundle bundle = new Bundle();
            // Both counts default to 0 when never stored, and they are only read here, never
            // changed.
            long cs = sharedPreferences.getLong("normal_sentence_count", 0);
            long ns = sharedPreferences.getLong("non_accent_sentence_count", 0);
            long total = cs + ns;
            if (total > 200) {
                // Takes the share of non-accent sentences in whole tenths, then scales it to a
                // percent, so it rounds down to a multiple of ten. For example, cs 150 and ns 75
                // give 750 / 225 = 3, then 30, sent as "30%". Math.max only guards against
                // dividing by zero, which the total > 200 test already rules out.
                long ratio = 10 * ns / Math.max(total, 1);
                ratio = 10 * ratio;
                final String rest = ratio + "%";
                bundle.putString("accent_ratio", rest);
            } else {
                bundle.putString("accent_ratio", "n/a");
            }
            KeyboardTheme$ThemeId themeId = SettingsValues.loadThemeId(c, sharedPreferences);
            // A custom theme keeps its database id in themeValue. If Long.parseLong or the shared
            // info lookup throws, the catch swallows it and no daily event is sent that time.
            if (TextUtils.equals(themeId.packageName, CustomizationThemeObject.customThemeId)) {
                SharedCustomizationInfo info = CustomizationDb.getInstance(c).customThemes
                        .getSharedInfo(Long.parseLong(themeId.themeValue));
                // A theme shared by someone other than the signed-in user counts as community; no
                // sharer, or the user's own share, counts as custom.
                if (!TextUtils.isEmpty(info.sharingUser) && !TextUtils.equals(UserInfo.getInstance(c).getUserId(), info.sharingUser)) {
                    bundle.putString("theme", "community_theme");
                } else {
                    bundle.putString("theme", "custom_theme");
                }

            } else {
                // Built-in themes report their raw themeValue.
                bundle.putString("theme", themeId.themeValue);
            }
            bundle.putString("signed_in", UserInfo.getInstance(c).isSignedIn() ? "true" : "false");
            bundle.putString("manufacturer", android.os.Build.MANUFACTURER);
            com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(c);
            firebaseAnalytics.logEvent("lbk_open_keyboard_daily", bundle);
        } catch (Throwable e) {
            // ignore
        }
    }
}
