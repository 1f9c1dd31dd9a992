/*
 * A titled settings group that inflates a title, a vertical RecyclerView and a divider, and shows
 * SettingDetailItem rows through SettingItemAdapter. The view and the adapter share one ArrayList,
 * so addItem, removeItem and updateFirstItem change it and then call notifyDataSetChanged. Tapping
 * a row launches its Intent if it has one. Otherwise it opens a confirmation dialog built from the
 * item's Activity, and resetPreferences holds the preference wipe that keeps a few chosen keys.
 */
package com.quadeno.labankey.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.settings.ui.activity.LanguageSettingsActivity;

import java.util.ArrayList;

public class SettingItemView extends LinearLayout {
    private TextView titleView;
    private RecyclerView recyclerView;
    private View divider;
    private ArrayList items;
    private SettingItemAdapter adapter;

    public  SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);



        String title;
        int titleColor;
        int textColor;
        int summaryColor;
        String titleFont;
        boolean showDivider;
        // Attributes are read by styleable index: 4 title, 5 title color, 3 row text color, 2
        // summary color, 6 title font family, and 1 the divider flag, which defaults to shown.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        title = typedArray.getString(4);
        titleColor = typedArray.getColor(5, 0xff007aff);
        textColor = typedArray.getColor(3, Color.BLACK);
        summaryColor = typedArray.getColor(2, Color.BLACK);
        titleFont = typedArray.getString(6);
        showDivider = typedArray.getBoolean(1, true);
        typedArray.recycle();

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_settings_item, this);
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recycler);
        divider = findViewById(R.id.divider);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        // A named font family is applied only when one is given; otherwise the layout's typeface
        // stays.
        if (!TextUtils.isEmpty(titleFont)) {
            titleView.setTypeface(Typeface.create(titleFont, Typeface.NORMAL));
        }

        if (!showDivider) {
            divider.setVisibility(GONE);
        }

        items = new ArrayList();

        // The adapter receives this same list, not a copy, so edits made through this view are
        // what it displays.
        adapter = new SettingItemAdapter(this, context, items, textColor, summaryColor);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public final void addItem(SettingDetailItem item) {
        // SettingDetailItem does not override equals, so duplicates are detected by identity:
        // re-adding the same instance is ignored, but a new instance with equal fields is added.
        if (!items.contains(item)) {
            items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    public final void addItemToTop(SettingDetailItem item) {
        if (!items.contains(item)) {
            items.add(0, item);
            adapter.notifyDataSetChanged();
        }
    }

    public final void removeItem(SettingDetailItem item) {
        // Removing an item that is not present leaves the list unchanged but still refreshes the
        // adapter.
        items.remove(item);
        adapter.notifyDataSetChanged();
    }

    public final void updateFirstItem(int iconRes, String summary) {
        // The list must not be empty, or ArrayList.get(0) throws IndexOutOfBoundsException. The
        // item is edited in place, and the refresh rebinds it.
        SettingDetailItem firstItem = (SettingDetailItem)this.items.get(0);
        firstItem.setIconRes(iconRes);
        firstItem.setSummary(summary);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Data for one row. An item with an Intent navigates when tapped, and an item without one must
     * carry an Activity, which the tap handler uses for the dialog. Only the summary and the icon
     * can change after construction.
     */
    public static class SettingDetailItem {

        private Activity activity;
        private String title;
        private String summary;
        private int iconRes;
        private boolean showIndicator;
        private Intent intent;

        public SettingDetailItem(String title, String summary, Intent intent, int iconId, boolean showIndicator) {
            this.title = title;
            this.summary = summary;
            this.intent = intent;
            iconRes = iconId;
            this.showIndicator = showIndicator;
        }

        public SettingDetailItem(String title, Intent intent, int iconId, boolean showIndicator) {
            this.title = title;
            // An empty summary hides the summary line when the row is bound.
            this.summary = "";
            this.intent = intent;
            iconRes = iconId;
            this.showIndicator = showIndicator;
        }

        /**
         * No Intent is set here, so tapping this item opens the confirmation dialog instead of
         * launching anything.
         */
        public SettingDetailItem(String title, FragmentActivity activity, boolean showIndicator) {
            this.title = title;
            this.summary = "";
            this.activity = activity;
            iconRes = R.drawable.ic_action_refresh_keyboard;
            this.showIndicator = showIndicator;
        }

        /**
         * Sets both an Activity and an Intent. The Activity is used only when the Intent targets
         * LanguageSettingsActivity, which is then started for a result from it.
         */
        public SettingDetailItem(FragmentActivity activity, String title, String summary, Intent intent) {
            this.activity = activity;
            this.title = title;
            this.summary = summary;
            this.intent = intent;
            iconRes = R.drawable.ic_launcher_new_horizon_big;
            showIndicator = false;
        }


        public final Activity getActivity() {
            return this.activity;
        }

        public final String getSummary() {
            return this.summary;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final Intent getIntent() {
            return this.intent;
        }

        public final String getTitle() {
            return this.title;
        }

        public final boolean isShowIndicator() {
            return this.showIndicator;
        }

        public final void setSummary(String value) {
            this.summary = value;
        }

        public final void setIconRes(int value) {
            this.iconRes = value;
        }
    }

    /**
     * Binds SettingDetailItem rows and holds the group's current dialog. Its static helpers take
     * the adapter as an argument and work on its dialog field.
     */
    static class SettingItemAdapter extends RecyclerView.Adapter {

        private ArrayList items;
        private Context context;
        /**
         * The most recently shown confirmation dialog, or null once cleared.
         */
        private CustomDialog dialog;
        private int textColor;
        private int summaryColor;

        final SettingItemView owner;

        public SettingItemAdapter(SettingItemView settingItemView, Context context, ArrayList items, int textColor, int summaryColor) {

            owner = settingItemView;
            this.context = context;
            this.textColor = textColor;
            this.summaryColor = summaryColor;
            this.items = items;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingViewHolder viewHolder = (SettingViewHolder) holder;
            SettingDetailItem item = (SettingDetailItem) items.get(position);
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.titleView.setTextColor(textColor);
            viewHolder.iconView.setImageResource(item.getIconRes());

            // Rows are recycled, so both visibility branches are set on every bind; otherwise a
            // row could keep a previous item's state.
            if (item.isShowIndicator()) {
                viewHolder.indicatorView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.indicatorView.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats null and empty alike, so either one hides the summary.
            if (!TextUtils.isEmpty(item.getSummary())) {
                viewHolder.summaryView.setVisibility(View.VISIBLE);
                viewHolder.summaryView.setText(item.getSummary());
                viewHolder.summaryView.setTextColor(summaryColor);
            } else {
                viewHolder.summaryView.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, so a click refers to the item currently
            // bound to this row.
            viewHolder.itemContainer.setOnClickListener(new SettingItemClickListener(this, item));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            return new SettingViewHolder(layoutInflater.inflate(R.layout.layout_setting_item, parent, false));
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        public static void onItemClicked(SettingItemAdapter adapter, SettingDetailItem item) {
            if (item.getIntent() != null) {
                // The Intent must name an explicit component, because its class name is read
                // directly. LanguageSettingsActivity with an Activity set is started through that
                // Activity with request code 1234 so it can return a result, and any other Intent
                // starts from the adapter's Context.
                if (item.getIntent().getComponent().getClassName().equals(LanguageSettingsActivity.class.getName()) && item.getActivity() != null) {
                    item.getActivity().startActivityForResult(item.getIntent(), 1234);
                } else {
                    adapter.context.startActivity(item.getIntent());
                }
            } else {
                // getActivity must be non-null here, since its resources supply every dialog
                // string; the owner view's context hosts the dialog.
                Activity activity = item.getActivity();
                Context context = adapter.owner.getContext();

                // Each tap builds a new dialog and replaces the stored reference.
                adapter.dialog = new CustomDialog(context);
                adapter.dialog.setCanceledOnTouchOutside(true);
                adapter.dialog.setCancelable(true);
                adapter.dialog.setTitleText(activity.getResources().getString(R.string.api_preference_remove_title));
                adapter.dialog.setMessageText(activity.getResources().getString(R.string.api_preference_remove_message));
                adapter.dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.api_preference_remove_ok), new SettingResetListener(0, adapter, activity));
                adapter.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.api_preference_remove_cancel), new SettingCancelListener(adapter));
                adapter.dialog.setOnDismissListener(new SettingDismissListener(adapter));
                adapter.dialog.show();
            }
        }

        public static void dismissDialog(SettingItemAdapter adapter) {
            if (adapter.dialog != null) {
                adapter.dialog.dismiss();
            }

        }

        public static void clearDialog(SettingItemAdapter adapter) {
            // Once cleared, dismissDialog and resetPreferences find no dialog and skip dismissing.
            adapter.dialog = null;
        }

        public static void resetPreferences(SettingItemAdapter adapter, Activity activity) {
            String language;
            String driverToken;
            Dialog dialog = adapter.dialog;
            // Any open dialog is dismissed before the preferences are wiped.
            if (dialog != null) {
                dialog.dismiss();
            }
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = shared.edit();

            // Values to keep are read before the clear, which would erase them. The language
            // fallback comes from resources when an Activity is given.
            language = shared.getString("pref_user_settings_language", activity != null ? activity.getString(R.string.pref_user_setting_language_default) : "vi");
            driverToken = shared.getString("preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");

            boolean isTipNoteShown = shared.getBoolean("KEY_TIP_NOTE_SHOWN", false);
            // commit performs the clear synchronously, so it finishes before the kept values are
            // written back. The restore then uses apply and also sets the correction counter to
            // -1.
            editor.clear().commit();
            editor.putString("pref_user_settings_language", language).putString("preferrence_permission", driverToken).putBoolean("KEY_TIP_NOTE_SHOWN", isTipNoteShown).putInt("wrong_special_correction_count", -1).apply();

            // A MainActivity refreshes its themes to match the reset, and GestureCleaner and
            // SubtypeManager are then called with the new preferences and activity.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshThemes();
            }
            GestureCleaner.getInstance().fixGestureLeak(shared);
            SubtypeManager.getInstance(activity).updateEnabledSubtypes(activity);
        }
    }

    /**
     * Looks up the row's subviews from layout_setting_item once per holder, so binding does not
     * search the view tree again.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView summaryView;
        ImageView iconView;
        View indicatorView;
        View itemContainer;

        public SettingViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title_text);
            summaryView = itemView.findViewById(R.id.summary_text);
            iconView = itemView.findViewById(R.id.icon);
            indicatorView = itemView.findViewById(R.id.icon_right);
            itemContainer = itemView.findViewById(R.id.item_container);
        }
    }
}
