/*
 * Settings section widget: a titled header above a vertical RecyclerView of detail rows, with an
 * optional divider. The XML constructor reads the title text, colors, typeface and divider flag
 * from styled attributes, inflates its layout, and connects a SettingItemAdapter to the view's own
 * item list. Callers add, remove or retitle rows through the public methods, and each one edits
 * that shared list and then notifies the adapter. SettingDetailItem holds one row's data: either
 * an intent to launch or an activity whose reset dialog opens on click.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;

import java.util.ArrayList;

public class SettingItemView extends LinearLayout {
    private TextView titleView;
    private RecyclerView detailList;
    private View divider;
    /**
     * The same list object the adapter renders, so editing it here plus a notify call updates the
     * rows.
     */
    private ArrayList<SettingDetailItem> items;
    private SettingItemAdapter adapter;

    /**
     * Passes no attributes and skips the inflation and adapter setup of the two-argument
     * constructor, so a view built this way has no title, list or adapter.
     */
    public SettingItemView(Context context) {
        super(context, null);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //Parse attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // Attributes are read by their position in the styleable array; a missing title gives
        // null, which setText shows as empty text.
        String titleText = typedArray.getString(4);
        int titleColor = typedArray.getColor(5,
                Color.rgb(0, 122, 255));
        int detailTextColor = typedArray.getColor(3,
                Color.BLACK);
        int detailTextColor2 = typedArray.getColor(2,
                Color.BLACK);
        String typeFace = typedArray.getString(6);
        // The divider is shown unless the attribute is explicitly false.
        boolean showDivider = typedArray.getBoolean(1, true);
        // Recycled only after every read, because values cannot be read from a recycled
        // TypedArray.
        typedArray.recycle();

        //init UI
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this view as the parent adds the children to it, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        titleView = (TextView) findViewById(R.id.setting_item_title);
        detailList = (RecyclerView) findViewById(R.id.setting_item_detail_list);
        divider = findViewById(R.id.setting_item_divider);

        titleView.setText(titleText);
        titleView.setTextColor(titleColor);

        // With no typeface attribute the layout's own font stays; otherwise the named family is
        // created in normal style.
        if (!TextUtils.isEmpty(typeFace)) {
            titleView.setTypeface(Typeface.create(typeFace, Typeface.NORMAL));
        }
        if (!showDivider) {
            divider.setVisibility(GONE);
        }

        // The list must exist before the adapter is built, since the adapter keeps this exact
        // reference.
        items = new ArrayList<>();
        adapter = new SettingItemAdapter(this, context, items, detailTextColor, detailTextColor2);
        detailList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        detailList.setAdapter(adapter);
    }

    /**
     * contains() falls back to identity because SettingDetailItem does not override equals, so
     * only the very same object counts as a duplicate.
     */
    public final void addItem(SettingDetailItem item) {
        if (items.contains(item)) {
            return;
        }
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * The same duplicate rule as addItem, but the new row goes in at index 0 and pushes the others
     * down.
     */
    public final void addItemFirst(SettingDetailItem item) {
        if (items.contains(item)) {
            return;
        }
        items.add(0, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removing an item that is not in the list leaves the list unchanged, but the adapter is still
     * notified.
     */
    public final void removeItem(SettingDetailItem item) {
        items.remove(item);
        adapter.notifyDataSetChanged();
    }

    /** Shows a new subtitle under the first row (nothing when the list is empty). */
    public final void setSummary(String summary) {
        if (items.isEmpty()) {
            return;
        }
        items.get(0).setSubtitle(summary);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike setSummary, there is no empty check here; with no rows, items.get(0) throws
     * IndexOutOfBoundsException.
     */
    public final void updateFirstItem(String subtitle) {
        SettingDetailItem item = items.get(0);
        item.useAltIcon();
        item.setSubtitle(subtitle);
        adapter.notifyDataSetChanged();
    }

    /**
     * Data for one row. Exactly one of intent and activity is set, depending on the constructor,
     * and ItemClickListener checks the intent first.
     */
    public static class SettingDetailItem {
        private String title;
        private String subtitle;
        private int iconRes;
        private boolean checked;
        private Intent intent;
        private NewThemeStoreActivity activity;

        public SettingDetailItem(String title, String subTitle, Intent intent, int iconRes,
                                 boolean checked) {
            this.title = title;
            this.subtitle = subTitle;
            this.intent = intent;
            this.iconRes = iconRes;
            this.checked = checked;
        }

        public SettingDetailItem(String title, Intent intent, int iconRes, boolean checked) {
            this.title = title;
            this.subtitle = "";
            this.intent = intent;
            this.iconRes = iconRes;
            this.checked = checked;
        }

        /**
         * Reset row: its intent stays null, so a click opens the reset dialog. The activity must
         * be a NewThemeStoreActivity, or the cast throws ClassCastException.
         */
        public SettingDetailItem(String title, Activity activity) {
            this.title = title;
            this.subtitle = "";
            this.activity = ((NewThemeStoreActivity) activity);
            this.iconRes = R.drawable.lbkey_ic_auto_backup;
            this.checked = false;
        }

        public final int getIconRes() {
            return iconRes;
        }

        /**
         * The icon is replaced for good; no method here sets it back.
         */
        public final void useAltIcon() {
            this.iconRes = R.drawable.lbkey_ic_restore_white;
        }

        public final String getTitle() {
            return title;
        }

        public final boolean isChecked() {
            return checked;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final Intent getIntent() {
            return intent;
        }

        public final NewThemeStoreActivity getActivity() {
            return activity;
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
}
