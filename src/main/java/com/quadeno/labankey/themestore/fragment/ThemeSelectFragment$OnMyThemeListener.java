package com.quadeno.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.labankey.themestore.ThemeInfo;

public interface ThemeSelectFragment$OnMyThemeListener {
    void applyTheme();

    void customize();

    void showPopupMenu(View view);

    /**
     * inLibrary is the in-library state before the toggle. True means remove.
     */
    public void toggleInLibrary(ThemeInfo themeInfo, boolean inLibrary);
}
