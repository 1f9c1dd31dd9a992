/*
 * Sectioned grid adapter over the activity's sectionKeys and themesBySection, which must be filled
 * before the adapter is used. SectionedRecyclerViewAdapter asks it for counts and asks it to bind
 * headers and items by section and position; view type -2 yields a header holder and -1 a theme
 * cell. Thumbnails come either from a preview URI or from a ThemeImageLoader whose retained cache
 * is set up in the constructor. Each cell's check mark mirrors whether its theme is in
 * selectedThemes.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageCache$ImageCacheParams;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;
import com.quadeno.labankey.view.SectionedRecyclerViewAdapter;

import java.util.List;

class ThemePackActivity$ThemeAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    final ThemePackActivity activity;
    ThemeImageLoader imageLoader;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;

    public ThemePackActivity$ThemeAdapter(ThemePackActivity activity, ThemePackActivity context) {
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Cell width is the screen width divided by the column count, and height keeps a 480:300
        // ratio; 1080 px over 3 columns gives 360 x 225.
        this.itemWidth = dm.widthPixels
                / activity.getResources().getInteger(R.integer.theme_grid_columns);
        this.itemHeight = itemWidth * 300
                / 480;

        this.imageLoader = new ThemeImageLoader(activity, itemWidth, itemHeight);

        // maxMemory is converted to KB, and this cache gets a sixth of it, capped at 10 * 1024; a
        // 64 MB heap gives 65536 / 6 = 10922, so the cap of 10240 applies.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final ImageCache$ImageCacheParams cacheParams = new ImageCache$ImageCacheParams();
        cacheParams.maxSize = Math.min(10 * 1024, memClass / 6);

        imageLoader.initRetainedCache(activity.getSupportFragmentManager(),
                cacheParams);
        imageLoader.loadLoadingBitmap();
    }

    @Override
    public int getSectionItemCount(int section) {
        // Every key in sectionKeys needs a list in themesBySection; the loader task adds both
        // together, so they stay in step.
        String sectionKey = (String) activity.sectionKeys.get(section);
        return ((List) activity.themesBySection.get(sectionKey)).size();
    }

    @Override
    public int getSectionCount() {
        return activity.sectionKeys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than -2 or -1 returns null.
        RecyclerView.ViewHolder viewHolder = null;
        // -2 is a section header, -1 a theme item
        switch (viewType) {
            case -2 : {
                View header = inflater.inflate(R.layout.theme_section_v2, parent, false);
                viewHolder = new ThemePackActivity$ThemeAdapter$ViewHolderHeader(header);
                break;
            }
            case -1 : {
                View item = inflater.inflate(R.layout.theme_item_v2, parent, false);
                viewHolder = new ThemePackActivity$ThemeAdapter$ViewHolderNormal(this, item);
                break;
            }
            default :
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindSectionHeader(RecyclerView.ViewHolder holder, int section) {
        String sectionTitle = (String) activity.sectionKeys.get(section);
        ThemePackActivity$ThemeAdapter$ViewHolderHeader header = ((ThemePackActivity$ThemeAdapter$ViewHolderHeader)holder);
        header.titleView.setText(sectionTitle);
        // The header click listener receives the section title and type 2.
        header.itemView.setOnClickListener(new ItemClickListener(this, sectionTitle, 2));
    }

    @Override
    public void onBindSectionItem(RecyclerView.ViewHolder holder, int section, int position) {
        // Only theme cells (type -1) are bound; a holder of any other type is left untouched.
        int type = holder.getItemViewType();
        if (type == -1) {
            ThemePackActivity$ThemeAdapter$ViewHolderNormal itemHolder = ((ThemePackActivity$ThemeAdapter$ViewHolderNormal)holder);
            String sectionKey = (String) activity.sectionKeys.get(section);
            ThemeInfo themeInfo = (ThemeInfo) ((List) activity.themesBySection.get(sectionKey)).get(position);
            if (themeInfo != null) {
                itemHolder.themeInfo = themeInfo;
                // Customized themes, and random packs without an archive path, load straight from
                // their preview URI and are scaled to fit inside the cell; every other theme goes
                // through the shared image loader.
                if (themeInfo.isCustomization() || (themeInfo.isRandomPack() && !themeInfo.hasArchivePath())) {
                    ImageUtils imageUtils = new ImageUtils(activity);
                    imageUtils.loadUri(Uri.parse((themeInfo).previewPath));
                    imageUtils.setOverride(itemWidth, itemHeight);
                    imageUtils.dontTransform();
                    imageUtils.into(itemHolder.thumbnailView);
                    itemHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    imageLoader.loadImage(themeInfo, itemHolder.thumbnailView);
                }

                // Unshared customized themes get a fixed label; other themes show their display
                // name, or a placeholder when that name is null or empty.
                if (themeInfo.isCustomization() && !themeInfo.isShared) {
                    itemHolder.titleView.setText(R.string.customized_theme);
                } else {
                    itemHolder.titleView.setText(TextUtils.isEmpty(themeInfo.displayName) ? activity.getString(R.string.theme_without_name): themeInfo.displayName);
                }
                itemHolder.menuButton.setVisibility(View.GONE);

                // The check mark is set both ways on every bind, because a recycled holder keeps
                // the state of the theme it showed before.
                if (activity.selectedThemes.contains(themeInfo)) {
                    itemHolder.checkMark.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.checkMark.setVisibility(View.GONE);
                }
            }
        }
    }
}
