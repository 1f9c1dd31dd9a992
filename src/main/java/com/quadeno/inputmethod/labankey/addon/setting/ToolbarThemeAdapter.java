/*
 * Feeds a RecyclerView of toolbar rows: create and store buttons, an optional live-event card,
 * installed themes and promoted store themes. startLoading runs ToolbarThemeAdapter$1, which fills
 * themeInfos, promotedThemes, items and itemCount. Every row uses
 * ToolbarThemeAdapter$ThemeViewHolder. onBindViewHolder sets texts and the holder's theme or
 * labanTheme, while onViewAttachedToWindow loads thumbnails and styles the selected theme.
 * attachedHolders lets updateSelection restyle on-screen rows without a rebind, and clicks reach
 * the host through the listener given to setActionListener.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.inputmethod.labankey.utils.ImageCache$ImageCacheParams;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;

import java.util.HashSet;
import java.util.List;

public class ToolbarThemeAdapter extends RecyclerView.Adapter {

    /**
     * Row view types; ItemInfo.type holds one of these, and the holder's onClick and this
     * adapter's bind and attach methods branch on them.
     */
    static final int CONST_TYPE_THEME = 0;
    static final int CONST_TYPE_CREATE = 1;
    static final int CONST_TYPE_STORE = 2;
    static final int CONST_TYPE_ONLIVE_EVENT = 3;
    static final int CONST_TYPE_PROMOTED = 4;

    /**
     * Upper bound on the promoted rows drawn at random for each row list.
     */
    static final int RANDOM_THEME_ITEM_COUNT = 2;

    final Context context;
    final SharedPreferences preferences;
    final RecyclerView recyclerView;
    private final ThemeImageLoader imageLoader;

    /**
     * Holders now attached to the window; onViewAttachedToWindow adds them and
     * onViewDetachedFromWindow removes them.
     */
    private final HashSet<ToolbarThemeAdapter$ThemeViewHolder> attachedHolders = new HashSet<>();

    private final Drawable placeholderDrawable;

    ThemeEventHelper eventHelper;
    /**
     * Keyboard scale for the orientation at construction; below 1 it shrinks icons, title text and
     * the create and store row height, and at 1 or more resources keep their own size.
     */
    private float scale;

    /**
     * Saved theme's themeValue and packageName, compared with each ThemeInfo's themeId and
     * packageName to find the selected row.
     */
    String selectedThemeId, selectedThemeSubId;

    /**
     * After loading, index 0 holds the selected theme; THEME rows index this list.
     */
    List themeInfos;
    /**
     * LabanThemeInfo entries not yet installed, or null when none were loaded or parsing failed;
     * PROMOTED rows index this list.
     */
    List promotedThemes;

    private AddOnActionListener listener;

    List items;
    /**
     * Can be smaller than items.size(), since the load task caps it.
     */
    int itemCount;

    /**
     * Null before startLoading and after the task's onPostExecute.
     */
    AsyncTask loadTask;

    ToolbarThemeAdapter(Context context, RecyclerView recyclerView) {
        super();

        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        placeholderDrawable = context.getResources().getDrawable(R.drawable.background_theme_placeholder);
        eventHelper = ThemeEventHelper.getInstance();
        this.recyclerView = recyclerView;

        // Dividing maxMemory by 1024 gives kilobytes; the cache takes an eighth, capped at 10 *
        // 1024. Example: a 256 MB heap gives 262144 / 8 = 32768, so 10240 is used.
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        ImageCache$ImageCacheParams cacheParams = new ImageCache$ImageCacheParams();
        cacheParams.maxSize = Math.min(10 * 1024, memClass / 8);

        imageLoader = new ThemeImageLoader(context);
        imageLoader.initCache(cacheParams);
        imageLoader.loadLoadingBitmap();

        int orientation = context.getResources().getConfiguration().orientation;
        scale = SettingsValues.getKeyboardScale(orientation);
    }


    public final void setActionListener(AddOnActionListener listener) {
        this.listener = listener;
    }


    /**
     * Only THEME holders may be passed, since holder.theme is read. A selected title is "ICO "
     * plus the name, with a 14 dp done icon drawn over characters 0 to 3, so the space remains as
     * a gap. Example: density 2.0 gives a 28 px icon.
     */
    private void bindSelectedState(ToolbarThemeAdapter$ThemeViewHolder holder, boolean selected) {
        holder.card.setBackgroundResource(selected ? R.drawable.background_toolbar_item_selected : R.drawable.background_toolbar_item);
        if (selected) {
            SpannableString selectedTitle = new SpannableString("ICO " + holder.theme.displayName);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_done_white_24dp);
            float density = Resources.getSystem().getDisplayMetrics().density;
            int px = (int) (density * 14f);
            icon.setBounds(0, 0, px, px);
            ImageSpan img = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
            selectedTitle.setSpan(img, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.title.setText(selectedTitle);
        } else {
            holder.title.setText(holder.theme.displayName);
        }
    }

    /**
     * Restyles only attached THEME holders; rows scrolled off screen get the new state from
     * onViewAttachedToWindow when they come back.
     */
    static void updateSelection(ToolbarThemeAdapter adapter, String packageName, String themeId) {
        adapter.selectedThemeId = packageName;
        adapter.selectedThemeSubId = themeId;
        for (ToolbarThemeAdapter$ThemeViewHolder holder : adapter.attachedHolders) {
            if (holder.getItemViewType() == CONST_TYPE_THEME) {
                adapter.bindSelectedState(holder, TextUtils.equals(adapter.selectedThemeId, holder.theme.themeId)
                        && TextUtils.equals(adapter.selectedThemeSubId, holder.theme.packageName));
            }
        }
    }

    /**
     * onStripEvent code 22 carries an Intent; each helper here does nothing until
     * setActionListener has run.
     */
    static void dispatchIntent(ToolbarThemeAdapter adapter, Intent intent) {
        if (adapter.listener != null) {
            adapter.listener.onStripEvent(22, intent);
        }
    }

    static void dispatchActionCode(ToolbarThemeAdapter adapter, int actionCode) {
        if (adapter.listener != null) {
            adapter.listener.canHandle(actionCode);
        }
    }

    /**
     * Code 17 carries the URL string instead of an Intent.
     */
    static void dispatchStringAction(ToolbarThemeAdapter adapter, String url) {
        if (adapter.listener != null) {
            adapter.listener.onStripEvent(17, url);
        }
    }

    @Override
    public final int getItemCount() {
       // items stays null until the first progress update, so no rows show before loading.
       return items == null ? 0 : itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        return ((ToolbarThemeAdapter$ItemInfo) items.get(position)).type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a ThemeViewHolder, so the cast holds for all view
        // types.
        ToolbarThemeAdapter$ThemeViewHolder viewHolder = (ToolbarThemeAdapter$ThemeViewHolder) holder;
        ToolbarThemeAdapter$ItemInfo item = (ToolbarThemeAdapter$ItemInfo) items.get(position);
        Resources resources = context.getResources();
        switch (item.type) {
            case CONST_TYPE_CREATE: {
                TextView textView = (TextView) viewHolder.itemView;
                textView.setText(R.string.toolbar_theme_create);
                // Below scale 1 the icon is rescaled as a Drawable; otherwise it is set by
                // resource id at its own size.
                if (scale < 1f) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_create_white_24dp);
                    Drawable scaledDrawable = BitmapUtils.scaleDrawable(context, drawable, scale);
                    textView.setCompoundDrawablesWithIntrinsicBounds(scaledDrawable, null, null, null);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_create_white_24dp, 0, 0, 0);
                }
                break;
            }
            case CONST_TYPE_STORE: {
                TextView textView = (TextView) viewHolder.itemView;
                textView.setText(R.string.toolbar_theme_store);
                if (scale < 1f) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_cloud_download_white_24dp);
                    Drawable scaledDrawable = BitmapUtils.scaleDrawable(context, drawable, scale);
                    textView.setCompoundDrawablesWithIntrinsicBounds(scaledDrawable, null, null, null);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cloud_download_white_24dp, 0, 0, 0);
                }
                break;
            }
            default: {
                // The checkmark is hidden first so a recycled holder cannot keep it from a
                // random-pack row. THEME, ONLIVE_EVENT and PROMOTED rows share this title sizing.
                viewHolder.checkmark.setVisibility(View.GONE);
                // Example: a 12 px dimension at scale 0.75 becomes 9 px.
                float px = resources.getDimension(R.dimen.toolbar_layout_title_size);
                if (scale < 1f) {
                    px = px * scale;
                }
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);

                switch (item.type) {
                    case CONST_TYPE_THEME: {
                        // item.position indexes themeInfos, and the card tag keeps the bound
                        // theme.
                        ThemeInfo theme = (ThemeInfo) themeInfos.get(item.position);
                        viewHolder.card.setTag(theme);
                        viewHolder.title.setText(theme.displayName);
                        viewHolder.theme = theme;
                        viewHolder.labanTheme = null;
                        viewHolder.checkmark.setVisibility(theme.isRandomPack() ? View.VISIBLE : View.GONE);
                        break;
                    }
                    case CONST_TYPE_ONLIVE_EVENT: {
                        EventBase event = eventHelper.getFirstEvent();
                        // Until the click preference for this event's title is set, the title gets
                        // the notification icon over the leading "ICO" characters at the icon's
                        // own size.
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EVENT_CLICKED_ON_THEME_LIST_" + event.getTitle(), false)) {
                            SpannableString eventTitle = new SpannableString("ICO " + event.getBannerUrl());
                            Drawable img = resources.getDrawable(R.drawable.ic_liveevent_notification_24dp);
                            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                            ImageSpan imgSpan = new ImageSpan(img, ImageSpan.ALIGN_BASELINE);
                            eventTitle.setSpan(imgSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.title.setText(eventTitle);
                        } else {
                            viewHolder.title.setText(event.getBannerUrl());
                        }
                        break;
                    }
                    case CONST_TYPE_PROMOTED: {
                        // item.position is the random index drawn for this row in the load task.
                        LabanThemeInfo labanTheme = (LabanThemeInfo) promotedThemes.get(item.position);
                        viewHolder.card.setTag(labanTheme);
                        viewHolder.title.setText(labanTheme.getIconUrl());
                        viewHolder.theme = null;
                        viewHolder.labanTheme = labanTheme;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        Resources resources = context.getResources();

        ToolbarThemeAdapter$ThemeViewHolder holder;
        // CREATE and STORE use a layout whose root is a TextView and take clicks on itemView; all
        // other types use the card layout and take clicks on card.
        if (viewType == CONST_TYPE_CREATE || viewType == CONST_TYPE_STORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_toolbar_item_icon, parent, false);
            holder = new ToolbarThemeAdapter$ThemeViewHolder(this, view);
            holder.itemView.setOnClickListener(holder);
            float padding = resources.getDimension(R.dimen.toolbar_special_layout_height);
            float iconSize = resources.getDimension(R.dimen.toolbar_special_icon_size);
            if (scale < 1f) {
                ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, padding * scale);
                // When scaled, padding becomes the row height: a quarter of the icon size plus
                // three quarters of it times scale. Example: a 24 px icon at scale 0.5 gives 6 + 9
                // = 15 px.
                padding = iconSize / 4 + scale * iconSize * 3 / 4;
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = (int) padding;
            }
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.row_toolbar_item, parent, false);
            holder = new ToolbarThemeAdapter$ThemeViewHolder(this, view);
            holder.card.setOnClickListener(holder);
            if (viewType == CONST_TYPE_STORE) {
                holder.title.setText(R.string.columns_label_events);
            }
            // The promoted label is shown only on PROMOTED rows.
            if (viewType == CONST_TYPE_PROMOTED) {
                View promoted = view.findViewById(R.id.promoted_text);
                promoted.setVisibility(View.VISIBLE);
            }
        }
        return holder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Images and selection styling are applied here on attach, and the holder is registered
        // for updateSelection.
        ToolbarThemeAdapter$ThemeViewHolder themeHolder = (ToolbarThemeAdapter$ThemeViewHolder) holder;
        this.attachedHolders.add(themeHolder);

        if (themeHolder.getItemViewType() != CONST_TYPE_CREATE && themeHolder.getItemViewType() != CONST_TYPE_STORE) {
            // The placeholder is set first so a recycled holder does not show its previous image
            // while the new one loads.
            themeHolder.thumbnail.setImageDrawable(placeholderDrawable);

            ViewGroup.LayoutParams params = themeHolder.thumbnail.getLayoutParams();
            Resources resources = context.getResources();
            // Passing the RecyclerView height as both bases makes the thumbnail height that
            // fraction of the list's height.
            params.height = (int) resources.getFraction(R.fraction.toolbar_card_ratio, recyclerView.getHeight(), recyclerView.getHeight());

            if (themeHolder.getItemViewType() == CONST_TYPE_THEME) {
                boolean isSelected = TextUtils.equals(selectedThemeId, themeHolder.theme.themeId)
                        && TextUtils.equals(selectedThemeSubId, themeHolder.theme.packageName);
                bindSelectedState(themeHolder, isSelected);
            } else {
                themeHolder.card.setBackgroundResource(R.drawable.background_toolbar_item);
            }
            switch (themeHolder.getItemViewType()) {
                case CONST_TYPE_THEME: {
                    // imageLoader handles themes that are neither custom nor archive-less random
                    // packs, and any theme without a previewPath; the others load previewPath as a
                    // URI.
                    if (!themeHolder.theme.isCustomization() && (!themeHolder.theme.isRandomPack() || themeHolder.theme.hasArchivePath())
                            || TextUtils.isEmpty(themeHolder.theme.previewPath)) {
                        imageLoader.loadImage(themeHolder.theme, themeHolder.thumbnail);
                    } else {
                        themeHolder.thumbnail.setImageURI(Uri.parse(themeHolder.theme.previewPath));
                    }
                    break;
                }

                case CONST_TYPE_ONLIVE_EVENT: {
                    EventBase event = eventHelper.getFirstEvent();
                    // getBannerTitle is used as the image URL here, with RGB565 decoding and
                    // btn_rect_1 as placeholder and fallback.
                    if (!TextUtils.isEmpty(event.getBannerTitle())) {
                        ImageUtils imageUtils = new ImageUtils(context);
                        imageUtils.loadUrl(event.getBannerTitle());
                        imageUtils.preferRgb565();
                        imageUtils.setPlaceholder(R.drawable.btn_rect_1);
                        imageUtils.into(themeHolder.thumbnail);
                    } else {
                        themeHolder.thumbnail.setImageResource(R.drawable.btn_rect_1);
                    }
                    break;
                }
                case CONST_TYPE_PROMOTED: {
                    // Only the first screenshot is loaded, with a placeholder while it downloads.
                    if (!TextUtils.isEmpty(themeHolder.labanTheme.screenshots[0])) {
                        ImageUtils imageUtils = new ImageUtils(context);
                        imageUtils.loadUrl(themeHolder.labanTheme.screenshots[0]);
                        imageUtils.preferRgb565();
                        imageUtils.setPlaceholder(R.drawable.background_theme_placeholder);
                        imageUtils.into(themeHolder.thumbnail);
                    } else {
                        themeHolder.thumbnail.setImageResource(R.drawable.btn_rect_1);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ToolbarThemeAdapter$ThemeViewHolder themeHolder = (ToolbarThemeAdapter$ThemeViewHolder) holder;
        this.attachedHolders.remove(themeHolder);
    }

    final void startLoading() {
        // The shared thread pool runs it without waiting behind other AsyncTasks on the default
        // serial executor.
        loadTask = new ToolbarThemeAdapter$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void cancelLoading() {
        // cancel(true) may interrupt the background thread; a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so loadTask keeps pointing at the cancelled task.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }
}
