/*
 * Backs a sectioned RecyclerView of keyboard themes and carries out the actions chosen from each
 * theme's menus. The section titles and per-section theme lists live on the owning fragment
 * (sectionTitles, sectionThemes), and every count and bind call reads them afresh, so the fragment
 * must keep both in step. Headers use view type -2 and theme cells use -1, and onCreateViewHolder
 * and the two bind methods split on those values. Favourite keys are loaded from DBHelper at
 * construction and reloaded by refreshSavedIds. The static helpers take the adapter explicitly,
 * and the share and copy helpers store pendingThemeKey before starting their background tasks.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.quadeno.bitmaputils.ImageCache$ImageCacheParams;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.customviews.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationActivity;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeImageLoader;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ShareThemeDialog;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

class ThemeSelectFragment$ThemeSelectedAdapter extends SectionedRecyclerViewAdapter<RecyclerView$ViewHolder> {

    private LayoutInflater inflater;
    private ThemeImageLoader imageLoader;
    /**
     * Preview size in pixels, fixed once in the constructor and shared by the image loader and the
     * URI-based loading path.
     */
    private int imageWidth, imageHeight;
    /**
     * Absolute adapter position of the selected cell; -1 matches no position, so no overlay is
     * shown.
     */
    private int selectedPosition = -1;
    /**
     * Keyed by ThemeInfo.getFavoriteKey(); only key presence is read here, to pick the favourite
     * icon.
     */
    HashMap<String, Long> savedThemeIds;
    /**
     * Set by shareThemeLink and copyThemeLink to the theme id, or to the package name when the id
     * is null.
     */
    String pendingThemeKey;
    final ThemeSelectFragment fragment;

    public ThemeSelectFragment$ThemeSelectedAdapter(ThemeSelectFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        savedThemeIds = DBHelper.getInstance(context).getFavoriteTimestamps();

        // Divides the full system screen width by an integer resource, so a 1080 px screen with a
        // value of 3 gives cells 360 px wide.
        imageWidth = Resources.getSystem().getDisplayMetrics().widthPixels / fragment.getResources().getInteger(R.integer.latin_keyboard_rows_number);
        // Keeps a 480:300 aspect ratio, multiplying before dividing so integer division loses
        // less: 300 * 360 / 480 = 225.
        imageHeight = ((300 * imageWidth) / 480);

        imageLoader = new ThemeImageLoader(fragment.context, imageWidth, imageHeight);

        ImageCache$ImageCacheParams cacheParams = new ImageCache$ImageCacheParams();
        // Heap limit converted to kilobytes, the unit the cache size uses.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        // Caps the memory cache at 10240 KB or a sixth of the heap, whichever is smaller: a 256 MB
        // heap gives 43690, capped to 10240; a 48 MB heap gives 8192.
        int cacheSize = Math.min(10 * 1024, maxMemory / 6);
        cacheParams.memCacheSize = cacheSize;
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager,
        // and it must run before initialize().
        imageLoader.addImageCache(fragment.getActivity().getSupportFragmentManager(), cacheParams);
        imageLoader.initialize();
    }

    /**
     * Only stores the value; the caller must notify the adapter for the overlay to move.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public final int getSectionCount() {
        return fragment.sectionTitles.size();
    }

    @Override
    public final int getItemCountInSection(int section) {
        // Every title must have a list in sectionThemes, or size() is called on null.
        String title = fragment.sectionTitles.get(section);
        ArrayList<ThemeInfo> elems = fragment.sectionThemes.get(title);
        return elems.size();
    }

    @Override
    public final void onBindSectionHeaderViewHolder(RecyclerView$ViewHolder holder, int section) {
        String sectionName = fragment.sectionTitles.get(section);
        ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader viewHolder = (ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader) holder;
        ArrayList<ThemeInfo> list = fragment.sectionThemes.get(sectionName);
        // An empty section returns before any view is touched, so a recycled header keeps its
        // previous title and buttons.
        if (list.size() == 0) {
            return;
        }

        // The whole header's buttons are decided by the section's first theme alone.
        ThemeInfo theme = list.get(0);
        Log.e("ThemSelectFragment", "header: " + sectionName + " theme.type: " + theme.type);

        if (theme.isDownloaded() && theme.type != 2) {
            viewHolder.menuButton.setVisibility(View.VISIBLE);
            viewHolder.helpButton.setVisibility(View.GONE);
            viewHolder.menuButton.setOnClickListener(new ThemeSelectFragment$ThemeSelectedAdapter$1(this, theme));
            // The update button appears only when the version manager reports a higher version
            // than the theme's own versionCode.
            if (fragment.versionManager.getVersion(theme.packageName) > theme.versionCode) {
                viewHolder.updateButton.setVisibility(View.VISIBLE);
                viewHolder.updateButton.setOnClickListener(new ThemeSelectFragment$ThemeSelectedAdapter$2(this, theme));
            } else {
                viewHolder.updateButton.setVisibility(View.GONE);
            }
        } else {
            // Uses INVISIBLE rather than GONE so the menu button still takes up its space in the
            // header.
            viewHolder.menuButton.setVisibility(View.INVISIBLE);
            viewHolder.updateButton.setVisibility(View.GONE);
            // Help shows only for a type 3 theme that is not downloaded; the listener below is
            // attached whether or not it is visible.
            viewHolder.helpButton.setVisibility((theme.isDownloaded() || theme.type != 3) ? View.GONE : View.VISIBLE);
        }
        viewHolder.helpButton.setOnClickListener(new ThemeSelectFragment$ThemeSelectedAdapter$3(this));
        viewHolder.titleText.setText(sectionName);
    }

    public static void showHintDialog(final Context context) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.setCustomView(LayoutInflater.from(context).inflate(R.layout.your_theme_hint, null));
        customDialog.setPositiveButton(R.string.ok, null);
        customDialog.show();
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView$ViewHolder holder, int section, int offset, int position) {
        // Cells are bound only for view type -1; headers are bound in
        // onBindSectionHeaderViewHolder.
        if (holder.getItemViewType() == -1) {
            ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal viewHolder = (ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal) holder;
            // The absolute position is stored on the holder and compared with selectedPosition
            // further down.
            viewHolder.position = position;
            String sectionName = fragment.sectionTitles.get(section);
            ArrayList<ThemeInfo> list = fragment.sectionThemes.get(sectionName);
            ThemeInfo theme = list.get(offset);
            if (theme != null) {
                viewHolder.theme = theme;
                // Non-custom themes that are built in or already downloaded load through
                // imageLoader; custom themes and undownloaded store themes load from previewUri at
                // the same size.
                if (!theme.isCustom() && (!theme.isFromStore() || theme.isDownloaded())) {
                    imageLoader.loadImage(theme, viewHolder.previewImage);
                } else {
                    ImageUtils.with(fragment.context).a(Uri.parse(theme.previewUri)).a().b().a(imageWidth, imageHeight).a(viewHolder.previewImage);
                    viewHolder.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // An unshared custom theme shows a fixed in-use label with a mark and its own
                // click listener.
                if (theme.isCustom() && !theme.shared) {
                    viewHolder.nameText.setText(R.string.theme_using);
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selected_mark, 0, 0, 0);
                    viewHolder.nameText.setOnClickListener(new ThemeSelectFragment$ThemeSelectedAdapter$4(this, theme));
                    viewHolder.installedIcon.setVisibility(View.GONE);
                } else {
                    // Label choice: a downloaded store theme shows the your_theme string, an
                    // undownloaded one its name, and a non-store theme its name or the untitled
                    // string when the name is empty.
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(theme.isFromStore() ? R.drawable.icon_star : 0, 0, 0, 0);
                    viewHolder.nameText.setText(theme.isFromStore() ? theme.isDownloaded() ? this.fragment.getString(R.string.your_theme) : theme.name
                            : TextUtils.isEmpty(theme.name) ? this.fragment.getString(R.string.untitled) : theme.name);
                    // Clears any listener a recycled holder kept from the custom-theme branch.
                    viewHolder.nameText.setOnClickListener(null);

                    viewHolder.installedIcon.setVisibility((theme.isFromStore() && theme.isDownloaded()) ? View.VISIBLE : View.GONE);
                }

                // The badge shows for custom themes, type 2 themes, and type 3 themes that are not
                // downloaded.
                viewHolder.badgeView.setVisibility((theme.isCustom() || theme.type == 2 || (theme.type == 3 && !theme.isDownloaded())) ? View.VISIBLE : View.GONE);

                viewHolder.favoriteIcon.setImageResource(savedThemeIds.containsKey(theme.getFavoriteKey()) ? R.drawable.wishlist_store_on : R.drawable.wishlist_store_off);

                // Both the overlay and the options row follow the single selected position, so
                // only one cell shows them.
                if (position == selectedPosition) {
                    viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                    viewHolder.optionsLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedOverlay.setVisibility(View.GONE);
                    viewHolder.optionsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reloads the favourite keys and rebinds everything so the favourite icons follow database
     * changes.
     */
    public final void refreshSavedIds() {
        savedThemeIds = DBHelper.getInstance(fragment.getContext()).getFavoriteTimestamps();
        notifyDataSetChanged();
    }

    /**
     * Any view type other than -1 or -2 yields a null holder.
     */
    public RecyclerView$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView$ViewHolder viewHolder = null;
        switch (viewType) {
            case -1:
                View view = inflater.inflate(R.layout.theme_select_recyclerview_item, parent, false);
                viewHolder = new ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal(this, view);
                break;

            case -2:
                View headerView = inflater.inflate(R.layout.theme_select_recyclerview_header, parent, false);
                viewHolder = new ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader(this, headerView);
                break;
        }
        return viewHolder;
    }

    // Uninstalls an installed theme package, otherwise asks for confirmation before removing the theme.
    static void deleteTheme(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        if (theme == null) {
            return;
        }
        // This branch covers non-custom themes that are built in or downloaded; custom themes and
        // undownloaded store themes go to the else branch.
        if (!theme.isCustom() && (theme.isDownloaded() || !theme.isFromStore())) {
            if (theme.isInstalled(adapter.fragment.context)) {
                // String.valueOf turns a null package name into the text "null" rather than
                // throwing.
                Uri uri = Uri.parse("package:".concat(String.valueOf(theme.packageName)));
                Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                // The uninstall result comes back to the fragment's onActivityResult under request
                // code 19004.
                adapter.fragment.startActivityForResult(intent, 19004);
                return;
            }
            // A theme that is not installed as a package is confirmed by its label before the
            // removal callback runs.
            CustomDialog.showConfirm(adapter.fragment.context, adapter.fragment.getString(2131821354),
                    adapter.fragment.getString(2131821312, theme.label),
                    new ThemeSelectFragment$ThemeSelectedAdapter$7(adapter, theme));
        } else {
            // Title and message resources are chosen by isFromStore, and the message names the
            // theme, falling back to the untitled string.
            CustomDialog.showConfirm(adapter.fragment.context,
                    adapter.fragment.getString(theme.isFromStore() ? 2131821355 : 2131821354),
                    adapter.fragment.getString(theme.isFromStore() ? 2131821313 : 2131821312,
                            TextUtils.isEmpty(theme.name) ? adapter.fragment.getString(R.string.untitled) : theme.name),
                    new ThemeSelectFragment$ThemeSelectedAdapter$6(adapter, theme));
        }
    }

    static void showShareMenu(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        // Clears the selected cell before the menu opens, so the options row is not left showing.
        adapter.fragment.clearSelection();
        ThemeSelectFragment$ShareMenu.show(adapter.fragment.context, theme,
                new ThemeSelectFragment$ThemeSelectedAdapter$5(adapter, theme));
    }

    // Opens a copy of the custom theme in the editor.
    static void editCustomTheme(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        // customId must parse as a long; a non-numeric value throws NumberFormatException here.
        CustomizationInfo customization = CustomizationDb.getInstance(adapter.fragment.context).dao
                .getCustomization(Long.parseLong(theme.customId), false);
        // Resetting id and remoteId detaches the loaded copy from the stored record before the
        // editor receives it under request code 19005.
        customization.id = -1L;
        customization.remoteId = null;
        CustomizationActivity.startForResult(adapter.fragment.getActivity(), customization, 19005);
        adapter.fragment.clearSelection();
    }

    /**
     * Returns false after asking the host to log in with request code 102; the cast requires the
     * host to be a NewThemeStoreActivity.
     */
    static boolean ensureLoggedIn(ThemeSelectFragment$ThemeSelectedAdapter adapter) {
        if (TextUtils.isEmpty(UserInfo.getInstance(adapter.fragment.context).getUserId())) {
            ((NewThemeStoreActivity) adapter.fragment.getActivity()).requestLogin(102);
            return false;
        }
        return true;
    }

    static void shareThemeLink(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        adapter.pendingThemeKey = theme.id;
        if (theme.isCustom()) {
            SharedCustomizationInfo customization = CustomizationDb.getInstance(adapter.fragment.context).dao
                    .getSharedCustomization(Long.parseLong(theme.customId));
            // A link that is not short is cut at its last '-', so ".../abc-123" becomes ".../abc".
            if (customization.shareLink != null && !Utils.isShortLink(customization.shareLink)) {
                customization.shareLink = customization.shareLink.substring(0, customization.shareLink.lastIndexOf('-'));
            }
            // Themes not yet on the server are uploaded first
            if (!theme.shared) {
                StoreApi$CustomTheme.upload(adapter.fragment.context, customization, new ThemeSelectFragment$ThemeSelectedAdapter$11(adapter));
                return;
            }
            // An already shared custom theme goes straight to a background task with its link and
            // record.
            new ThemeSelectFragment$ThemeSelectedAdapter$12(adapter, customization.shareLink, customization)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        // Non-custom themes without an id fall back to their package name as the key.
        if (adapter.pendingThemeKey == null) {
            adapter.pendingThemeKey = theme.packageName;
        }
        new ThemeSelectFragment$ThemeSelectedAdapter$13(adapter, adapter.pendingThemeKey)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Follows the same steps as shareThemeLink but hands the results to its own callbacks.
     */
    static void copyThemeLink(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        adapter.pendingThemeKey = theme.id;
        if (theme.isCustom()) {
            SharedCustomizationInfo customization = CustomizationDb.getInstance(adapter.fragment.context).dao
                    .getSharedCustomization(Long.parseLong(theme.customId));
            // Same trimming as in shareThemeLink: the part from the last '-' onward is dropped
            // from a link that is not short.
            if (customization.shareLink != null && !Utils.isShortLink(customization.shareLink)) {
                customization.shareLink = customization.shareLink.substring(0, customization.shareLink.lastIndexOf('-'));
            }
            // Themes not yet on the server are uploaded first
            if (!theme.shared) {
                StoreApi$CustomTheme.upload(adapter.fragment.context, customization, new ThemeSelectFragment$ThemeSelectedAdapter$8(adapter));
                return;
            }
            new ThemeSelectFragment$ThemeSelectedAdapter$9(adapter, customization.shareLink, customization)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        if (adapter.pendingThemeKey == null) {
            adapter.pendingThemeKey = theme.packageName;
        }
        // Like shareThemeLink, the task gets pendingThemeKey with its packageName fallback.
        new ThemeSelectFragment$ThemeSelectedAdapter$10(adapter, adapter.pendingThemeKey)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Custom themes are read from the local database and opened at once; other themes are handed
     * by id to a background task.
     */
    static void showMockup(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        if (theme.isCustom()) {
            SharedCustomizationInfo customization = CustomizationDb.getInstance(adapter.fragment.context).dao
                    .getSharedCustomization(Long.parseLong(theme.customId));
            ThemeMockupActivity.start(adapter.fragment.context, customization);
            return;
        }
        new ThemeSelectFragment$ThemeSelectedAdapter$14(adapter, theme.id, theme)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Loads the full customization by its numeric customId and passes it to a share dialog shown
     * over the host activity.
     */
    static void showShareDialog(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo theme) {
        CustomizationInfo customization = CustomizationDb.getInstance(adapter.fragment.context).dao
                .getCustomization(Long.parseLong(theme.customId), false);
        new ShareThemeDialog(adapter.fragment.getActivity()).show(customization);
    }
}
