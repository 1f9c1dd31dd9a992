/*
 * Click listener that forwards a tap to the adapter's static handleClick with the fragment's
 * current context; it holds no theme, so every instance behaves the same.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

class NewThemeSelectFragment$ThemeSelectedAdapter$3 implements View.OnClickListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;

    NewThemeSelectFragment$ThemeSelectedAdapter$3(NewThemeSelectFragment$ThemeSelectedAdapter adapter) {
        this$1 = adapter;
    }

    @Override
    public void onClick(View view) {
        NewThemeSelectFragment$ThemeSelectedAdapter.handleClick(this$1.fragment.getContext());
    }
}
