/*
 * Shows the owning fragment's items list as RecyclerView rows of themes. getItemViewType reports
 * each item's typeId, onCreateViewHolder picks a holder class for that type, and onBindViewHolder
 * casts the holder back by the same typeId and fills it with the item's theme, current and
 * favorite flags, the fragment's image loader and a click listener. The adapter keeps no data of
 * its own: items, favoriteThemes and the activity are read from the fragment on each call. Rows of
 * type 6 get their own click handling, which opens a detail screen or a popup menu.
 */
package com.quadeno.labankey.themestore.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$TitleViewHolder;

class ThemeSelectFragment$ThemeSelectAdapter extends RecyclerView.Adapter {
    final ThemeSelectFragment fragment;

    private LayoutInflater inflater;

    public ThemeSelectFragment$ThemeSelectAdapter(ThemeSelectFragment fragment) {
        this.fragment = fragment;
        // The inflater is built once from the fragment's activity, so that activity must already
        // be set when the adapter is constructed.
        this.inflater = LayoutInflater.from(fragment.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // The four theme card types share one layout and differ only in holder class; TYPE_TITLE
        // and any unrecognised type both fall through to a TitleViewHolder on the same title
        // layout.
        switch (viewType) {
            case ThemeSelectFragment.TYPE_CUSTOM:
                return new ThemeSelectFragment$LibraryMyCustomThemeHolder(this.fragment, this.fragment.activity, this.inflater.inflate(2131558565, viewGroup, false));
            case ThemeSelectFragment.TYPE_SINGLE:
                return new ThemeSelectFragment$LibrarySingleThemeHolder(this.fragment, this.fragment.activity, this.inflater.inflate(2131558565, viewGroup, false));
            case ThemeSelectFragment.TYPE_PACK:
                return new ThemeSelectFragment$LibraryPackThemeHolder(this.fragment, this.fragment.activity, this.inflater.inflate(2131558565, viewGroup, false));
            case ThemeSelectFragment.TYPE_DEFAULT:
                return new ThemeSelectFragment$LibraryDefaultThemeHolder(this.fragment, this.fragment.activity, this.inflater.inflate(2131558565, viewGroup, false));
            case ThemeSelectFragment.TYPE_TITLE:
                itemView = this.inflater.inflate(2131558567, viewGroup, false);
                break;
            case 6:
                // Type 6 uses its own layout and holder and is filled field by field in
                // onBindViewHolder rather than through a bind method.
                return new ThemeSelectFragment$LibraryThemePackTitleHolder(this.inflater.inflate(2131558548, viewGroup, false));
            default:
                itemView = this.inflater.inflate(2131558567, viewGroup, false);
                break;
        }
        return new ThemeStoreHolderUtils$TitleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Every entry must be a MyThemeInfo with a non-null themeInfo, since the current and
        // favorite flags are computed for every row, title rows included, before the type is
        // checked.
        final ThemeSelectFragment$MyThemeInfo item = (ThemeSelectFragment$MyThemeInfo) this.fragment.items.get(pos);
        final boolean isCurrentTheme = this.fragment.isCurrent(item.themeInfo);
        final boolean isFavoriteTheme = this.fragment.favoriteThemes.containsKey(item.themeInfo.getKey());
        // Each cast trusts that the holder was created for this same typeId; if an item's typeId
        // changes without the adapter being notified, the cast throws ClassCastException.
        switch (item.typeId) {
            case ThemeSelectFragment.TYPE_CUSTOM:
                ((ThemeSelectFragment$LibraryMyCustomThemeHolder) viewHolder).bind(item.themeInfo, isCurrentTheme, isFavoriteTheme, this.fragment.imageLoader, new ThemeSelectFragment$OnThemeItemClickListener(this.fragment, item));
                break;
            case ThemeSelectFragment.TYPE_SINGLE:
                ((ThemeSelectFragment$LibrarySingleThemeHolder) viewHolder).bind(item.themeInfo, isCurrentTheme, isFavoriteTheme, this.fragment.imageLoader, new ThemeSelectFragment$OnThemeItemClickListener(this.fragment, item));
                break;
            case ThemeSelectFragment.TYPE_PACK:
                ((ThemeSelectFragment$LibraryPackThemeHolder) viewHolder).bind(item.themeInfo, isCurrentTheme, isFavoriteTheme, this.fragment.imageLoader, new ThemeSelectFragment$OnThemeItemClickListener(this.fragment, item));
                break;
            case ThemeSelectFragment.TYPE_DEFAULT:
                ((ThemeSelectFragment$LibraryDefaultThemeHolder) viewHolder).bind(item.themeInfo, isCurrentTheme, isFavoriteTheme, this.fragment.imageLoader, new ThemeSelectFragment$OnThemeItemClickListener(this.fragment, item));
                break;
            case ThemeSelectFragment.TYPE_TITLE:
                ((ThemeStoreHolderUtils$TitleViewHolder) viewHolder).setTitle(item.themeInfo.appLabel);
                break;
            case 6:
                final ThemeSelectFragment$LibraryThemePackTitleHolder holder = (ThemeSelectFragment$LibraryThemePackTitleHolder) viewHolder;
                ThemeInfo themeInfo = item.themeInfo;
                // One listener is shared by the action and description views; onItemViewClick
                // tells them apart by view id.
                final View.OnClickListener onItemMenuClick = view -> onItemViewClick(item, view);
                // The icon shows only when both hold: for example a theme with sourceType 3 but an
                // archive path keeps the icon hidden.
                if (!themeInfo.hasArchivePath() && themeInfo.sourceType == 3) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                holder.titleView.setText(themeInfo.appLabel);
                holder.actionView.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.GONE);
                holder.actionView.setOnClickListener(onItemMenuClick);
                holder.descView.setOnClickListener(onItemMenuClick);
                break;
        }
    }

    private void onItemViewClick(ThemeSelectFragment$MyThemeInfo item, View view) {
        // Views whose id matches neither case are ignored.
        switch (view.getId()) {
            case 2131362995:
                // The detail screen is opened by the theme's package name, with the fixed label
                // "My theme".
                ThemeDetailActivity.launchById(this.fragment.activity, item.themeInfo.packageName, "My theme");
                return;
            case 2131362397:
                // A new menu is built on every tap, anchored to the tapped view and aligned left.
                final PopupMenu popupMenu = new PopupMenu(this.fragment.activity, view, Gravity.LEFT);
                popupMenu.inflate(2131623947);
                popupMenu.setOnMenuItemClickListener(menuItem -> onItemMenuClick(item, menuItem));
                popupMenu.show();
                return;
            default:
                return;
        }
    }

    private boolean onItemMenuClick(ThemeSelectFragment$MyThemeInfo item, MenuItem menuItem) {
        // Only one menu item id has an effect, passing the row's theme to the fragment; false is
        // returned in every case, so the click is reported as not consumed.
        if (menuItem.getItemId() == 2131362483) {
            ThemeSelectFragment.access$4200(this.fragment, item.themeInfo);
            return false;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is what onCreateViewHolder switches on, so it must match the
        // typeId that onBindViewHolder later reads for the same position.
        return ((ThemeSelectFragment$MyThemeInfo) this.fragment.items.get(position)).typeId;
    }

    @Override
    public int getItemCount() {
        // The count reads the fragment's live list, so the fragment must notify the adapter after
        // changing it or positions and items fall out of step.
        return this.fragment.items.size();
    }
}
