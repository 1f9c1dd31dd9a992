package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.ThemeVersionChecker;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.customization.CustomizationActivity;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.ThemePackActivity;
import com.quadeno.labankey.themestore.customization.io.ThemeExporter;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's theme library: custom themes, theme packs, downloaded themes and the built-in ones,
 * grouped under titles. Tapping a theme applies it (ThemeSelectFragment$OnThemeItemClickListener);
 * its menu edits, shares, exports or removes it.
 * Item types: 1 custom theme, 2 downloaded theme, 3 theme pack, 4 built-in theme, 5 group title.
 */
public class ThemeSelectFragment extends LabanFragment {
    static final int TYPE_CUSTOM = 1;
    static final int TYPE_SINGLE = 2;
    static final int TYPE_PACK = 3;
    static final int TYPE_DEFAULT = 4;
    static final int TYPE_TITLE = 5;

    FragmentActivity activity;
    /** The same activity; the item listeners use it as their context. */
    FragmentActivity context;
    SharedPreferences prefs;
    KeyboardTheme$ThemeId currentTheme;
    ThemeImageLoader imageLoader;
    final ArrayList<ItemInfo> items = new ArrayList<>();
    /** Position of the applied theme in items, -1 when it is not listed. */
    int appliedPosition = -1;
    ThemeVersionChecker versionChecker;
    HashMap<String, Long> favoriteTimes = new HashMap<>();
    /** The favourite themes by ThemeInfo.getKey (the same map as favoriteTimes). */
    HashMap<String, Long> favoriteThemes = favoriteTimes;

    private RecyclerView recyclerView;
    private ThemeSelectFragment$ThemeSelectAdapter adapter;
    private boolean refreshOnResume;

    /**
     * The library has no multi-select or edit mode (each theme has its own menu), so these report
     * normal mode; the old ThemeSettingsActivity asks them before handling back.
     */
    public boolean isInEditMode() {
        return false;
    }

    public boolean isInSelectMode() {
        return false;
    }

    /** Nothing to leave: the library is always in normal mode. */
    public void setNormalMode() {
    }

