/*
 * Serves two debug preference rows chosen by kind. Kind 0 shows a toast and starts a LogPushThread
 * on the activity. Any other kind removes a fixed set of debug preference keys and restarts the
 * app at MainActivity. Both branches return true, which marks the click as handled so the
 * preference does nothing further with it.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.quadeno.labankey.MainActivity;

public final class DebugPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final DebuggingActivity$DebugSettingFragment fragment;
    public final Activity activity;

    public DebugPreferenceClickListener(DebuggingActivity$DebugSettingFragment fragment, FragmentActivity f, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        activity = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 0:
                Toast.makeText(activity, "Sending log", Toast.LENGTH_SHORT).show();
                new LogPushThread(activity).start();
                return true;
            default:
                // Removing a key returns it to whatever default its reader uses. apply() updates
                // the in-memory values at once but writes to disk asynchronously, so the disk
                // write may still be pending when the new task starts.
                SharedPreferences.Editor settingsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                settingsEditor.remove("pref_debug_enable_Zalo_asr"); // ASR
                settingsEditor.remove("pref_debug_enable_spelling_checker"); // spelling checker
                settingsEditor.remove("pref_debug_enable_key_correction"); // key correction
                settingsEditor.remove("pref_debug_key_correction_toast"); // key correction toast
                settingsEditor.remove("pref_debug_key_correction_notif"); // key correction notification
                settingsEditor.remove("pref_debug_enable_tenor_sticker");
                settingsEditor.remove("pref_debug_debug_toast");
                settingsEditor.remove("pref_debug_key_correction_bounding_size");
                settingsEditor.remove("pref_debug_show_live_theme_store");
                settingsEditor.remove("pref_debug_spacebar_text");
                settingsEditor.remove("pref_debug_show_wishes");
                settingsEditor.remove("pref_debug_show_seasonal_themestore");
                settingsEditor.remove("pref_debug_extended_suggestion");
                settingsEditor.apply();

                // NEW_TASK with CLEAR_TOP starts MainActivity and drops any copy of it that sits
                // above it in the stack. finish() only schedules teardown, so the fragment is
                // still attached and can issue the launch after the debug activity is told to
                // close.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                fragment.startActivity(intent);
                Toast.makeText(activity, "Bye bye", Toast.LENGTH_SHORT).show();
                return true;
        }
    }
}
