/*
 * A library cell whose title acts as a customize entry. bind runs the normal theme binding, then
 * replaces the title text and its left icon with fixed resources. A click on the view with the
 * listed id calls the listener's customize action.
 */
package com.quadeno.labankey.themestore.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;

/**
 * My Custom Themes holder
 */
public class ThemeSelectFragment$LibraryMyCustomThemeHolder extends ThemeSelectFragment$LibrarySingleThemeHolder {
    @Override
    public final void bind(ThemeInfo themeInfo, boolean active, boolean selected, ThemeImageLoader imageLoader, ThemeSelectFragment$OnMyThemeListener listener)
    {
        super.bind(themeInfo, active, selected, imageLoader, listener);
        titleView.setCompoundDrawablesWithIntrinsicBounds(2131231200, 0, 0, 0);
        titleView.setText(2131886819);
    }

    @Override
    public final void onClick(View view)
    {
        // The base handler runs first, so clicks on the thumbnail, check icon and badge keep their
        // behaviour. listener is the one set by the last bind and is not null-checked here.
        super.onClick(view);
        int id = view.getId();
        if(id == 2131363025)
            listener.customize();
    }

    public ThemeSelectFragment$LibraryMyCustomThemeHolder(ThemeSelectFragment themeSelectFragment, FragmentActivity activity, View view)
    {
        super(themeSelectFragment, activity, view);
        // Needed because the base constructor only wires the thumbnail, the check icon and the
        // badge.
        titleView.setOnClickListener(this);
    }
}
