/*
 * Kaomoji variant of the emoji palette. It loads kaomoji categories and replaces the tab row with
 * a horizontal RecyclerView. It keeps that tab strip in step with the pager. setupTabs must run
 * before updateSizes, which uses the recycler and tab container that setupTabs sets.
 * selectCategory moves the pager, and onPageSelected refreshes and scrolls the tab strip to match.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.internal.EmojiKeyView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

public class KaomojiPalettesView extends EmojiPalettesView {
    RecyclerView kaomojiRecycler;
    private RecyclerView.Adapter kaomojiAdapter;
    /**
     * These are raw pixel sizes. The adapter multiplies them by scale when binding.
     */
    int itemPadding = getResources().getDimensionPixelSize(2131165417),
            itemTextSize = getResources().getDimensionPixelSize(2131165418);

    public KaomojiPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969091);
    }

    public KaomojiPalettesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final EmojiCategory createCategory() {
        return new EmojiCategory(PreferenceManager.getDefaultSharedPreferences(getContext())).loadKaomojiCategories();
    }

    @Override
    final void setupTabs() {
        tabContainer = findViewById(R.id.kaomoji_palette_tab_container);
        // Height changes here only in portrait, with a scaled keyboard height and the regular
        // layout.
        if(getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT
                && SettingsValues.isKeyboardHeightScaled(getResources().getConfiguration().orientation)
                && !useAltLayout ) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabContainer.getLayoutParams();
            params.height = (int) (keyHeight * scale);
            tabContainer.setLayoutParams(params);
        }

        kaomojiRecycler = findViewById(R.id.kaomoji_palette_tab_recycler);
        kaomojiRecycler.setLayoutManager(new LinearLayoutManager(getContext() , RecyclerView.HORIZONTAL , false));
        kaomojiRecycler.setAdapter(kaomojiAdapter = new KaomojiPalettesView$1(this));
    }

    @Override
    final void updateSizes() {
        float modifiedKeyHeight = keyHeight;
        // Unlike setupTabs, this applies the scale in any orientation.
        if(SettingsValues.isKeyboardHeightScaled(getResources().getConfiguration().orientation)
                && !useAltLayout ) {
            modifiedKeyHeight *= scale;
        }

        kaomojiRecycler.getAdapter().notifyDataSetChanged();
        deleteKey.setPadding(0, (int) (deleteKeyPadding * scale), 0, (int) (deleteKeyPadding * scale));
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabContainer.getLayoutParams();
        params.height = (int) (modifiedKeyHeight);
        tabContainer.setLayoutParams(params);
    }

    @Override
    final void selectCategory(int categoryId, boolean force) {
        final int oldCategory = emojiCategory.getCurrentCategory();
        dismissPreviews();
        // Previews are dismissed even when the same category is chosen again without force.
        if(oldCategory == categoryId && !force) return;
        // Checked before the new category is set, so this refreshes recents data when leaving the
        // recents category.
        if(emojiCategory.isRecentsCategory()) {
            adapter.flushPendingRecentKeys();
            emojiCategory.initRecentSupporter(getContext());
            emojiCategory.refreshEmojiKeys();
        }
        emojiCategory.setCurrentCategory(categoryId);
        // Pages are indexed by position in the recent id list, so the category id is mapped to
        // that index.
        final int position = emojiCategory.findRecentIndex(categoryId);
        // The pager moves only when forced or when its current page shows another category.
        if(force || emojiCategory.getRecentIdAt(viewPager.getCurrentItem()) != categoryId ) {
            if(oldCategory == 1) {
                viewPager.setAdapter(adapter);
            }
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        kaomojiAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) kaomojiRecycler.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // The strip scrolls only when the page's tab is outside the visible range. With first 2
        // and last 8, position 5 stays put and position 9 scrolls.
        if (firstVisible > position || lastVisible < position) {
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged2(int state) {

    }

    @Override
    public final void onEmojiKeyPressed(EmojiKeyView emojiKeyView , int i) {

    }
}
