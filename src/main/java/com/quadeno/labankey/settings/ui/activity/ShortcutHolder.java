/*
 * Caches a row's two TextViews so ShortcutAdapter avoids repeated findViewById calls.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.widget.TextView;

class ShortcutHolder {
    TextView wordText;
    TextView shortcutText;
}
