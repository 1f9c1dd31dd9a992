/*
 * Handles popup-menu and sliding-tab clicks, with action and target decided at construction. For
 * menus, action 0 forwards to OnThemeItemClickListener.handleMenuItem and returns true. Any other
 * action treats the target as a ThemeDetailFragment and, for one item id, opens a report bottom
 * sheet. Tab clicks treat the target as a BaseSlidingTabFragment.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.quadeno.labankey.view.CustomBottomSheetDialog;
import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;

public final class ThemeDetailMenuListener implements PopupMenu.OnMenuItemClickListener, SlidingTabLayout.OnTabClickListener {

    public final int action;
    public final Object target;
    public ThemeDetailMenuListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(action) {
            case 0:ThemeSelectFragment$OnThemeItemClickListener.handleMenuItem((ThemeSelectFragment$OnThemeItemClickListener)target, item); return true;
            default:
                ThemeDetailFragment fragment = ((ThemeDetailFragment)target);
                if (item.getItemId() == 2131362556) {
                    // The four reason strings form the sheet's items, and their order fixes each
                    // item's index.
                    String[] items = new String[]{fragment.activity.getString(2131887018), fragment.activity.getString(2131887016), fragment.activity.getString(2131887017), fragment.activity.getString(2131887019)};
                    CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(fragment.activity);
                    dialog.init();
                    // Item taps go to DialogDismissListener action 2, which takes no action, so
                    // nothing is sent until the positive button is pressed.
                    dialog.setItems(items, new DialogDismissListener(2));
                    // Type 2 reaches DialogClickListener's default branch, which passes this
                    // fragment and dialog to submitReport.
                    DialogClickListener clickListener = new DialogClickListener(2, fragment, dialog);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getText(2131887015), clickListener);
                    // Action 1 makes the negative button dismiss this dialog.
                    RedeemDialogClickListener cancelListener = new RedeemDialogClickListener(dialog, 1);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getText(2131886204), cancelListener);
                    dialog.show();
                }
                break;
        }
        // Every action except 0 returns false, whether or not the item matched.
        return false;
    }

    @Override
    public void onTabClick(int position) {
        BaseSlidingTabFragment fragment = (BaseSlidingTabFragment)target;
        // Only tapping the tab already shown scrolls its page to the top, and every page must be a
        // LabanFragment for the cast to hold.
        if (position == fragment.viewPager.getCurrentItem()) {
            ((LabanFragment)fragment.fragments.get(position)).scrollToTop();
        }
    }
}
