/*
 * Handles the actions on one library theme, using the MyThemeInfo of that item. applyTheme saves
 * the theme in settings, counts the change and notifies the fragment. toggleInLibrary adds or
 * removes a favourite in DBHelper, with a limit of 15. showPopupMenu builds a menu whose entries
 * depend on the kind of theme and on the version checker, and handleMenuItem maps the chosen id
 * back to export, edit, share or update. customize hands the theme to the fragment's
 * customizeTheme.
 */
package com.quadeno.labankey.themestore.fragment;

import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.customization.CustomizationActivity;
import com.quadeno.labankey.themestore.customization.ThemePackActivity;
import com.quadeno.labankey.themestore.database.DBHelper;

/*
 * Listener for actions on a theme of the library
 */
class ThemeSelectFragment$OnThemeItemClickListener implements ThemeSelectFragment$OnMyThemeListener {
    /**
     * Ids 100 to 103 are the ones showPopupMenu adds, and any other id does nothing.
     */
    public static void handleMenuItem(ThemeSelectFragment$OnThemeItemClickListener onThemeItemClickListener, MenuItem item) {
        switch (item.getItemId()) {
            case 100: {
                onThemeItemClickListener.fragment.exportTheme(onThemeItemClickListener.themeInfo.themeInfo);
                break;
            }
            case 101: {
                // Customizations open the editor and random packs open the pack screen.
                // onEditThemeLaunched runs in both cases, and also for a theme that is neither.
                if (onThemeItemClickListener.themeInfo.themeInfo.isCustomization()) {
                    CustomizationActivity.startEditing(onThemeItemClickListener.fragment.context, onThemeItemClickListener.themeInfo.themeInfo);
                } else if (onThemeItemClickListener.themeInfo.themeInfo.isRandomPack()) {
                    ThemePackActivity.start(onThemeItemClickListener.fragment.context, onThemeItemClickListener.themeInfo.themeInfo);
                }
                ThemeSelectFragment.onEditThemeLaunched(onThemeItemClickListener.fragment);
                break;
            }
            case 102: {
                ThemeSelectFragment.shareTheme(onThemeItemClickListener.fragment, onThemeItemClickListener.themeInfo.themeInfo);
                break;
            }
            case 103: {
                // Update opens the detail screen for the theme's package name.
                ThemeDetailActivity.startForThemeIdDefault(onThemeItemClickListener.fragment.getActivity(), onThemeItemClickListener.themeInfo.themeInfo.packageName, "My theme");
                break;
            }
        }
    }

    @Override
    public final void toggleInLibrary(ThemeInfo info, boolean inLibrary) {
        // inLibrary is the state before the toggle, so true removes the theme.
        if (inLibrary) {
            DBHelper.getInstance(fragment.context).removeFavoriteTheme(info);
            Toast.makeText(fragment.context, fragment.context.getString(2131887014), Toast.LENGTH_SHORT).show();
        } else {
            // With 14 favourites stored the theme is added. With 15 it is refused, and the toast
            // message is formatted with 15.
            if (DBHelper.getInstance(fragment.context).getFavoriteCount() < 15) {
                DBHelper.getInstance(fragment.context).addFavoriteTheme(info);
                Toast.makeText(fragment.context, fragment.context.getString(2131886989), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.context, fragment.context.getString(2131887001, 15), Toast.LENGTH_SHORT).show();
            }
        }
        // Refreshed after every toggle, including a refused add.
        fragment.favoriteTimes = DBHelper.getInstance(fragment.context).getFavoriteTimes();
    }

    @Override
    public final void customize() {
        ThemeInfo info = themeInfo.themeInfo;
        ThemeSelectFragment.customizeTheme(fragment, info);
    }

    @Override
    public final void applyTheme() {
        // Re-applying the theme at the already applied position skips settings, counters and the
        // change callback, but onThemeApplied still runs below.
        if (fragment.appliedPosition != themeInfo.index) {
            // Captured before appliedPosition is overwritten, so that onAppliedThemeChanged
            // receives the old position.
            int previousPosition = fragment.appliedPosition;
            SettingsValues.applyTheme(fragment.context, themeInfo.themeInfo);
            // Clear the theme pack notification flag after changing theme
            PreferenceManager.getDefaultSharedPreferences(fragment.context).edit().putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false).apply();
            CounterLogger.increase(fragment.context, "thmchg");
            CounterLogger.increase(fragment.context, "lbk_amt");
            if (themeInfo.themeInfo.isRandomPack()) {
                CounterLogger.increase(fragment.context, "lbk_use_pck");
            }
            fragment.appliedPosition = themeInfo.index;
            // Reloaded from prefs after applyTheme has written them, so that holder rebinds
            // compare against the new theme.
            fragment.currentTheme = SettingsValues.loadThemeId(fragment.context, fragment.prefs);
            ThemeSelectFragment.onAppliedThemeChanged(fragment, previousPosition);
        }
        ThemeSelectFragment.onThemeApplied(fragment);
    }

    @Override
    public final void showPopupMenu(View anchor) {
        PopupMenu menu = new PopupMenu(fragment.context, anchor);
        // The update entry is added only when the checker reports a version higher than the
        // theme's versionCode.
        if (fragment.versionChecker.getLatestVersion(themeInfo.themeInfo.packageName) > themeInfo.themeInfo.versionCode) {
            menu.getMenu().add(0, 103, 0, 2131887101);
        }

        // A customization offers Share when it is shared and Edit when it is not. Random packs
        // also get Edit, and Export is added last every time.
        if (themeInfo.themeInfo.isCustomization() && themeInfo.themeInfo.isShared) {
            menu.getMenu().add(0, 102, 0, 2131886291);
        }
        if ((themeInfo.themeInfo.isCustomization() && !themeInfo.themeInfo.isShared) || themeInfo.themeInfo.isRandomPack()) {
            menu.getMenu().add(0, 101, 0, 2131886328);
        }

        menu.getMenu().add(0, 100, 0, 2131886310);
        // Returning true marks the click as handled.
        menu.setOnMenuItemClickListener(item -> {
            handleMenuItem(this, item);
            return true;
        });
        menu.show();
    }

    private ThemeSelectFragment$MyThemeInfo themeInfo;

    public ThemeSelectFragment$OnThemeItemClickListener(ThemeSelectFragment themeSelectFragment, ThemeSelectFragment$MyThemeInfo themeInfo) {
        super();
        fragment = themeSelectFragment;
        this.themeInfo = themeInfo;
    }

    final ThemeSelectFragment fragment;
}
