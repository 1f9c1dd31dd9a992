/*
 * Adapts the emoji categories into pager pages, one per enabled category. Each page is an inflated
 * EmojiKeyboardRecyclerView, themed and then bound to the shared category model and click
 * listener. It also routes selected emoji into the recents held by that model, and remembers the
 * most recently inflated page for callers that need its draw settings.
 */
package com.android.inputmethod.keyboard;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.internal.EmojiKeyView$EmojiKey;
import com.android.inputmethod.keyboard.internal.EmojiKeyboardRecyclerView;
import com.android.inputmethod.keyboard.internal.EmojiKeyboardRecyclerView$OnKeyClickListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalKeyboardTheme;

class EmojiPalettesView$EmojiPalettesAdapter extends PagerAdapter {
    /**
     * When true, the last enabled category gets no page.
     */
    boolean hasHiddenLastPage;
    private final EmojiKeyboardRecyclerView$OnKeyClickListener keyClickListener;
    private final EmojiCategory categories;
    /**
     * Overwritten by every instantiateItem call, so it is the last page created, which need not be
     * the page on screen.
     */
    private EmojiKeyboardRecyclerView recyclerView;
    private ExternalKeyboardTheme theme;
    private boolean useTinyLayout = false;

    EmojiPalettesView$EmojiPalettesAdapter(EmojiCategory categories, boolean hasHiddenLastPage, EmojiKeyboardRecyclerView$OnKeyClickListener onKeyClickListener) {
        this.categories = categories;
        this.hasHiddenLastPage = hasHiddenLastPage;
        keyClickListener = onKeyClickListener;
    }

    final void setTheme(ExternalKeyboardTheme theme) {
        this.theme = theme;
    }

    final void resetCategory() {
        this.categories.flushPendingRecents();
    }

    final void setCompactLayout(boolean compactLayout) {
        this.useTinyLayout = compactLayout;
    }

    final void onEmojiSelected(EmojiKeyView$EmojiKey key) {
        // Keys flagged skipRecents are never recorded. While the recents page is selected, picks
        // are only queued as pending until resetCategory flushes them; otherwise they are recorded
        // at once.
        if (!key.skipRecents) {
            if (this.categories.isRecentsSelected()) {
                this.categories.addPendingRecent(key);
            } else {
                this.categories.recordRecentEmoji(key);
            }
        }
    }

    @Override
    public int getCount() {
        // For example, 8 enabled categories with a hidden last page give 7 pages.
        return this.hasHiddenLastPage ? this.categories.getEnabledCategoryCount() - 1 : this.categories.getEnabledCategoryCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        recyclerView = (EmojiKeyboardRecyclerView) inflater.inflate(
                R.layout.emoji_keyboard_recycler_view, container, false);
        // The theme, when set, is applied before binding; pages created before setTheme keep what
        // they had.
        if (theme != null) {
            recyclerView.setTheme(theme);
        }
        recyclerView.bindCategory(this.categories, this.categories.getEnabledCategory(position), this.keyClickListener, this.useTinyLayout);
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem only ever returns views, so anything else is logged rather than removed.
        if (object instanceof View) {
            container.removeView((View)object);
        } else {
            Log.w("EmojiPalettesView", "Warning!!! Emoji palette may be leaking. " + object);
        }
    }

    final EmojiKeyboardRecyclerView getCurrentRecyclerView() {
        return recyclerView;
    }
}
