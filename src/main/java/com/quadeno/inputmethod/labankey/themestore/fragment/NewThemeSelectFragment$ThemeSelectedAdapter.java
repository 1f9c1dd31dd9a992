/*
 * Turns the fragment's themes, grouped by section name, into a sectioned RecyclerView with one
 * header per section and one card per theme, and holds the static helpers the click listeners call
 * to remove, copy, share, send and preview a theme. Every count and bind call reads
 * fragment.sectionNames and fragment.themesBySection again, so each name in sectionNames needs a
 * list in themesBySection. Favorite icons come from a timestamp map loaded at construction and
 * reloaded by refreshFavorites, and selectedPosition decides which card shows its thumbnail view.
 * Share and send record selectedThemeId before they upload or start a background task.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.bitmaputils.ImageCache$ImageCacheParams;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.customization.CustomizationActivity;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ShareThemeDialog;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;

import java.util.HashMap;

/**
 * RecyclerView adapter for items list.
 */
class NewThemeSelectFragment$ThemeSelectedAdapter extends com.quadeno.customviews.sectionedrecyclerview.SectionedRecyclerViewAdapter<androidx.recyclerview.widget.RecyclerView$ViewHolder> {
    /**
     * Compared with the absolute position given to onBindItemViewHolder; -1 matches no position,
     * so no card shows its thumbnail until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private android.view.LayoutInflater inflater;
    private com.quadeno.inputmethod.labankey.themestore.utils.ThemeImageLoader imageLoader;

    private int itemWidth;
    private int itemHeight;

    /**
     * Keyed by ThemeInfo.getFavoriteKey(); binding only checks whether a key is present, and
     * refreshFavorites replaces the whole map.
     */
    HashMap<String, Long> favoriteTimestamps;
    /**
     * Set by shareTheme and sendTheme to the theme id, or to the package name when a non-custom
     * theme has no theme id.
     */
    String selectedThemeId;

    final NewThemeSelectFragment fragment;

    public NewThemeSelectFragment$ThemeSelectedAdapter(NewThemeSelectFragment fragment, android.content.Context context) {
        super();
        this.fragment = fragment;
        inflater = (android.view.LayoutInflater)
                context.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
        favoriteTimestamps = com.quadeno.inputmethod.labankey.database.DBHelper.getInstance(context).getFavoriteTimestamps();

        // Cell width is the full screen width in pixels divided by an integer resource, e.g. 1080
        // / 3 = 360.
        itemWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels / fragment.getResources().getInteger(2131427414);
        // Keeps a 480:296 ratio; multiplying before dividing keeps precision, e.g. 360 * 296 / 480
        // = 222.
        itemHeight = itemWidth * 296 / 480;

        // The loader gets the cell size so the images it loads fit one card.
        imageLoader = new com.quadeno.inputmethod.labankey.themestore.utils.ThemeImageLoader(fragment.context, itemWidth, itemHeight);
        // Memory cache gets a sixth of the heap, at most 10240 KB
        final int maxMemoryKb = (int) (java.lang.Runtime.getRuntime().maxMemory() / 1024);

        final ImageCache$ImageCacheParams cacheParams = new ImageCache$ImageCacheParams();
        // Heap in KB divided by six, capped: a 256 MB heap gives 262144 / 6 = 43690, capped to
        // 10240, while a 48 MB heap gives 49152 / 6 = 8192.
        cacheParams.memCacheSize = java.lang.Math.min(10240, maxMemoryKb / 6);
        // The cache is registered through the activity's fragment manager, so the fragment must be
        // attached when the adapter is built.
        imageLoader.addImageCache(fragment.getActivity().getSupportFragmentManager(), cacheParams);
        imageLoader.initialize();
    }

