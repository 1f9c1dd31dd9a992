/*
 * Row holder for one theme in the list that handles the row's four buttons and its overflow menu.
 * themeInfo and position must be set before the favorite, apply or menu button is tapped, because
 * those actions read them. onClick toggles the theme as a favorite in DBHelper, applies it through
 * SettingsValues, shows an info dialog, or builds a popup menu. Menu choices come back to
 * onMenuItemClick, which opens an editor or delegates to adapter helpers. Favorite changes and
 * applying a new theme are followed by an adapter refresh.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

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

public class NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    ImageView applyButton;
    ImageView favoriteButton;
    ImageView menuButton;
    ImageView infoButton;
    TextView nameView;
    /**
     * Adapter index of this row. It is passed to selectItem when the theme is applied.
     */
    int position;
    ImageView thumbnail;
    /**
     * Theme shown by this row. The favorite, apply and menu actions read it.
     */
    ThemeInfo themeInfo;
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;


    public NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderNormal(NewThemeSelectFragment$ThemeSelectedAdapter adapter, View view) {
        super(view);
        this$1 = adapter;
        nameView = (TextView) view.findViewById(R.id.name);
        applyButton = (ImageView) view.findViewById(R.id.option_apply);
        favoriteButton = (ImageView) view.findViewById(R.id.option_favorite);
        thumbnail = (ImageView) view.findViewById(R.id.image_preview);
        menuButton = (ImageView) view.findViewById(R.id.menu_button);
        infoButton = (ImageView) view.findViewById(2131362251);
        // This holder listens to all four buttons itself. onClick tells them apart by identity,
        // and the menu button falls to the final else.
        menuButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == favoriteButton) {
            // Membership is checked in the adapter's favorites map, keyed by getFavoriteKey, while
            // additions and removals go to DBHelper. refresh follows each change.
            if (this$1.favorites.containsKey(themeInfo.getFavoriteKey())) {
                DBHelper.getInstance(this$1.fragment.getContext()).removeFavorite(themeInfo);
                Toast.makeText(this$1.fragment.getContext(), this$1.fragment.getString(2131821335), Toast.LENGTH_SHORT).show();
                this$1.refresh();
            } else if (DBHelper.getInstance(this$1.fragment.getContext()).getFavoriteCount() < 15) {
                DBHelper.getInstance(this$1.fragment.getContext()).addFavorite(themeInfo);
                Toast.makeText(this$1.fragment.getContext(), this$1.fragment.getString(2131821303), Toast.LENGTH_SHORT).show();
                this$1.refresh();
            } else {
                Toast.makeText(this$1.fragment.getContext(), this$1.fragment.getString(2131821319, 15), Toast.LENGTH_SHORT).show();
            }
        } else if (v == applyButton) {
            KeyboardTheme$ThemeId appliedTheme = SettingsValues.getThemeId(this$1.fragment.activity, this$1.fragment.prefs);
            // A match needs both packageName and themeId. Re-tapping the already applied theme
            // skips settings, logging and refresh, but onThemeApplied still runs below.
            if (!TextUtils.equals(appliedTheme.packageName, themeInfo.packageName) || !TextUtils.equals(appliedTheme.themeId, themeInfo.themeId)) {
                SettingsValues.setTheme(this$1.fragment.activity, themeInfo);
                this$1.selectItem(position);
                LbKeyDevicePerformanceConfigDetector.getInstance().setThemeName(themeInfo.themeId);
                this$1.fragment.getActivity().setResult(Activity.RESULT_OK);
                this$1.refresh();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this$1.fragment.getContext());
                // Clears the THEME_PACK_LAST_THEME_NOTIFY flag each time a different theme is
                // applied.
                prefs.edit().putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false).apply();
                CounterLogger.log(this$1.fragment.activity, "thmchg");
                CounterLogger.log(this$1.fragment.activity, "lbk_amt");
                // Theme packs log one extra counter in addition to thmchg and lbk_amt.
                if (themeInfo.isThemePack()) {
                    CounterLogger.log(this$1.fragment.activity, "lbk_use_pck");
                }
            }
            this$1.fragment.onThemeApplied();
        } else if (v == infoButton)  {
            Context context = this$1.fragment.getContext();
            CustomDialog dialog = new CustomDialog(context);
            // The info dialog inflates a fixed layout with no parent and has one positive button
            // with no listener. It does not depend on the bound theme.
            View view = LayoutInflater.from(context).inflate(2131558510, null);
            dialog.setCustomView(view);
            dialog.setPositiveButton(2131821008, null);
            dialog.show();
        } else {
            PopupMenu popupMenu = new PopupMenu(this$1.fragment.activity, v);
            // onMenuItemClick matches menu ids 100 to 102. Id 100 is always added, 102 only for
            // shared custom themes, and 101 for unshared custom themes and theme packs. Example: a
            // shared custom theme gets 102 and 100 only.
            if (themeInfo.isCustom() && themeInfo.shared) {
                popupMenu.getMenu().add(0, 102, 0, 2131820752);
            }
            if ((themeInfo.isCustom() && !themeInfo.shared) || themeInfo.isThemePack()) {
                popupMenu.getMenu().add(0, 101, 0, 2131820786);
            }
            popupMenu.getMenu().add(0, 100, 0, 2131820770);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 100:
                NewThemeSelectFragment$ThemeSelectedAdapter.access$2600(this$1, themeInfo);
                break;

            case 101:
                // Id 101 opens the editor for the theme's kind. reloadThemes runs right after the
                // start call returns, not when the editor closes.
                if (themeInfo.isCustom()) {
                    CustomizationActivity.startForTheme(this$1.fragment.getActivity(), themeInfo);
                } else if (themeInfo.isThemePack()) {
                    ThemePackActivity.startForTheme(this$1.fragment.getActivity(), themeInfo);
                }
                this$1.fragment.reloadThemes();
                break;

            case 102:
                NewThemeSelectFragment$ThemeSelectedAdapter.access$2800(this$1, themeInfo);
                break;
        }
        // Returns true for every item, so the click counts as handled even for ids not matched
        // above.
        return true;
    }

}
