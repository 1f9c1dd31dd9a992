/*
 * Row holder for the header item of the theme list. On construction it looks up the banner
 * container, title, thumbnail icon, badge and subtitle views once, so binding code can reuse them.
 * It attaches no listeners and holds no data besides these views and the owning adapter.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

public class NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader extends RecyclerView.ViewHolder {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    View container;
    ImageView iconView;
    ImageView badgeView;
    TextView titleView;
    TextView subtitleView;

    public NewThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader(NewThemeSelectFragment$ThemeSelectedAdapter adapter, View view) {
        super(view);
        this$1 = adapter;
        container = view.findViewById(R.id.banner_promotional_content);
        titleView = (TextView) view.findViewById(R.id.title);
        iconView = (ImageView) view.findViewById(R.id.thumbnail);
        badgeView = (ImageView) view.findViewById(R.id.badge);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
    }
}
