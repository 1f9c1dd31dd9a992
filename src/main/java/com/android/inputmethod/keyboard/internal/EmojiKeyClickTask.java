/*
 * Deferred key-click dispatch. The view, listener and index are fixed at construction, and run()
 * hands the view and listener to one of three static EmojiKeyView delivery methods, chosen by
 * index.
 */
package com.android.inputmethod.keyboard.internal;

public final class EmojiKeyClickTask implements Runnable
{
    public final int index;
    public final EmojiKeyView view;
    public final EmojiKeyboardRecyclerView$OnKeyClickListener listener;
    
    public EmojiKeyClickTask(final EmojiKeyView view, final EmojiKeyboardRecyclerView$OnKeyClickListener listener, final int index) {
        this.index = index;
        this.view = view;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        final int index = this.index;
        final EmojiKeyboardRecyclerView$OnKeyClickListener listener = this.listener;
        final EmojiKeyView view = this.view;
        // Index 0 selects deliverClick and index 1 selects deliverPendingClick; every other value,
        // negative ones included, falls to deliverDefaultClick.
        switch (index) {
            default: {
                EmojiKeyView.deliverDefaultClick(view, listener);
                break;
            }
            case 1: {
                EmojiKeyView.deliverPendingClick(view, listener);
                break;
            }
            case 0: {
                EmojiKeyView.deliverClick(view, listener);
                break;
            }
        }
    }
}