    /**
     * Only stores the position; the caller must notify the adapter for the thumbnail change to
     * show.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public final int getSectionCount() {
        return fragment.sectionNames.size();
    }

    @Override
    public final int getItemCountInSection(int section) {
        // A name in sectionNames with no list in themesBySection makes size() throw here.
        String sectionName = fragment.sectionNames.get(section);
        java.util.ArrayList<ThemeInfo> themeInfos = fragment.themesBySection.get(sectionName);
        return themeInfos.size();
    }

    @Override
    public final void onBindSectionHeaderViewHolder(androidx.recyclerview.widget.RecyclerView$ViewHolder holder, int section) {
        String name = fragment.sectionNames.get(section);

        NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader viewHolder = (NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader) holder;
        // The first section's header hides its container; every later section shows it.
        viewHolder.container.setVisibility(section>0 ? View.VISIBLE : View.GONE);
        java.util.ArrayList<ThemeInfo> themeInfos = fragment.themesBySection.get(name);
        // An empty section returns before the title and listeners are set, so a recycled header
        // keeps what it last showed.
        if (themeInfos.size() == 0) {
            return;
        }

        // The section's first theme decides the header state for the whole section.
        final ThemeInfo theme = themeInfos.get(0);
        android.util.Log.e("ThemSelectFragment", "header: " + name + " theme.type: " + theme.type);
        // Themes that are not bundled, or are of type 2, get an invisible icon that still takes
        // space and no subtitle; bundled themes of any other type get a clickable icon.
        if (!theme.isBundled() || theme.type == 2) {
            viewHolder.iconView.setVisibility(View.INVISIBLE);
            viewHolder.subtitleView.setVisibility(View.GONE);
            // In this branch the badge shows only for a theme that is not bundled and has type 3.
            viewHolder.badgeView.setVisibility(theme.isBundled() || theme.type != 3 ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.badgeView.setVisibility(View.GONE);

            viewHolder.iconView.setOnClickListener(new NewThemeSelectFragment$ThemeSelectedAdapter$1(this, theme));
            // The subtitle shows when the installed package's version code is higher than the
            // theme's recorded one, e.g. 12 installed against 10 recorded.
            if (fragment.versionProvider.getVersionCode(theme.packageName) > theme.versionCode) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setOnClickListener(new NewThemeSelectFragment$ThemeSelectedAdapter$2(this, theme));
            } else {
                viewHolder.subtitleView.setVisibility(View.GONE);
            }
        }
        // The badge listener is set in every non-empty section, including when the badge is gone.
        viewHolder.badgeView.setOnClickListener(new NewThemeSelectFragment$ThemeSelectedAdapter$3(this));

        viewHolder.titleView.setText(name);
    }

    /**
     * Shows an inflated layout in a CustomDialog with one positive button that has no listener of
     * its own.
     */
    public static void showInfoDialog(Context context) {
        com.quadeno.customviews.CustomDialog dialog = new com.quadeno.customviews.CustomDialog(context);
        dialog.setView(android.view.LayoutInflater.from(context).inflate(2131558510, null));
        dialog.setPositiveButton(2131821008, null);
        dialog.show();
    }

