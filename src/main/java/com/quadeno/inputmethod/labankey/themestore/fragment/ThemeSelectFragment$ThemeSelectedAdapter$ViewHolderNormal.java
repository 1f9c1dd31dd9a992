/*
 * View holder for a theme row that also handles its clicks. The constructor finds the row's views
 * and registers itself on the more, apply, favorite and info buttons; onClick tells the four apart
 * by identity, toggling a favorite against a limit of 15, applying the theme, showing an info
 * dialog, or building a popup menu whose choices come back through onMenuItemClick. position and
 * themeInfo are set from outside and must be current before a click arrives.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.PopupMenu$OnMenuItemClickListener;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.CustomizationActivity;
import com.quadeno.inputmethod.labankey.customization.ThemePackActivity;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme$ThemeId;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

public class ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal extends RecyclerView$ViewHolder implements View.OnClickListener, PopupMenu$OnMenuItemClickListener {
    /**
     * Adapter position of the bound row, passed to getSectionAndOffset on apply; not set in the
     * constructor.
     */
    int position;
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    TextView nameView;
    ImageView applyButton;
    ImageView favoriteButton;
    ImageView thumbnailView;
    View selectionOverlay;
    /**
     * Theme shown in this row; every click path dereferences it, so binding must assign it first.
     */
    ThemeInfo themeInfo;
    ImageView moreButton;
    ImageView infoButton;

    public ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal(ThemeSelectFragment$ThemeSelectedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameView = itemView.findViewById(R.id.pack_name);
        this.applyButton = itemView.findViewById(R.id.apply_button);
        this.favoriteButton = itemView.findViewById(R.id.favorite_button);
        this.thumbnailView = itemView.findViewById(R.id.thumbnail_view);
        this.selectionOverlay = itemView.findViewById(R.id.selection_overlay);
        this.moreButton = itemView.findViewById(R.id.more_button);
        this.infoButton = itemView.findViewById(R.id.info_image_view);

        this.moreButton.setOnClickListener(this);
        this.applyButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Favorite toggle: whether the theme's favorite key is in the adapter's savedThemeIds
        // decides between remove and add, and refreshSavedIds keeps that map in step after each
        // change.
        if (v == this.favoriteButton) {
            if (this.adapter.savedThemeIds.containsKey(this.themeInfo.getFavoriteKey())) {
                DBHelper.getInstance(this.adapter.fragment.getContext()).removeFavorite(this.themeInfo);
                Toast.makeText(this.adapter.fragment.getContext(), this.adapter.fragment.getString(2131821335), Toast.LENGTH_SHORT).show();
                adapter.refreshSavedIds();
            } else {
                // Adding is refused once getFavoriteCount reaches 15; e.g. with 14 stored the add
                // goes through, with 15 a message formatted with 15 is shown and nothing is
                // stored.
                if (DBHelper.getInstance(this.adapter.fragment.getContext()).getFavoriteCount() < 15) {
                    DBHelper.getInstance(this.adapter.fragment.getContext()).addFavorite(this.themeInfo);
                    Toast.makeText(this.adapter.fragment.getContext(), this.adapter.fragment.getString(2131821303), Toast.LENGTH_SHORT).show();
                    adapter.refreshSavedIds();
                } else {
                    Toast.makeText(this.adapter.fragment.getContext(), this.adapter.fragment.getString(2131821319,                15), Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v == this.applyButton) {
            KeyboardTheme$ThemeId themeId = SettingsValues.getCurrentThemeId(this.adapter.fragment.activity, this.adapter.fragment.settingsValues);
            // Apply only when the current theme differs in package name or theme id; tapping the
            // active theme again skips straight to finishSelection.
            if (!TextUtils.equals(themeId.packageName, themeInfo.packageName) || !TextUtils.equals(themeId.themeId, themeInfo.themeId)) {
                SettingsValues.applyTheme(this.adapter.fragment.activity, themeInfo);
                this.adapter.getSectionAndOffset(position);
                LbKeyDevicePerformanceConfigDetector.getInstance().setThemeName(themeInfo.themeId);
                this.adapter.fragment.getActivity().setResult(Activity.RESULT_OK);
                this.getClass().getName();
                this.adapter.refreshSavedIds();
                PreferenceManager.getDefaultSharedPreferences(this.adapter.fragment.getContext()).edit()
                        .putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false).apply();

                CounterLogger.count(adapter.fragment.activity, "thmchg");
                CounterLogger.count(adapter.fragment.activity, "lbk_amt");

                // Every real change counts thmchg and lbk_amt; theme packs also count lbk_use_pck.
                if (themeInfo.isThemePack()) {
                    CounterLogger.count(adapter.fragment.activity, "lbk_use_pck");
                }
            }
            // Runs whether or not the theme changed, so the selection closes either way.
            this.adapter.fragment.finishSelection();
        } else if (v == this.infoButton) {
            // The info button shows a dialog built from an inflated layout with a single positive
            // button and no click handler.
            Context context = adapter.fragment.getContext();
            CustomDialog dialog = new CustomDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(2131558510, null);
            dialog.setView(contentView);
            dialog.setPositiveButton(2131821008, null);
            dialog.show();
        } else {
            // Only the more button reaches here, since it is the one remaining view this holder
            // listens to.
            PopupMenu menu = new PopupMenu(adapter.fragment.activity, v);
            if (themeInfo.isCustomization() && themeInfo.modified) {
                menu.getMenu().add(0, 102, 0, 2131820752);
            }
            // && binds tighter than ||, so this reads (customization and not modified) or theme
            // pack. Example: a modified customization gets items 102 and 100; an unmodified one
            // gets 101 and 100.
            if (themeInfo.isCustomization() && !themeInfo.modified || themeInfo.isThemePack()) {
                menu.getMenu().add(0, 101, 0, 2131820786);
            }
            menu.getMenu().add(0, 100, 0, 2131820770);
            menu.setOnMenuItemClickListener(this);
            menu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 101: {
                // A theme that is neither a customization nor a theme pack starts no activity but
                // still reloads the list.
                if (themeInfo.isCustomization()) {
                    CustomizationActivity.startForTheme(this.adapter.fragment.getActivity(), themeInfo);
                } else if (themeInfo.isThemePack()) {
                    ThemePackActivity.startForTheme(this.adapter.fragment.getActivity(), themeInfo);
                }
                this.adapter.fragment.reloadThemes();
                break;
            }
            case 100: {
                ThemeSelectFragment$ThemeSelectedAdapter.showDeleteDialog(this.adapter, themeInfo);
                break;
            }
            case 102: {
                ThemeSelectFragment$ThemeSelectedAdapter.showResetDialog(this.adapter, themeInfo);
                break;
            }
        }
        return true;
    }
}
