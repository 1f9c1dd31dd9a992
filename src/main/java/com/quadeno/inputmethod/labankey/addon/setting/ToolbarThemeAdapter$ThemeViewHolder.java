/*
 * Holds the views of one toolbar row and handles its clicks, choosing the action by the row's view
 * type. Theme rows apply the tapped theme and restyle the selection. Create rows open MainActivity
 * with a create-theme action, and store rows send action code 16. Event rows act on the first live
 * event, and promoted rows open MainActivity carrying an EventToolbox for that theme. Every
 * outward effect goes through ToolbarThemeAdapter's static dispatch helpers, which do nothing when
 * no listener is set.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.EventToolbox;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;

class ToolbarThemeAdapter$ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * onBindViewHolder sets theme for THEME rows and labanTheme for PROMOTED rows, and clears the
     * other one to null.
     */
    LabanThemeInfo labanTheme;
    ThemeInfo theme;

    final ToolbarThemeAdapter adapter;

    /**
     * Click target for card-layout rows; create and store rows take clicks on itemView instead.
     */
    View card;

    /**
     * onBindViewHolder shows it only for THEME rows whose theme is a random pack.
     */
    ImageView checkmark;

    TextView title;
    ImageView thumbnail;

    /**
     * onCreateViewHolder uses this constructor for both of its layouts.
     */
    ToolbarThemeAdapter$ThemeViewHolder(ToolbarThemeAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        this.card = view.findViewById(R.id.layout_theme_root);
        this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        this.checkmark = (ImageView) view.findViewById(R.id.checkmark);
        this.title = (TextView) view.findViewById(R.id.title);
    }

    @Override
    public final void onClick(View view) {
        // getItemViewType gives the type of the row this holder was last bound to, matching that
        // row's ItemInfo.type.
        int type = getItemViewType();

        ToolbarThemeAdapter adapter = this.adapter;

        if (type != 0) {
            if (type != ToolbarThemeAdapter.CONST_TYPE_CREATE) {
                if (type != ToolbarThemeAdapter.CONST_TYPE_STORE) {
                    if (type != ToolbarThemeAdapter.CONST_TYPE_ONLIVE_EVENT) {
                        if (type == ToolbarThemeAdapter.CONST_TYPE_PROMOTED) {
                            // The EventToolbox carries the promoted theme's id as its group id,
                            // and the three flags start MainActivity in a fresh task above
                            // everything else.
                            CounterLogger.logCounter(adapter.context, "tb_th_random");
                            EventBase event = new EventToolbox();
                            event.setActionType(2);
                            event.setGroupId(labanTheme.themeId);
                            Intent intent = new Intent(adapter.context, MainActivity.class);
                            intent.putExtra("MainActivity.EXTRA_EVENT", event);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ToolbarThemeAdapter.dispatchIntent(adapter, intent);
                        }
                    } else {
                        // With no current event, the click falls back to the same action code the
                        // store row sends.
                        EventToolbox event = adapter.eventHelper.getFirstEvent();
                        if (event == null) {
                            ToolbarThemeAdapter.dispatchActionCode(adapter, 16);
                            return;
                        }
                        // The click is recorded through ThemeEventHelper before any action is
                        // taken.
                        ThemeEventHelper.markThemeListClicked(adapter.context, event);
                        // Action type 0 opens the event's link URL as a string action, or sends
                        // code 16 when there is none; any other type opens MainActivity with the
                        // event.
                        if (event.getActionType() == 0) {
                            if (!TextUtils.isEmpty(event.getLinkUrl())) {
                                ToolbarThemeAdapter.dispatchStringAction(adapter, event.getLinkUrl());
                            } else {
                                ToolbarThemeAdapter.dispatchActionCode(adapter, 16);
                            }
                        } else {
                            Intent intent = new Intent(adapter.context, MainActivity.class);
                            intent.putExtra("MainActivity.EXTRA_EVENT", event);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ToolbarThemeAdapter.dispatchIntent(adapter, intent);
                        }
                        // Logged for every click that found an event, whichever branch ran.
                        CounterLogger.logCounter(adapter.context, "opbn");
                    }
                } else {
                    ToolbarThemeAdapter.dispatchActionCode(adapter, 16);
                }
            } else {
                CounterLogger.logCounter(adapter.context, "lbk_cbg_tb");
                Intent intent = new Intent(adapter.context, MainActivity.class);
                intent.setAction("NewThemeStoreActivity.CREATE_THEME");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ToolbarThemeAdapter.dispatchIntent(adapter, intent);
            }
        } else {
            // Tapping the theme already in use does nothing; both theme.themeId and
            // theme.packageName must match the saved themeValue and packageName.
            KeyboardTheme$ThemeId currentTheme = SettingsValues.loadThemeId(adapter.context, adapter.preferences);
            boolean isSameTheme = TextUtils.equals(theme.themeId, currentTheme.themeValue) && TextUtils.equals(theme.packageName, currentTheme.packageName);
            if (isSameTheme) {
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
            // The pack-notify flag is reset to false before applyTheme stores the new theme.
            prefs.edit().putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false).apply();
            SettingsValues.applyTheme(adapter.context, theme);
            CounterLogger.logCounter(adapter.context, "thmchg");
            CounterLogger.logCounter(adapter.context, "tb_th_apply");
            if (theme.isRandomPack()) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.theme_random_applied), Toast.LENGTH_LONG).show();
                CounterLogger.logCounter(adapter.context, "lbk_use_pack_tb");
            }
            // themeId lands in selectedThemeId and packageName in selectedThemeSubId, because
            // updateSelection assigns its parameters in that order.
            ToolbarThemeAdapter.updateSelection(adapter, theme.themeId, theme.packageName);
            // Queues a SettingClickTask with code 0 and this holder on the RecyclerView's message
            // queue, so it runs after onClick returns.
            adapter.recyclerView.post(new SettingClickTask(0, this));
        }
    }
}
