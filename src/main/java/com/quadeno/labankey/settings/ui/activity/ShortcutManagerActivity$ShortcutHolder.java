/*
 * Holds a shortcut row's word and shortcut text views for reuse.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.widget.TextView;

class ShortcutManagerActivity$ShortcutHolder {
    TextView wordText;
    TextView shortcutText;
}
