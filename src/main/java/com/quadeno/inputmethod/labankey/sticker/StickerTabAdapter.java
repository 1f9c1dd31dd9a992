/*
 * Feeds the sticker panel's horizontal tab strip. Every count, tab type and provider or promotion
 * lookup goes to StickerPagerView, so the strip follows that view's current lists and tabOffset.
 * Each bound tab gets a fixed icon, its provider's icon, or a promotion icon loaded
 * asynchronously, and then a scaled width, padding, and a selected state for the current page. The
 * TAB_TYPE constants are the values that StickerPagerView.getTabType returns.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

class StickerTabAdapter extends RecyclerView.Adapter {
    /**
     * Tab kinds are compared only for equality in switches; they are not positions.
     */
    static final int TAB_TYPE_SEARCH = 1;
    static final int TAB_TYPE_EMOJI = 2;
    static final int TAB_TYPE_STICKER = 3;
    static final int TAB_TYPE_PROMOTION = 4;
    static final int TAB_TYPE_KAOMOJI = 5;
    static final int TAB_TYPE_EMOTICON = 6;

    /**
     * Scale for tab width, updated by updateScale; padding reads the pager view's own scale
     * instead.
     */
    private float scale;
    final StickerPagerView pagerView;

    public StickerTabAdapter(StickerPagerView pagerView, float scale) {
        this.pagerView = pagerView;
        this.scale = scale;
    }

    /**
     * Rebinds every tab so that widths pick up the new scale.
     */
    public final void updateScale(float scale) {
        this.scale = scale;
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        return pagerView.getTabCount();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        TabHolder holder = (TabHolder) vh;
        int type = pagerView.getTabType(position);
        final StickerPagerView view = pagerView;
        switch (type) {
            case TAB_TYPE_SEARCH:
                holder.iconView.setImageResource(R.drawable.ic_sticker_search);
                break;
            case TAB_TYPE_EMOJI:
                holder.iconView.setImageResource(R.drawable.ic_emoticon_sprite);
                break;
            case TAB_TYPE_STICKER:
                StickerProviderInfo provider = StickerPagerView.getProvider(view, position);
                holder.iconView.setImageDrawable(provider.icon);
                break;
            case TAB_TYPE_PROMOTION:
                Context ctx = pagerView.getContext();
                ImageUtils imageUtils = new ImageUtils(ctx);
                imageUtils.loadUrl(StickerPagerView.getPromotion(view, position).icon);
                imageUtils.setOverride(100, 100);
                imageUtils.fitCenter();
                // The position is captured when the target is created, for comparison once the
                // icon arrives.
                imageUtils.intoTarget(new BaseTarget() {
                    int position = holder.getAdapterPosition();

                    @Override
                    public final void onResourceReady(Object glideBitmapDrawable, GlideAnimation glideAnimation) {
                        GlideBitmapDrawable bmpResource = (GlideBitmapDrawable) glideBitmapDrawable;
                        // the holder may have been recycled for another tab meanwhile
                        if (position == holder.getAdapterPosition()) {
                            holder.iconView.setImageDrawable(bmpResource);
                        }
                    }

                    @Override
                    public final void getSize(SizeReadyCallback cb) {
                    }
                });
                break;
            case TAB_TYPE_KAOMOJI:
                holder.iconView.setImageResource(R.drawable.ic_sticker_kaomoji);
                break;
            case TAB_TYPE_EMOTICON:
                holder.iconView.setImageResource(R.drawable.ic_sticker_emoticon);
                break;
            default:
                break;
        }
        // Positions 5 and above get selectedPadding and lower ones get padding, both times the
        // pager's scale; padding 8 px at scale 0.9 gives 7 px.
        float padding = position > 4 ? pagerView.selectedPadding * pagerView.scale : pagerView.padding * pagerView.scale;
        int iconPadding = (int) padding;
        holder.iconView.getLayoutParams().width = (int) (pagerView.tabWidth * scale);
        holder.iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        // Marks only the tab equal to currentPage; selectPage calls notifyDataSetChanged so that
        // the mark moves.
        holder.iconView.setSelected(position == pagerView.currentPage);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Anonymous TabHolder subclass; the inflated sticker_tab view must be an ImageView because
        // TabHolder casts it.
        return new TabHolder(this, LayoutInflater.from(pagerView.getContext()).inflate(R.layout.sticker_tab, vg, false)) {
        };
    }
}
