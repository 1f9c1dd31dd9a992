/*
 * Copies a fixed string to the system clipboard when a settings preference is clicked, then shows
 * a short toast naming what was copied; the context, text and label are captured once and reused
 * on every click.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

public final class ClipboardCopyListener implements Preference.OnPreferenceClickListener {
    public final Context context;
    public final String text;
    public final String label;

    public ClipboardCopyListener(FragmentActivity activity, String text, String label) {
        this.context = activity;
        this.text = text;
        this.label = label;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        Context context = this.context;
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("laban", text));
        Toast.makeText(context, label + " is copied to clipboard", Toast.LENGTH_SHORT).show();
        return true;
    }
}