    @Override
    public final void onBindItemViewHolder(androidx.recyclerview.widget.RecyclerView$ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // -1 is the item view type
        if(holder.getItemViewType() == -1) {
            NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal viewHolder = (NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal) holder;
            // Stores the absolute position on the holder for its own handlers.
            viewHolder.position = absolutePosition;

            String sectionName = fragment.sectionNames.get(section);
            java.util.ArrayList<ThemeInfo> themeInfos = fragment.themesBySection.get(sectionName);
            ThemeInfo theme = themeInfos.get(relativePosition);
            // A null entry returns early, so the recycled holder keeps its earlier binding.
            if (theme == null) {
                return;
            }

            viewHolder.themeInfo = theme;
            // Non-custom themes that are bundled or not online load through the ThemeImageLoader;
            // custom and online non-bundled themes load previewUrl, resized and center-cropped to
            // one cell.
            if (!theme.isCustom() && (!theme.isOnline() || theme.isBundled())) {
                imageLoader.loadImage(theme, viewHolder.applyButton);
            } else {
                com.quadeno.inputmethod.labankey.utils.ImageUtils.with(fragment.context).load(android.net.Uri.parse(theme.previewUrl)).noFade()
                        .resize(itemWidth, itemHeight).centerCrop().into(viewHolder.applyButton);
            }

            // A custom theme that is not uploaded gets a fixed label and icon, a clickable name
            // and no info button.
            if (theme.isCustom() && !theme.uploaded) {
                viewHolder.nameView.setText(2131821163);
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(2131231144, 0, 0, 0);
                viewHolder.nameView.setOnClickListener(new NewThemeSelectFragment$ThemeSelectedAdapter$4(this, theme));
                viewHolder.infoButton.setVisibility(View.GONE);
            } else {
                // Left icon: one for online themes, one for packages whose name contains the
                // premium package prefix, and 0 to clear it otherwise.
                if (theme.isOnline()) {
                    viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(2131231243, 0, 0, 0);
                } else if (!android.text.TextUtils.isEmpty(theme.packageName) && theme.packageName.contains("com.quadeno.inputmethod.labankey.premium")) {
                    viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(2131231236, 0, 0, 0);
                } else {
                    viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                String text;
                // Online bundled themes show a fixed string; other online themes show their name;
                // local themes with an empty name show a fallback string.
                if (theme.isOnline()) {
                    text = theme.isBundled() ? fragment.getString(2131821294) : theme.name;
                } else {
                    text = android.text.TextUtils.isEmpty(theme.name) ? fragment.getString(2131821291) : theme.name;
                }
                viewHolder.nameView.setText(text);
                // Clears any listener a recycled holder kept from the not-uploaded custom branch.
                viewHolder.nameView.setOnClickListener(null);
                viewHolder.infoButton.setVisibility(theme.isOnline() && theme.isBundled() ? View.VISIBLE : View.GONE);
            }

            // The menu button shows for custom themes, type 2 themes, and type 3 themes that are
            // not bundled.
            viewHolder.menuButton.setVisibility((theme.isCustom() || theme.type == 2 ||
                    (theme.type == 3 && !theme.isBundled())) ? View.VISIBLE : View.GONE);
            // The filled or empty favorite icon depends only on whether the favorite key is in the
            // map.
            viewHolder.favoriteButton.setImageResource(favoriteTimestamps.containsKey(theme.getFavoriteKey()) ?
                    2131231321 : 2131231323);
            viewHolder.thumbnail.setVisibility(absolutePosition == selectedPosition ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reloads favorites and rebinds every row; fragment.getContext() must be non-null, so the
     * fragment has to be attached.
     */
    public final void refreshFavorites() {
        favoriteTimestamps = com.quadeno.inputmethod.labankey.database.DBHelper.getInstance(
                fragment.getContext()).getFavoriteTimestamps();
        notifyDataSetChanged();
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView$ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Any view type other than -1 or -2 leaves the holder null.
        androidx.recyclerview.widget.RecyclerView$ViewHolder holder = null;
        // -1 is the item view type, -2 the section header
        switch (viewType) {
            case -1:
                android.view.View view = inflater.inflate(2131558674, parent, false);
                holder = new NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal(this, view);
                break;
            case -2:
                view = inflater.inflate(2131558675, parent, false);
                holder = new NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader(this, view);
                break;
        }
        return holder;
    }

    /**
     * Static helpers take the adapter explicitly so the listener classes can call them; a null
     * theme does nothing.
     */
    static void confirmRemove(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        if (info == null) {
            return;
        }
        // Non-custom themes that are bundled or not online count as local packages; custom themes
        // and online non-bundled themes take the else branch.
        if (!info.isCustom() && (info.isBundled() || !info.isOnline())) {
            if (info.isInstalled(adapter.fragment.context)) {
                // Let the system uninstall the theme package
                Uri uri = Uri.parse("package:".concat(String.valueOf(info.packageName)));
                Intent intent = new Intent("android.intent.action.DELETE", uri);
                // The delete intent's result returns to the fragment under request code 19004.
                adapter.fragment.startActivityForResult(intent, 19004);
                return;
            }
            // For a local theme that is not installed, the confirm message is formatted with its
            // localId.
            CustomDialog.showConfirmDialog(adapter.fragment.context, adapter.fragment.getString(2131821354),
                    adapter.fragment.getString(2131821312, info.localId),
                    new NewThemeSelectFragment$ThemeSelectedAdapter$7(adapter, info));
        } else {
            // Title and message strings depend on isOnline, and an empty name is replaced by the
            // fallback string.
            CustomDialog.showConfirmDialog(adapter.fragment.context,
                    adapter.fragment.getString(info.isOnline() ? 2131821355 : 2131821354),
                    adapter.fragment.getString(info.isOnline() ? 2131821313 : 2131821312,
                            TextUtils.isEmpty(info.name) ? adapter.fragment.getString(2131821291) : info.name),
                    new NewThemeSelectFragment$ThemeSelectedAdapter$6(adapter, info));
        }
    }

    static void showShareMenu(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        adapter.fragment.dismissPopup();
        NewThemeSelectFragment$ShareMenu.show(adapter.fragment.context, info,
                new NewThemeSelectFragment$ThemeSelectedAdapter$5(adapter, info));
    }

    /**
     * Builds a copy of a custom theme and opens it in CustomizationActivity with a name and a copy
     * number.
     */
    static void copyTheme(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        CustomizationDb db = CustomizationDb.getInstance(adapter.fragment.context);
        SharedCustomizationInfo sharedInfo = db.dao.findByRemoteId(info.sharedId);
        String name = info.name;
        int copyNumber;
        if (sharedInfo != null) {
            // A positive copy number is reset to 0 on the in-memory record only, so the copy gets
            // -1 and keeps info.name.
            if (sharedInfo.copyNumber > 0) {
                sharedInfo.copyNumber = 0;
            } else {
                // Strip the copy-number suffix, one character longer from -10 on
                name = sharedInfo.displayName.substring(0, sharedInfo.copyNumber > -10
                        ? sharedInfo.displayName.length() - 4 : sharedInfo.displayName.length() - 5);
            }
            // E.g. -3 becomes -4 and -12 becomes -13; with no shared record the copy starts at -1.
            copyNumber = sharedInfo.copyNumber - 1;
        } else {
            copyNumber = -1;
        }
        // localId must parse as a long, or parseLong throws NumberFormatException.
        CustomizationInfo customization = db.dao.getCustomization(Long.parseLong(info.localId), false);
        // Clearing the id and server id sends the editor a copy that does not carry the original's
        // identifiers.
        customization.id = -1L;
        customization.serverId = null;
        CustomizationActivity.start(adapter.fragment.getActivity(), customization, info.originId, info.sharedId, name, copyNumber);
        adapter.fragment.dismissPopup();
    }

    /**
     * A null or empty user id asks the host activity to log in with code 102 and returns false;
     * the host must be a NewThemeStoreActivity for the cast.
     */
    static boolean ensureLoggedIn(NewThemeSelectFragment$ThemeSelectedAdapter adapter) {
        if (TextUtils.isEmpty(UserInfo.getInstance(adapter.fragment.context).getUserId())) {
            ((NewThemeStoreActivity) adapter.fragment.getActivity()).requestLogin(102);
            return false;
        }
        return true;
    }

    /**
     * Custom themes use their shared record from the database; other themes start a background
     * task with selectedThemeId.
     */
    static void shareTheme(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        adapter.selectedThemeId = info.themeId;
        if (info.isCustom()) {
            SharedCustomizationInfo sharedInfo = CustomizationDb.getInstance(adapter.fragment.context).dao.getSharedInfo(Long.parseLong(info.localId));
            // An invalid share id is cut before its last '-', e.g. "abc-def-7" becomes "abc-def";
            // only the in-memory record changes.
            if (sharedInfo.shareId != null && !Utils.isValidShareId(sharedInfo.shareId)) {
                // Keep the part before the last '-'
                sharedInfo.shareId = sharedInfo.shareId.substring(0, sharedInfo.shareId.lastIndexOf(45));
            }
            // A theme not yet uploaded is uploaded first, and the callback takes over; no task
            // starts here.
            if (!info.uploaded) {
                StoreApi$CustomTheme.upload(adapter.fragment.context, sharedInfo, new NewThemeSelectFragment$ThemeSelectedAdapter$11(adapter));
                return;
            }
            new NewThemeSelectFragment$ThemeSelectedAdapter$12(adapter, sharedInfo.shareId, sharedInfo)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        // Non-custom themes with no theme id fall back to the package name.
        if (adapter.selectedThemeId == null) {
            adapter.selectedThemeId = info.packageName;
        }
        new NewThemeSelectFragment$ThemeSelectedAdapter$13(adapter, adapter.selectedThemeId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Follows the same steps as shareTheme, with its own upload callback and background tasks.
     */
    static void sendTheme(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        adapter.selectedThemeId = info.themeId;
        if (info.isCustom()) {
            SharedCustomizationInfo sharedInfo = CustomizationDb.getInstance(adapter.fragment.context).dao.getSharedInfo(Long.parseLong(info.localId));
            if (sharedInfo.shareId != null && !Utils.isValidShareId(sharedInfo.shareId)) {
                // Keep the part before the last '-'
                sharedInfo.shareId = sharedInfo.shareId.substring(0, sharedInfo.shareId.lastIndexOf(45));
            }
            if (!info.uploaded) {
                StoreApi$CustomTheme.upload(adapter.fragment.context, sharedInfo, new NewThemeSelectFragment$ThemeSelectedAdapter$8(adapter));
                return;
            }
            new NewThemeSelectFragment$ThemeSelectedAdapter$9(adapter, sharedInfo.shareId, sharedInfo)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        if (adapter.selectedThemeId == null) {
            adapter.selectedThemeId = info.packageName;
        }
        new NewThemeSelectFragment$ThemeSelectedAdapter$10(adapter, adapter.selectedThemeId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Custom themes open the mockup screen directly from their shared record; others start a
     * background task with the theme id and the theme.
     */
    static void previewTheme(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        if (info.isCustom()) {
            SharedCustomizationInfo sharedInfo = CustomizationDb.getInstance(adapter.fragment.context).dao.getSharedInfo(Long.parseLong(info.localId));
            ThemeMockupActivity.start(adapter.fragment.context, sharedInfo);
            return;
        }
        new NewThemeSelectFragment$ThemeSelectedAdapter$14(adapter, info.themeId, info)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Loads the customization by localId and shows it in a share dialog on the host activity,
     * which must be non-null.
     */
    static void showShareDialog(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo info) {
        CustomizationInfo customization = CustomizationDb.getInstance(adapter.fragment.context).dao.getCustomization(Long.parseLong(info.localId), false);
        new ShareThemeDialog(adapter.fragment.getActivity()).show(customization);
    }
}
