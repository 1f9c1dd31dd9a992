package com.quadeno.inputmethod.labankey;

/**
 * Told by ShortcutManager after the shortcut list changed (added, deleted or reloaded).
 */
public interface ShortcutManager$ShortcutChangedListener {
    void onShortcutsChanged();
}
