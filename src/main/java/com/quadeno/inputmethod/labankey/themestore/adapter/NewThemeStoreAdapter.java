/*
 * Feeds the theme store's vertical RecyclerView. Each row is one Group, plus one trailing loading
 * row. getItemViewType turns the value of each group's f() into a row kind, and onCreateViewHolder
 * and onBindViewHolder then build a banner pager, a category strip or a horizontal theme strip for
 * it. The data comes in through the setters and is shared by reference with the nested holders and
 * adapters, which read it back through their adapter field. The nested listener classes handle
 * theme deletion, dialog dismissal and the storage-permission flow before a download, which works
 * on pendingTheme.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil.PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSharedPreviewActivity;
import com.quadeno.inputmethod.labankey.themestore.model.Category;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.EventBanner;
import com.quadeno.inputmethod.labankey.themestore.model.Group;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.WrapContentHeightViewPager;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row adapter whose position i (below getItemCount() - 1) binds groups.get(i). The last position
 * is the loading footer.
 */
public class NewThemeStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int viewTypeLoading = 0;
    private final int viewTypePager = 1;
    /**
     * Keyed by a group's c() value, which the theme-strip rows also use as their title. A bound
     * strip row needs an entry here for its key.
     */
    private HashMap<String, ArrayList<? extends DownloadableTheme>> themesByCategory;
    protected ThemeDownloadManager downloadManager;
    /**
     * Theme the storage-permission flow acts on once access is granted. It must be set before
     * StoragePermissionListener.onPermissionGranted runs.
     */
    LabanThemeInfo pendingTheme;
    Activity activity;
    ArrayList<Group> groups;
    /**
     * Outer list. Each horizontal strip's scroll listener calls requestDisallowInterceptTouchEvent
     * on it, so setRecyclerView must run before any strip is scrolled.
     */
    RecyclerView recyclerView;
    /**
     * Read only when the footer is bound.
     */
    private boolean loading;
    /**
     * Also read live by AutoScrollAdapter.getCount and instantiateItem, so edits here change the
     * pager's page count.
     */
    ArrayList<EventBanner> banners;
    // Category recycler view
    ArrayList<Category> categories;
    /**
     * The first group passed to setGroups. updateForOrientation drops it from groups and puts it
     * back.
     */
    private Group currentGroup;
    /**
     * Handed to each ThemeAdapter only when its ThemesViewHolder is built, so assign it before the
     * first strip row is created.
     */
    public BillingHelper billingHelper;

    public final void setThemesByCategory(HashMap<String, ArrayList<? extends DownloadableTheme>> themesByCategory) {
        this.themesByCategory = themesByCategory;
    }

    public final HashMap<String, ArrayList<? extends DownloadableTheme>> getThemesByCategory() {
        return this.themesByCategory;
    }

    /**
     * Only stores the flag. The footer spinner changes only when the caller rebinds or notifies
     * the last position.
     */
    public final void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * Only the download manager and activity are set here. The lists stay null until their setters
     * run, so getItemCount returns 0 until then.
     */
    public NewThemeStoreAdapter(Activity activity) {
        this.downloadManager = ThemeDownloadManager.getInstance(activity);
        this.activity = activity;
    }

    /**
     * Reads index 0 at once, so the list must be non-empty. No notify is issued, so the caller
     * must refresh the list.
     */
    public final void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
        this.currentGroup = groups.get(0);
    }

    public final void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public final void setBanners(ArrayList<EventBanner> banners) {
        this.banners = banners;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns loading type 0 for the last position whenever that position is not 0. Every other
     * position, including 0, is looked up in groups. Any f() value of 3, 4, 6, 7 or 8 folds to 3,
     * so all of them share one layout and one bind branch. Example: with 4 groups the count is 5,
     * position 4 gives 0, and a group with f() == 7 at position 2 gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        // When groups is empty the count is 1, and position 0 still takes the group lookup below.
        if (position != 0) {
            if (position == getItemCount() - 1) {
                return 0;
            }
        }
        int groupType = groups.get(position).f();
        return (((groupType == 3 || groupType == 4) || groupType == 6) || groupType == 7) || groupType == 8 ? 3 : groupType;
    }

    /**
     * Each holder is built once and reused, so anything set up in a holder constructor reflects
     * the adapter's state at creation time, not at bind time.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(activity);
        View inflate;
        switch (viewType) {
            case 0:
                inflate = from.inflate(R.layout.theme_store_item_loading, viewGroup, false);
                return new LoadingViewHolder(this, inflate);
            case 1:
                inflate = from.inflate(R.layout.theme_layout_pager, viewGroup, false);
                return new ViewHolderPager(this, inflate);
            case 2:
                inflate = from.inflate(R.layout.items_category_list, viewGroup, false);
                return new CategoryViewHolder(this, inflate);
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                inflate = from.inflate(R.layout.item_theme_group_horizontal, viewGroup, false);
                return new ThemesViewHolder(this, inflate, new MixedThemeAdapter(activity));
            // For an unknown kind, an empty View set to GONE takes up no space in the list.
            default:
                Log.e("NewThemeStoreAdapter", "UNSUPPORTED VIEW TYPE");
                inflate = new View(activity);
                inflate.setVisibility(8);
                return new UnsupportedViewHolder(this, inflate);
        }
    }

    /**
     * The branch follows the holder's view type, which getItemViewType has already folded, not the
     * raw f() value.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        boolean nightMode;
        String c;
        ThemesViewHolder themesViewHolder;
        switch (viewHolder.getItemViewType()) {
            // The footer only toggles its spinner between VISIBLE (0) and GONE (8), depending on
            // the loading flag.
            case 0:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                if (loading) {
                    loadingViewHolder.progressBar.setVisibility(0);
                    return;
                } else {
                    loadingViewHolder.progressBar.setVisibility(8);
                    return;
                }
            case 1:
                ViewHolderPager viewHolderPager = (ViewHolderPager) viewHolder;
                // The pager adapter is rebuilt only when none exists yet or when the banner count
                // has changed since the last build. Banners must also be non-null and non-empty.
                // Example: rebinding with the same 3 banners keeps the existing adapter and the
                // current page.
                if (((viewHolderPager.scrollAdapter == null ||
                        viewHolderPager.bannerCount != viewHolderPager.adapter.banners.size()) &&
                        viewHolderPager.adapter.banners != null) && viewHolderPager.adapter.banners.size() > 0) {
                    viewHolderPager.scrollAdapter = new ViewHolderPager.AutoScrollAdapter(viewHolderPager);
                    // Storing the count makes later binds with an unchanged banner list skip the
                    // rebuild.
                    viewHolderPager.bannerCount = viewHolderPager.adapter.banners.size();
                    viewHolderPager.viewPager.setAdapter(viewHolderPager.scrollAdapter);
                    viewHolderPager.viewPager.a();
                    break;
                }
                break;
            // The category strip is wired in CategoryViewHolder's constructor, so binding has
            // nothing to do.
            case 2:
                break;
            case 3:
                // c() is both the visible title and the key into themesByCategory.
                c = groups.get(position).c();
                themesViewHolder = (ThemesViewHolder) viewHolder;
                String e = groups.get(position).e();
                // A non-empty e() is loaded as a background image behind the row. That switches
                // the row to white text, vertical padding and dark-mode theme cards. An empty e()
                // resets all of these, which a recycled holder needs.
                if (!TextUtils.isEmpty(e)) {
                    themesViewHolder.container.setPadding(0, (int) Utils.dpToPx(activity, 16.0f), 0, (int) Utils.dpToPx(activity, 16.0f));
                    themesViewHolder.thumbnail.setVisibility(0);
                    ImageUtils.with(activity).a(e).a().a(Integer.valueOf(R.drawable.bg_error_image))
                            .a(new SimpleImageViewTarget(themesViewHolder.thumbnail,(byte)0));
                    themesViewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    themesViewHolder.moreView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    nightMode = true;
                    themesViewHolder.themeAdapter.darkMode = nightMode;
                } else {
                    // INVISIBLE (4) keeps the thumbnail's space in the layout. Clearing the
                    // drawable stops a recycled holder from showing the previous group's image.
                    themesViewHolder.thumbnail.setVisibility(4);
                    themesViewHolder.thumbnail.setImageDrawable(null);
                    themesViewHolder.container.setPadding(0, 0, 0, (int) Utils.dpToPx(activity, 16.0f));
                    themesViewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.black));
                    themesViewHolder.moreView.setTextColor(activity.getResources().getColor(R.color.global_red_CD0002));
                    nightMode = false;
                    themesViewHolder.themeAdapter.darkMode = nightMode;
                }
                themesViewHolder.titleView.setText(c);
                themesViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The listener captures this bind's position, so it reads the group at
                        // that index at click time.
                        notifyDataSetChanged();
                        ThemeFullActivity.startWithSections(activity,
                                groups.get(position).b(), groups.get(position).a(), groups.get(position).f() + "",
                                c, StoreApi.ThemeStore.SECTION_DETAIL_URL, 0);
                    }
                });
                // "More" appears only when the group has at least 3 themes and the host is neither
                // preview activity. Example: a 2-theme group, or any group inside
                // ThemePreviewActivity, hides it (GONE).
                if (!(themesByCategory.get(c).size() >= 3) || (activity instanceof ThemePreviewActivity) || (activity instanceof ThemeSharedPreviewActivity)) {
                    themesViewHolder.moreView.setVisibility(8);
                } else {
                    themesViewHolder.moreView.setVisibility(View.VISIBLE);
                }
                // Gives the nested strip the list from the same map entry that the size check
                // above used.
                themesViewHolder.themeAdapter.replaceThemes(themesByCategory.get(c));
                return;
            case 6:
            case 7:
                c = groups.get(position).c();
                themesViewHolder = (ThemesViewHolder) viewHolder;
                themesViewHolder.titleView.setText(c);
                themesViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        notifyDataSetChanged();
                        ThemeFullActivity.startWithSections(activity,
                                groups.get(position).b(), groups.get(position).a(), groups.get(position).f() + "",
                                c, StoreApi.ThemeStore.SECTION_DETAIL_URL, 2);
                    }
                });
                String e2 = this.groups.get(position).e();
                if (TextUtils.isEmpty(e2)) {
                    themesViewHolder.thumbnail.setVisibility(4);
                    themesViewHolder.thumbnail.setImageDrawable(null);
                    themesViewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.black));
                    themesViewHolder.moreView.setTextColor(activity.getResources().getColor(R.color.global_red_CD0002));
                    themesViewHolder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            activity.getResources().getDrawable(R.drawable.ic_next_red), null);
                    nightMode = false;
                    themesViewHolder.themeAdapter.darkMode = nightMode;
                } else {
                    themesViewHolder.container.setPadding(0, (int) Utils.dpToPx(activity, 16.0f), 0, (int) Utils.dpToPx(activity, 16.0f));
                    themesViewHolder.thumbnail.setVisibility(View.VISIBLE);
                    ImageUtils.with(activity).a(e2).a().a(Integer.valueOf(R.drawable.ic_default_cover_small_flashsale_new))
                            .a(new SimpleImageViewTarget(themesViewHolder.thumbnail, (byte) 0));
                    themesViewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    themesViewHolder.moreView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    themesViewHolder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            activity.getResources().getDrawable(R.drawable.ic_secondary_indicator), null);
                    nightMode = true;
                    themesViewHolder.themeAdapter.darkMode = nightMode;
                }
                if (themesByCategory.get(c).size() >= 3 && !((activity instanceof ThemePreviewActivity) ||
                        (activity instanceof ThemeSharedPreviewActivity))) {
                    themesViewHolder.moreView.setVisibility(View.VISIBLE);
                } else {
                    themesViewHolder.moreView.setVisibility(8);
                }
                themesViewHolder.themeAdapter.replaceThemes(themesByCategory.get(c));
                return;
            case 4:
            case 8:
                c = groups.get(position).c();
                themesViewHolder = (ThemesViewHolder) viewHolder;
                String e3 = groups.get(position).e();
                if (TextUtils.isEmpty(e3)) {
                    themesViewHolder.thumbnail.setVisibility(4);
                    themesViewHolder.thumbnail.setImageDrawable(null);
                    themesViewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.black));
                    themesViewHolder.moreView.setTextColor(activity.getResources().getColor(R.color.global_red_CD0002));
                    themesViewHolder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            activity.getResources().getDrawable(R.drawable.ic_next_red), null);
                    nightMode = false;
                    themesViewHolder.themeAdapter.darkMode = nightMode;
                } else {
                    themesViewHolder.container.setPadding(0, (int) Utils.dpToPx(activity, 16.0f), 0, (int) Utils.dpToPx(activity, 16.0f));
                    themesViewHolder.thumbnail.setVisibility(View.VISIBLE);
                    //@formatter:off
                    ImageUtils.with(activity).a(e3)
                            .a()
                            .a(Integer.valueOf(R.drawable.bg_error_image))
                            .a(new SimpleImageViewTarget(themesViewHolder.thumbnail, (byte) 0));
                    //@formatter:on
                    themesViewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    themesViewHolder.moreView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    themesViewHolder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            activity.getResources().getDrawable(R.drawable.ic_secondary_indicator), null);
                    nightMode = true;
                    themesViewHolder.themeAdapter.darkMode = nightMode;
                }
                themesViewHolder.titleView.setText(c);
                themesViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        notifyDataSetChanged();
                        ThemeFullActivity.startWithSections(activity,
                                groups.get(position).b(), groups.get(position).a(), groups.get(position).f() + "",
                                c, StoreApi.ThemeStore.SECTION_DETAIL_URL, 1);
                    }
                });
                if (!((themesByCategory.get(c).size() >= 3) && !((activity instanceof ThemePreviewActivity)
                        || (activity instanceof ThemeSharedPreviewActivity)))) {
                    themesViewHolder.moreView.setVisibility(8);
                } else {
                    themesViewHolder.moreView.setVisibility(View.VISIBLE);
                }
                themesViewHolder.themeAdapter.replaceThemes(themesByCategory.get(c));
                return;
            default:
                return;
        }
    }

    /**
     * Dialog button handler that removes a downloaded theme. Its two fields must be assigned
     * before the dialog can call it.
     */
    static class DeleteThemeListener implements DialogInterface.OnClickListener {
        LabanThemeInfo labanThemeInfo;
        NewThemeStoreAdapter adapter;

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // The database, toast, download-manager and counter steps run only if delete() on
            // g()'s result returns true. A failed delete leaves everything as it was.
            if (labanThemeInfo.g().delete()) {
                DBHelper.getInstance(adapter.activity).a(labanThemeInfo.a, null);
                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.confirm_delete_theme, labanThemeInfo.d()), Toast.LENGTH_SHORT).show();
                adapter.downloadManager.c(labanThemeInfo.a);
                // The counter key depends on whether q holds exactly one element.
                if (labanThemeInfo.q.length == 1) {
                    CounterLogger.logCount(adapter.activity, "lbk_dst");
                } else {
                    CounterLogger.logCount(adapter.activity, "lbk_dtk");
                }
            }
        }
    }

    /**
     * Glide target that writes straight into an ImageView, always applying CENTER_CROP, both on
     * success and for the drawable shown on failure.
     */
    static class SimpleImageViewTarget extends BaseTarget {
        final ImageView imageView;

        @Override
        public void onLoadFailed(Exception exception, Drawable drawable) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageView.setImageDrawable(drawable);
        }

        /**
         * Reports Integer.MIN_VALUE for both sides, which Glide takes as a request for the image
         * at its original size rather than the view's size.
         */
        @Override
        public void getSize(SizeReadyCallback sizeReadyCallback) {
            sizeReadyCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        /**
         * Casts the result to Bitmap, so every request aimed at this target must decode to a
         * bitmap.
         */
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            Bitmap bitmap = (Bitmap) resource;
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageView.setImageBitmap(bitmap);
        }

        /**
         * Stores this target as the view's tag, replacing any tag set earlier on that ImageView.
         */
        private SimpleImageViewTarget(ImageView imageView) {
            this.imageView = imageView;
            imageView.setTag(this);
        }

        /**
         * The byte argument is unused and only picks this overload. All call sites in this file
         * pass 0.
         */
        SimpleImageViewTarget(ImageView imageView, byte b) {
            this(imageView);
        }
    }

    /**
     * Holder for the footer row. onBindViewHolder only toggles its progress bar.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        final NewThemeStoreAdapter adapter;

        LoadingViewHolder(NewThemeStoreAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }
    }

    /**
     * One horizontal strip of theme cards, reused across groups through
     * ThemeAdapter.replaceThemes. The themeAdapter's darkMode flag follows the group's background
     * on each bind.
     */
    public static class ThemesViewHolder extends RecyclerView.ViewHolder {
        ThemeAdapter themeAdapter;
        TextView titleView;
        TextView moreView;
        RecyclerView themesList;
        View container;
        ImageView thumbnail;
        boolean scrollTracked = false;
        final NewThemeStoreAdapter adapter;

        ThemesViewHolder(NewThemeStoreAdapter adapter, View view, ThemeAdapter themeAdapter) {
            super(view);
            this.adapter = adapter;
            container = view.findViewById(R.id.horizontal_item_root);
            thumbnail = (ImageView) view.findViewById(R.id.theme_thumbnail);
            titleView = (TextView) view.findViewById(R.id.tv_themes_title);
            moreView = (TextView) view.findViewById(R.id.tv_more);
            themesList = (RecyclerView) view.findViewById(R.id.item_list);
            // Change animations are turned off just below, so replaceThemes and item updates
            // redraw in place with no cross-fade.
            themesList.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(adapter.activity, LinearLayoutManager.HORIZONTAL, false);
            themesList.setLayoutManager(linearLayoutManager);
            ((DefaultItemAnimator) themesList.getItemAnimator()).
                    setSupportsChangeAnimations(false);
            themesList.setAdapter(themeAdapter);
            // Reads billingHelper at construction only. A later assignment on the outer adapter
            // never reaches holders built before it.
            themeAdapter.setBillingHelper(adapter.billingHelper);
            this.themeAdapter = themeAdapter;
            final ThemesViewHolder holder = this;
            // Snap-to-card logic that runs on scroll-state changes.
            this.themesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on every state change so the outer vertical list does not take over the
                    // gesture while the strip is moving.
                    holder.adapter.recyclerView.requestDisallowInterceptTouchEvent(true);
                    // Per-holder flag, so the counter fires once for each holder object, even
                    // though that holder is rebound to many groups.
                    if (!holder.scrollTracked) {
                        holder.scrollTracked = true;
                        CounterLogger.logCount(holder.adapter.activity, "lbk_shs");
                    }
                    // State 0 is RecyclerView's idle state, so the snap happens only after a fling
                    // or drag ends.
                    if (newState == 0) {
                        View view = recyclerView.getChildAt(0);
                        // Rounds to the nearest card edge. If the first visible card is hidden by
                        // less than half its width, it is pulled back into view; otherwise the
                        // strip moves on to the next card. Example: width 200, left -80, and 80 <
                        // 100, so it scrolls by -80. With left -130, 130 >= 100, so it scrolls by
                        // getRight() = 70.
                        if (Math.abs(view.getLeft()) < view.getWidth() >> 1) {
                            // At the very first item, left padding is subtracted so the first card
                            // settles at the padded start, not flush against the edge.
                            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                recyclerView.smoothScrollBy(view.getLeft() - recyclerView.getPaddingLeft(), 0);
                            } else {
                                recyclerView.smoothScrollBy(view.getLeft(), 0);
                            }
                        } else if (recyclerView.canScrollHorizontally(1)) {
                            // Jumping forward is skipped when the strip cannot scroll further
                            // right, so the last card stays where it is.
                            recyclerView.smoothScrollBy(view.getRight(), 0);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Holder for the banner carousel. bannerCount remembers how many banners built the current
     * scrollAdapter.
     */
    static class ViewHolderPager extends RecyclerView.ViewHolder {
        final NewThemeStoreAdapter adapter;
        AutoScrollAdapter scrollAdapter;
        int bannerCount;
        WrapContentHeightViewPager viewPager;

        ViewHolderPager(NewThemeStoreAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.view_pager);
            // Clip-to-padding off plus a page margin of 16 px lets neighbouring banners show at
            // the sides.
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(16);
            viewPager.d();
            viewPager.e();
            viewPager.b();
        }

        /**
         * Pager adapter that inflates one image page per banner, each sized from the screen width.
         */
        static class AutoScrollAdapter extends PagerAdapter {
            final ViewHolderPager pager;
            private int height;
            private LayoutInflater inflater;
            private int width;

            /**
             * Counts the outer adapter's live list, so removals in removePurchasedBanners show
             * here after a refresh.
             */
            @Override
            public int getCount() {
                return pager.adapter.banners.size();
            }

            /**
             * The returned page view itself serves as the page key, which isViewFromObject
             * compares by identity.
             */
            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View pageView = inflater.inflate(R.layout.item_banner_pager, container, false);
                ImageView imageView = (ImageView) pageView.findViewById(R.id.image);
                final EventBanner eventBanner = (EventBanner) pager.adapter.banners.get(position);
                // The image URL is taken from getSubtitle() and loaded at the precomputed width
                // and height.
                String subtitle = eventBanner.getSubtitle();
                //@formatter:off
                ImageUtils.with(pager.adapter.activity)
                        .a(subtitle)
                        .a()
                        .a(this.width, this.height)
                        .a((Integer) R.drawable.ic_default_cover_small_flashsale_new)
                        .d()
                        .a(new SimpleImageViewTarget(imageView, (byte) 0));
                //@formatter:on
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        EventBanner.openEvent(pager.adapter.activity, eventBanner);
                        CounterLogger.logCount(pager.adapter.activity, "lbk_css");
                    }
                });
                viewGroup.addView(inflate);
                return inflate;
            }

            /**
             * Removes the exact view that instantiateItem returned as the key.
             */
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            /**
             * Dimensions are fixed at construction. A rotation keeps the old size until a new
             * adapter is built.
             */
            AutoScrollAdapter(ViewHolderPager viewHolderPager) {
                super();
                this.pager = viewHolderPager;
                inflater = LayoutInflater.from(viewHolderPager.adapter.activity);
                // Uses the device's full display width in pixels from system metrics, not the
                // pager's own measured width.
                width = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Keeps a 1046:446 aspect ratio. Multiplying first keeps integer precision, e.g.
                // width 1080 gives 1080*446/1046 = 460.
                height = (width * 446) / 1046;
            }
        }
    }

    /**
     * Landscape (orientation 2) removes the first group. Portrait (1) puts it back at index 0 only
     * if it is absent, so repeated portrait calls never insert it twice.
     */
    public final void updateForOrientation(Configuration configuration) {
        if (groups != null && currentGroup != null) {
            if (configuration.orientation == 2) {
                // Removing a group that is already gone leaves the list unchanged, so repeated
                // landscape calls are harmless.
                groups.remove(currentGroup);
            } else if (configuration.orientation == 1 && groups.indexOf(currentGroup) == -1) {
                groups.add(0, currentGroup);
            }
            // Runs on every call that gets past the null check, even when the list did not change.
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for the hidden placeholder created for unknown view types. It stores only its
     * adapter.
     */
    static class UnsupportedViewHolder extends RecyclerView.ViewHolder {
        final NewThemeStoreAdapter adapter;

        UnsupportedViewHolder(NewThemeStoreAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
        }
    }

    /**
     * Each group gets a row, plus one footer. A null group list gives no rows at all, not even the
     * footer.
     */
    @Override
    public int getItemCount() {
        if (groups != null) {
            return groups.size() + 1;
        }
        return 0;
    }

    /**
     * Horizontal strip of categories, wired once in the constructor.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private CategoryAdapter categoryAdapter;
        private RecyclerView categoriesView;
        final NewThemeStoreAdapter adapter;

        CategoryViewHolder(NewThemeStoreAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            // If categories is still null when the holder is built, the inner list never gets an
            // adapter, and binding never fills it in later.
            if (adapter.categories != null) {
                categoryAdapter = new CategoryAdapter(adapter.activity, adapter.categories);
                categoriesView = (RecyclerView) view.findViewById(R.id.item_list);
                categoriesView.setHasFixedSize(true);
                categoriesView.setLayoutManager(new LinearLayoutManager(adapter.activity,
                        LinearLayoutManager.HORIZONTAL, false));
                categoriesView.setAdapter(categoryAdapter);
            }
        }
    }

    /**
     * Drops banners from the shared list and refreshes only when at least one was removed.
     */
    public final void removePurchasedBanners() {
        if (banners != null) {
            boolean purchasedThemeStore = BillingHelper.b(activity);
            boolean update = false;
            // Walking backwards means a removal never shifts the indices still to be visited.
            for (int i = banners.size() - 1; i >= 0; i--) {
                // Removal needs BillingHelper.b(activity) to be true, checked once before the
                // loop, and the banner's isClicked() to be true. When b is false, nothing is
                // removed.
                if (purchasedThemeStore && banners.get(i).isClicked()) {
                    banners.remove(i);
                    update = true;
                }
            }
            if (update) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the given text in a dialog whose button leads to this app's system settings page.
     */
    public final void showErrorDialog(String permissionName) {
        final CustomDialog dialog = new CustomDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.theme_request_permission, null);
        dialog.a(view);
        ((TextView) view.findViewById(R.id.permission_message)).setText(permissionName);
        // The settings intent targets this app through a package: URI built from getPackageName().
        view.findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri fromParts = Uri.fromParts("package", activity.getPackageName(), null);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", fromParts);
                intent.addFlags(268435456);
                activity.startActivity(intent);
                // Dismisses only after the settings activity has been started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callback set for storage permission. Its adapter field must be assigned before use.
     */
    static class StoragePermissionListener implements PermissionAskListener {
        NewThemeStoreAdapter adapter;

        /**
         * The first request and the rationale case both go straight to the system prompt with
         * request code 3, which the activity's permission-result callback receives.
         */
        @Override
        public final void onFirstRequest() {
            ActivityCompat.requestPermissions(adapter.activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }

        @Override
        public final void onShowRationale() {
            ActivityCompat.requestPermissions(adapter.activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }

        /**
         * Fills the message placeholders with settings labels in Vietnamese when the device's
         * system locale language is "vi", and in English otherwise. The choice follows the system
         * locale, not the app's.
         */
        @Override
        public final void onPermissionDenied() {
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                adapter.showErrorDialog(adapter.activity.getResources()
                        .getString(R.string.needs_permission_message, "Quyền/Cho phép", "Bộ nhớ"));
            } else {
                adapter.showErrorDialog(adapter.activity.getResources()
                        .getString(R.string.needs_permission_message, "Permissions", "Storage"));
            }
        }

        /**
         * Three paths, all acting on pendingTheme. When e() is true and b(activity) is false, the
         * user-account path below runs. Otherwise the theme is downloaded directly if the system
         * download manager is enabled, and if it is not, the user is asked to enable it.
         */
        @Override
        public final void onPermissionGranted() {
            if (adapter.pendingTheme.e() && !adapter.pendingTheme.b(adapter.activity)) {
                // Takes the account request if UserInfo.a(activity).c() is at least the theme's p;
                // otherwise the billing branch runs.
                if (UserInfo.a(adapter.activity).c() >= adapter.pendingTheme.p) {
                    Activity activity = adapter.activity;
                    final LabanThemeInfo theme = adapter.pendingTheme;
                    //@formatter:off
                    final ProgressDialog dialog = new ProgressDialog(activity, 2131886436);
                    //@formatter:on
                    dialog.setMessage(activity.getString(R.string.wait_a_minute));
                    //@formatter:off
                    UserAPI.a(activity,
                            theme,
                            dialog,
                            new UserAPI.OnRequestAPI() {
                                // The result is handed back to the UI thread before the dialog or
                                // any view is touched.
                                @Override
                                public final void onResult(final int i, JSONObject jSONObject) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // Code 0 hands the theme to the download manager and
                                            // calls c with its id. Any other code is passed to
                                            // UserAPI.a(activity).a(i) instead.
                                            if (i == 0) {
                                                ThemeDownloadManager.getInstance(activity).a(theme);
                                                adapter.downloadManager.c(theme.a);
                                                return;
                                            }
                                            UserAPI.a(activity).a(i);
                                        }
                                    });
                                }
                            });
                    //@formatter:on
                    return;
                }

                // After the billing call, an intent with no action, carrying the pending theme
                // under "extra_purchase_theme", is broadcast.
                adapter.billingHelper.a(adapter.pendingTheme.o, adapter.activity);
                Intent intent = new Intent();
                intent.putExtra("extra_purchase_theme", adapter.pendingTheme);
                adapter.activity.sendBroadcast(intent);
            } else if (DownloadUtils.isDownloadManagerEnabled(adapter.activity)) {
                // Same two download-manager calls as the account path's result-0 branch, plus a
                // counter entry.
                adapter.downloadManager.a(adapter.pendingTheme);
                adapter.downloadManager.c(adapter.pendingTheme.a);
                CounterLogger.logCount(adapter.activity, "lbk_dfi");
            } else {
                // Shown when the download manager is not enabled, so no download is attempted.
                DownloadUtils.showEnableDownloadsDialog(adapter.activity);
            }
        }
    }

    /**
     * Dialog button handler that dismisses customDialog, whichever button was pressed. The field
     * must be set before the dialog is shown.
     */
    static class DismissListener implements DialogInterface.OnClickListener {
        CustomDialog customDialog;

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            customDialog.dismiss();
        }
    }
}
