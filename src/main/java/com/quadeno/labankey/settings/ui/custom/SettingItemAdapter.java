/*
 * Recycler adapter that draws the rows of a SettingItemView and also owns the reset confirmation
 * dialog. It keeps the same list object the owning view edits, so changes appear after the view
 * calls notifyDataSetChanged. Each bind fills in the title, icon, check mark and optional
 * subtitle, then attaches a click listener. The dialog field is set by showResetDialog and nulled
 * by the dismiss listener, and the cancel and confirm listeners read it.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.labankey.settings.ui.custom.SettingItemView.SettingDetailItem;

import java.util.ArrayList;

class SettingItemAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the owning SettingItemView, which adds and removes entries; the adapter only
     * reads it.
     */
    private ArrayList<SettingDetailItem> items;
    private int textColor;
    private int subtitleColor;
    /**
     * The reset dialog currently shown, or null: set by showResetDialog and cleared by
     * ResetDismissListener.
     */
    CustomDialog dialog;
    /**
     * Used to inflate rows and, in ItemClickListener, to start a row's intent.
     */
    Context context;
    final SettingItemView owner;

    public SettingItemAdapter(SettingItemView owner, Context context, ArrayList items,
                              int textColor, int subtitleColor) {
        this.owner = owner;
        this.context = context;
        this.textColor = textColor;
        this.subtitleColor = subtitleColor;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever builds SettingViewHolder.
        SettingViewHolder viewHolder = (SettingViewHolder) holder;

        SettingDetailItem item = items.get(position);
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.titleView.setTextColor(textColor);
        viewHolder.iconView.setImageResource(item.getIconRes());

        if (item.isChecked()) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }

        // A null or empty subtitle hides the view; rows made with the two shorter item
        // constructors start with "" and so show no subtitle.
        if (TextUtils.isEmpty(item.getSubtitle())) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(item.getSubtitle());
            viewHolder.subtitleView.setTextColor(subtitleColor);
        }
        // A new listener is made on every bind, so a recycled row always points at the item it now
        // shows.
        viewHolder.rowView.setOnClickListener(new ItemClickListener(this, item));
    }

    public final void showResetDialog(NewThemeStoreActivity activity) {
        // The dialog is built on the owning view's context, while its strings come from the
        // activity passed in.
        Context context = owner.getContext();
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setTitleText(activity.getResources().getString(R.string.settings_reset_title));
        dialog.setMessage(activity.getResources().getString(R.string.settings_reset_message));
        dialog.setPositiveButton(activity.getResources().getString(R.string.ok),
                new ResetConfirmListener(this, activity));
        dialog.setNegativeButton(activity.getResources().getString(R.string.cancel),
                new ResetCancelListener(this));
        dialog.setOnDismissListener(new ResetDismissListener(this));
        dialog.show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new SettingViewHolder(inflater.inflate(R.layout.setting_detail_list_item, parent, false));
    }
}
