/*
 * Runnable that removes one displayed clipboard entry, refreshes the list and its visibility, then
 * sends code 51 to the view's listener when one is set.
 */
package com.quadeno.inputmethod.labankey.addon.note;

public final class ClipboardRemoveTask implements Runnable {
    public final ClipboardView.RemoveCallback outer;
    public final int position;

    public ClipboardRemoveTask(ClipboardView.RemoveCallback callback, int position) {
        this.outer = callback;
        this.position = position;
    }

    @Override
    public final void run() {
        this.outer.clipboardView.displayItems.remove(this.position);
        // The whole data set is refreshed rather than one item, so rows after the removed position
        // are rebound as well.
        this.outer.clipboardView.adapter.notifyDataSetChanged();
        // Runs after the adapter refresh, so the visibility check sees the list without the
        // removed entry.
        this.outer.clipboardView.updateVisibility();
        if (this.outer.clipboardView.listener != null) {
            this.outer.clipboardView.listener.canHandle(51);
        }
    }
}