    public static ThemeSelectFragment newInstance() {
        return new ThemeSelectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        imageLoader = new ThemeImageLoader(activity);
        versionChecker = new ThemeVersionChecker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_select, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Titles take the whole row, themes one of the two columns.
                return adapter.getItemViewType(position) >= TYPE_TITLE ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeSelectFragment$ThemeSelectAdapter(this);
        recyclerView.setAdapter(adapter);
        refresh();
        versionChecker.checkAsync(activity);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            refresh();
        }
    }

    /** A click on the tab already shown (ThemesFragment.refreshCurrentItem). */
    void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** Reloads the library and the applied theme. */
    public void refresh() {
        if (activity == null) {
            return;
        }
        currentTheme = SettingsValues.loadThemeId(activity, prefs);
        favoriteTimes.clear();
        favoriteTimes.putAll(DBHelper.getInstance(activity).getFavoriteTimes());
        items.clear();
        appliedPosition = -1;
        String group = null;
        for (Object o : ThemeInfo.getThemesForFragment(activity)) {
            ThemeInfo theme = (ThemeInfo) o;
            if (!TextUtils.equals(group, theme.appLabel)) {
                group = theme.appLabel;
                ThemeInfo title = new ThemeInfo();
                title.appLabel = group;
                items.add(new ThemeSelectFragment$MyThemeInfo(TYPE_TITLE, title, -1));
            }
            int position = items.size();
            if (isCurrent(theme)) {
                appliedPosition = position;
            }
            items.add(new ThemeSelectFragment$MyThemeInfo(typeOf(theme), theme, position));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static int typeOf(ThemeInfo theme) {
        if (theme.isCustomization()) {
            return TYPE_CUSTOM;
        }
        if (theme.isRandomPack()) {
            return TYPE_PACK;
        }
        return TextUtils.isEmpty(theme.packageName) ? TYPE_DEFAULT : TYPE_SINGLE;
    }

    boolean isCurrent(ThemeInfo theme) {
        if (currentTheme == null) {
            return false;
        }
        return TextUtils.equals(emptyToNull(theme.packageName), emptyToNull(currentTheme.packageName))
                && TextUtils.equals(theme.themeId, currentTheme.themeValue);
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    public static void refreshAll(ThemeSelectFragment fragment) {
        fragment.refresh();
    }

    /** A theme was applied: the keyboard reloads it on its next start. */
    public static void onThemeApplied(ThemeSelectFragment fragment) {
        if (fragment.activity != null) {
            Toast.makeText(fragment.activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
        }
    }

    /** Moves the "applied" mark from the old position to appliedPosition. */
    public static void onAppliedThemeChanged(ThemeSelectFragment fragment, int previousPosition) {
        if (fragment.adapter == null) {
            return;
        }
        if (previousPosition >= 0) {
            fragment.adapter.notifyItemChanged(previousPosition);
        }
        if (fragment.appliedPosition >= 0) {
            fragment.adapter.notifyItemChanged(fragment.appliedPosition);
        }
    }

    /** An editor was opened from the library: the list is reloaded when the user comes back. */
    public static void onEditThemeLaunched(ThemeSelectFragment fragment) {
        fragment.refreshOnResume = true;
    }

    /** Edits a custom theme or a pack; any other theme becomes the start of a new custom theme. */
    public static void customizeTheme(ThemeSelectFragment fragment, ThemeInfo info) {
        if (info.isRandomPack()) {
            ThemePackActivity.start(fragment.activity, info);
        } else {
            CustomizationActivity.startEditing(fragment.activity, info);
        }
        onEditThemeLaunched(fragment);
    }

    /** Copies the share link of a shared custom theme (asking the store for it). */
    public static void shareTheme(ThemeSelectFragment fragment, ThemeInfo info) {
        SharedCustomizationInfo shared = info.isCustomization()
                ? CustomizationDb.getInstance(fragment.activity).customThemes.getSharedById(Long.parseLong(info.themeId))
                : null;
        if (shared == null || TextUtils.isEmpty(shared.sharedId)) {
            Toast.makeText(fragment.activity, R.string.theme_not_shared, Toast.LENGTH_SHORT).show();
            return;
        }
        new ThemeSelectFragment$8(fragment, fragment.activity.getString(R.string.loading), shared).execute();
    }

    /** The item dialog: 0 applies the theme's details page, 1 edits it, 2 removes it. */
    public static void onItemDialogClick(ThemeSelectFragment fragment, ThemeInfo info, int which) {
        switch (which) {
            case 0:
                fragment.handleThemeInfo(info);
                break;
            case 1:
                customizeTheme(fragment, info);
                break;
            default:
                onItemPopupDeleteAction(fragment, info);
                break;
        }
    }

    /** Asks before removing a theme from the library. */
    public static void onItemPopupDeleteAction(ThemeSelectFragment fragment, ThemeInfo info) {
        new AlertDialog.Builder(fragment.activity)
                .setMessage(R.string.theme_delete_confirm)
                .setPositiveButton(android.R.string.ok, new ThemeSelectDialogListener(fragment, info, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Removes the theme: a custom theme or pack from its table, a downloaded theme's file. */
    public static void onRemoveConfirmed(ThemeSelectFragment fragment, ThemeInfo info) {
        CustomizationDb db = CustomizationDb.getInstance(fragment.activity);
        if (info.isCustomization()) {
            CustomizationInfo customization = db.customThemes.getById(Long.parseLong(info.themeId), false);
            if (customization != null) {
                db.customThemes.remove(customization);
            }
        } else if ("com.quadeno.inputmethod.labankeyPack".equals(info.packageName)) {
            ThemePackInfo pack = db.themePack.getById(Long.parseLong(info.themeId));
            if (pack != null) {
                db.themePack.remove(pack);
            }
        } else if (info.hasArchivePath()) {
            File archive = new File(info.archivePath);
            if (archive.exists() && !archive.delete()) {
                Toast.makeText(fragment.activity, R.string.theme_delete_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            ThemeDownloadManager.getInstance(fragment.activity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
        }
        DBHelper.getInstance(fragment.activity).removeFavoriteTheme(info);
        fragment.refresh();
    }

    /** The pack title's menu: remove the pack. */
    static void access$4200(ThemeSelectFragment fragment, ThemeInfo info) {
        onItemPopupDeleteAction(fragment, info);
    }

    /** Opens the store page of a downloaded theme. */
    void handleThemeInfo(ThemeInfo info) {
        if (!TextUtils.isEmpty(info.packageName) && !info.isCustomization()) {
            ThemeDetailActivity.startForThemeIdDefault(activity, info.packageName, "My theme");
        }
    }

    /** Writes a custom theme to Downloads/themes/exported/<id>.zip, for import on another device. */
    void exportTheme(ThemeInfo info) {
        if (!info.isCustomization()) {
            Toast.makeText(activity, R.string.theme_export_custom_only, Toast.LENGTH_SHORT).show();
            return;
        }
        CustomizationInfo customization = CustomizationDb.getInstance(activity).customThemes
                .getById(Long.parseLong(info.themeId), false);
        if (customization == null) {
            return;
        }
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "themes/exported");
        dir.mkdirs();
        File dest = new File(dir, "theme_" + info.themeId + ".zip");
        try {
            new ThemeExporter(activity).exportTheme(customization, dest.getPath());
            Toast.makeText(activity, activity.getString(R.string.theme_exported, dest.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.theme_export_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
