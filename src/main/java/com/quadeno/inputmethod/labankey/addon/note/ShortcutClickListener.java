/*
 * Click listener for one shortcut row: it opens the guide popup of the adapter's ShortcutView,
 * showing the row's key string and title.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.View;

import com.quadeno.inputmethod.labankey.ShortcutDefinition;

public final class ShortcutClickListener implements View.OnClickListener {
    public final ShortcutView.ShortcutAdapter adapter;
    public final ShortcutDefinition definition;

    public ShortcutClickListener(final ShortcutView.ShortcutAdapter adapter, final ShortcutDefinition definition) {
        this.adapter = adapter;
        this.definition = definition;
    }

    @Override
    public final void onClick(final View v) {
        // The view is reached through the adapter, so the listener needs no reference of its own.
        ShortcutView shortcutView = this.adapter.shortcutView;
        ShortcutView.showGuideDialog(shortcutView, shortcutView.getContext(), this.definition.keyString, this.definition.title);
    }
}
