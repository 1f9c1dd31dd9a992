/*
 * Binds the pager's tab strip, taking the count and each position's type from the pager. The type
 * picks the icon source: a fixed drawable, a provider or event icon, or a promotion icon loaded
 * from its URL. After the icon, every tab gets a width scaled by itemScale, padding scaled by the
 * pager's density, and a selected state matching the pager's selected tab.
 */
package com.quadeno.labankey.sticker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView$Adapter;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.laban.sticker.provider.StickerImageLoader;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.sticker.db.StickerPromoteEvent;
import com.quadeno.labankey.sticker.event.StickerEventHelper;

class StickerPagerView$StickerTabAdapter extends RecyclerView$Adapter {
    final StickerPagerView pagerView;
    private float itemScale;

    public StickerPagerView$StickerTabAdapter(StickerPagerView stickerPagerView, float itemScale) {
        this.pagerView = stickerPagerView;
        this.itemScale = itemScale;
    }

    @Override
    public int getItemCount() {
        return pagerView.getTabCount();
    }

    /**
     * Rebinds every tab so a new scale shows at once.
     */
    public final void setItemScale(float itemScale) {
        this.itemScale = itemScale;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView$ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // onBindViewHolder casts each holder to TabHolder, so the holder made here must be one.
        return new StickerPagerView$StickerTabAdapter$1(this, LayoutInflater.from(pagerView.getContext()).inflate(R.layout.sticker_tab, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView$ViewHolder viewHolder, int position) {
        final StickerPagerView$StickerTabAdapter$TabHolder tabHolder = (StickerPagerView$StickerTabAdapter$TabHolder) viewHolder;
        // A type outside 1 to 5 sets no icon, leaving whatever a recycled holder last showed.
        switch (pagerView.getTabType(position)) {
            case 1:
                tabHolder.iconView.setImageResource(R.drawable.ic_sticker_recent);
                break;
            case 2:
                tabHolder.iconView.setImageResource(R.drawable.ic_sticker_favorite);
                break;
            case 3:
                StickerProviderInfo info = pagerView.getProviderAt(position);
                if (info.packageName.equals("com.quadeno.laban.gif")) {
                    // While an event is active the event's icon replaces the provider icon; if
                    // getFirstEvent returns null, the icon is left as it was.
                    if (StickerEventHelper.getInstance().hasActiveEvent()) {
                        StickerPromoteEvent event = StickerEventHelper.getInstance().getFirstEvent();
                        if (event != null) {
                            if (!TextUtils.isEmpty(event.iconUrl)) {
                                StickerImageLoader.loadUrl(pagerView.getContext(), event.iconUrl, tabHolder.iconView);
                            } else {
                                tabHolder.iconView.setImageResource(R.drawable.ic_giphy_colored_default);
                            }
                        }
                    } else {
                        tabHolder.iconView.setImageDrawable(info.icon);
                    }
                } else {
                    tabHolder.iconView.setImageDrawable(info.icon);
                }
                break;
            case 4:
                StickerAppPromotion promotion = pagerView.getPromotionAt(position);
                // Loaded from the promotion's icon URL through ImageUtils.
                ImageUtils.with(pagerView.getContext())
                        .load(promotion.iconUrl)
                        .prepare()
                        .into(tabHolder.iconView);
                break;
            case 5:
                tabHolder.iconView.setImageResource(R.drawable.ic_sticker_back);
                break;
        }
        int padding;
        // Positions 0 to 4 use fixedTabPadding and later ones providerTabPadding, each multiplied
        // by density: a padding of 8 at density 2.5 gives 20 pixels.
        if (position > 4) {
            padding = (int) (pagerView.providerTabPadding * pagerView.density);
        } else {
            padding = (int) (pagerView.fixedTabPadding * pagerView.density);
        }
        // Width is tabWidth scaled and truncated to int: tabWidth 120 with itemScale 0.75 gives
        // 90.
        tabHolder.iconView.getLayoutParams().width = (int) (pagerView.tabWidth * itemScale);
        tabHolder.iconView.setPadding(padding, padding, padding, padding);
        tabHolder.iconView.setSelected(position == pagerView.selectedTab);
    }
}
