/*
 * Sectioned grid adapter for the pack editor. Sections are the activity's sectionTitles in order,
 * and each section's items come from themesBySection, so the adapter shows whatever those shared
 * fields hold when it is notified. Headers get a toggle-all listener; items show a thumbnail, a
 * name and a selected mark taken from selectedThemes. Thumbnails are sized to one grid column at a
 * 480:300 ratio and load either through a cached ThemeImageLoader or from a preview URI.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.bitmaputils.ImageCache;
import com.quadeno.customviews.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeImageLoader;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;

class ThemePackActivity$ThemeAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {
    final ThemePackActivity activity;
    ThemeImageLoader imageLoader;
    private LayoutInflater inflater;
    private int columnWidth;
    private int thumbnailHeight;

    public ThemePackActivity$ThemeAdapter(ThemePackActivity activity, Context context) {
        this.activity = activity;
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // Column width is the full screen width divided by an integer resource; e.g. 1080 pixels
        // over 3 gives 360, and the height below becomes 360*300/480 = 225.
        this.columnWidth = Resources.getSystem().getDisplayMetrics().widthPixels / this.activity.getResources().getInteger(2131427414);
        this.thumbnailHeight = this.columnWidth * 300 / 480;
        this.imageLoader = new ThemeImageLoader(this.activity, this.columnWidth, this.thumbnailHeight);
        int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams();
        // Memory cache size is a sixth of the max heap in kilobytes, capped at 10240; e.g. a 48 MB
        // heap gives 49152/6 = 8192.
        params.memCacheSize = Math.min(10240, memClass / 6);
        this.imageLoader.addImageCache(activity.getSupportFragmentManager(), params);
        this.imageLoader.init();
    }

    public final int getSectionCount() {
        return this.activity.sectionTitles.size();
    }

    /**
     * Looks the section up by title, so every entry in sectionTitles needs a matching key in
     * themesBySection, as ThemePackActivity$1 fills them together.
     */
    public final int getItemCountInSection(int sectionIndex) {
        return this.activity.themesBySection.get(this.activity.sectionTitles.get(sectionIndex)).size();
    }

    public final void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
        final String title = this.activity.sectionTitles.get(sectionIndex);
        ThemePackActivity$ThemeAdapter$ViewHolderHeader headerHolder = (ThemePackActivity$ThemeAdapter$ViewHolderHeader)holder;
        headerHolder.title.setText(title);
        // A new listener is created on every bind, so a recycled header always toggles the section
        // it currently shows.
        headerHolder.itemView.setOnClickListener(new ThemePackActivity$ThemeAdapter$1(this, title));
    }

    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int relativePosition, int absolutePosition) {
        // Only holders of type -1, created as ViewHolderNormal in onCreateViewHolder, are bound
        // here; any other type returns unchanged.
        int type = holder.getItemViewType();
        switch(type) {
            case -2:
            default:
                return;
            case -1:
                ThemePackActivity$ThemeAdapter$ViewHolderNormal itemHolder = (ThemePackActivity$ThemeAdapter$ViewHolderNormal)holder;
                itemHolder.itemPosition = absolutePosition;
                String sectionTitle = this.activity.sectionTitles.get(sectionIndex);
                ThemeInfo originInfo = this.activity.themesBySection.get(sectionTitle).get(relativePosition);
                if (originInfo == null) {
                    return;
                } else {
                    itemHolder.themeInfo = originInfo;
                    // Custom themes and theme packs that are not bundled load their preview from
                    // previewUri with CENTER_INSIDE scaling; every other theme goes through the
                    // cached image loader.
                    if (!originInfo.isCustom() && (!originInfo.isThemePack() || originInfo.isBundled())) {
                        this.imageLoader.loadImage(originInfo, itemHolder.thumbnail);
                    } else {
                        ImageUtils.with(this.activity).load(Uri.parse(originInfo.previewUri)).resize(this.columnWidth, this.thumbnailHeight).centerInside().into(itemHolder.thumbnail);
                        itemHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    // Unnamed custom themes show a fixed string resource. Otherwise the theme's
                    // name is used, with another fixed string when that name is empty.
                    if (originInfo.isCustom() && !originInfo.isNamed) {
                        itemHolder.nameText.setText(2131820764);
                    } else {
                        itemHolder.nameText.setText(TextUtils.isEmpty(originInfo.name) ? this.activity.getString(2131821291) : originInfo.name);
                    }

                    // The more button is hidden in this screen. The selected mark is set on every
                    // bind, so a recycled cell never keeps the previous theme's state.
                    itemHolder.actionButton.setVisibility(View.GONE);
                    if (this.activity.selectedThemes.contains(originInfo)) {
                        itemHolder.selectedMark.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.selectedMark.setVisibility(View.GONE);
                    }

                    return;
                }
        }
    }

    /**
     * Returns null for any view type other than -2, which gets a header, and -1, which gets a
     * theme cell.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch(viewType) {
            case -2:
                view = this.inflater.inflate(2131558675, parent, false);
                holder = new ThemePackActivity$ThemeAdapter$ViewHolderHeader(this, view);
                break;
            case -1:
                view = this.inflater.inflate(2131558674, parent, false);
                holder = new ThemePackActivity$ThemeAdapter$ViewHolderNormal(this, view);
        }

        return holder;
    }
}
