/*
 * Computes pixel sizes for the emoji keyboard from the keyboard height setting and the screen
 * width, then writes them into the layout params of the pager, tab bar, rows and icons. Every size
 * is fixed once in the constructor. Each apply method casts the view's params to
 * LinearLayout.LayoutParams, so the view must sit in a LinearLayout. It then sets the params back
 * so the change takes effect.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.inputmethod.labankey.R;

import android.content.res.Resources;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;

public class EmojiLayoutParams {
    public final int pagerHeight;
    private int indicatorSpacing;
    private final int indicatorMargin;
    private final int tabMargin;
    private final int iconMargin;
    private final int tabBarHeight;
    private int rowHeight;
    private int listHeight;
    private final int topMargin;

    public EmojiLayoutParams(final Resources res) {
        final SettingsValues settingsValues = SettingsValues.getInstance();
        int keyboardHeight = ResourceUtils.getKeyboardHeight(res, settingsValues.getKeyboardHeightSetting());
        int rows = 4;
        final int orientation = res.getConfiguration().orientation;
        // With the extra row on, the height is split into five rows and scaled by the extra-row
        // factor for the current orientation.
        if (settingsValues.isExtraRowEnabled(orientation)) {
            rows = 5;
            final float scale = settingsValues.getExtraRowHeightScale(orientation);
            keyboardHeight = (int)(keyboardHeight * scale);
        }

        int screenWidth = ResourceUtils.getScreenWidth(res);

        // These fractions are taken of the keyboard height, except the icon margin, which is a
        // fraction of the screen width.
        indicatorSpacing = (int) res.getFraction(R.fraction.fraction_emoji_layout_params_000d, keyboardHeight, keyboardHeight);
        indicatorMargin = (int) res.getFraction(R.fraction.fraction_emoji_layout_params_0032, keyboardHeight, keyboardHeight);
        tabMargin = (int) res.getFraction(R.fraction.fraction_emoji_layout_params_0038, keyboardHeight, keyboardHeight);
        iconMargin = (int) res.getFraction(R.fraction.fraction_emoji_layout_params_001e, screenWidth, screenWidth);
        tabBarHeight = (int) res.getDimension(R.dimen.tab_bar_height);

        // This uses integer arithmetic. For a height of 800, indicator margin 10, tab margin 20,
        // spacing 30 and 4 rows, (800-10-20+30)/4 is 200; subtracting (30-10)/2 = 10 gives 190.
        rowHeight = (keyboardHeight - indicatorMargin -  tabMargin + indicatorSpacing)/rows - (indicatorSpacing - indicatorMargin)/2;
        // The list gets what is left after one row and the tab bar, e.g. 800-190-50 = 560, and the
        // pager gets one pixel less.
        listHeight = keyboardHeight - rowHeight - tabBarHeight;
        topMargin = 0;
        pagerHeight = listHeight - 1;
    }

    public final void applyPagerParams(final ViewPager pager) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
        params.height = pagerHeight;
        params.bottomMargin = topMargin;
        pager.setLayoutParams(params);
    }

    public final void applyTabBarParams(final LinearLayout tabBar) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabBar.getLayoutParams();
        params.height = tabBarHeight;
        tabBar.setLayoutParams(params);
    }

    public final void applyRowParams(final LinearLayout row) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
        // Rows are shortened by the indicator margin, so a row height of 190 with a margin of 10
        // gives 180.
        lp.height = rowHeight - indicatorMargin;
        row.setLayoutParams(lp);
    }

    public final void applyIconMargins(final ImageView icon) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        // The margin is split across both sides with integer division, so an odd value such as 15
        // gives 7 on each side.
        lp.leftMargin = iconMargin / 2;
        lp.rightMargin = iconMargin / 2;
        icon.setLayoutParams(lp);
    }
}
