/*
 * Row view holder for the user's own shared themes. Binding adds a status label chosen by the
 * share count, and the more-menu offers download and unshare. Both the popup path and
 * uninstallTheme end in showUninstallDialog, which sends the delete request through StoreApi with
 * a callback that updates the list and the local database.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder extends ThemeAdapter.SharedThemeViewHolder {

            /**
             * Kept as the concrete adapter type so the listeners can reach its activity and
             * fragment.
             */
            final MySharedThemeFragment$MySharedThemeAdapter parentAdapter;

            public MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder(
                    MySharedThemeFragment$MySharedThemeAdapter adapter, View itemView) {
                super(adapter, itemView);
                parentAdapter = adapter;
                // Converts 4 dp to pixels for the gap between the status icon and the text. At
                // density 1.5 this gives 6 px, and the int cast drops any fraction.
                statusView.setCompoundDrawablePadding((int) (4 * itemView.getResources().getDisplayMetrics().density));
            }

            @Override
            protected final void bindSharedTheme(SharedThemeInfo item) {
                super.bindSharedTheme(item);
                // Casts to MySharedThemeInfo, so any other SharedThemeInfo subtype throws. Values
                // 0, 1 and 2 pick pending, approved and rejected; any other count leaves the
                // status view as the base binding set it.
                switch (((MySharedThemeInfo)item).shareCount) {
                    case 0:
                        statusView.setText(R.string.p_status_pending);
                        statusView.setTextColor(-1924858);
                        statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_empty, 0, 0, 0);
                        break;
                    case 1:
                        statusView.setText(R.string.p_status_approved);
                        statusView.setTextColor(-10902273);
                        statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checked, 0, 0, 0);
                        break;
                    case 2:
                        statusView.setText(R.string.p_status_rejected);
                        statusView.setTextColor(-3014656);
                        statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning, 0, 0, 0);
                        break;
                }
            }

            @Override
            protected final void bindTheme(DownloadableTheme item) {
                // Every item bound here must be a SharedThemeInfo, or the cast fails.
                this.bindSharedTheme((SharedThemeInfo) item);
            }

            @Override
            protected final void uninstallTheme(DownloadableTheme item) {
                // Skips the confirmation dialog that the popup-menu path shows and deletes at
                // once.
                showUninstallDialog((SharedThemeInfo) item);
            }

            @Override
            protected final void showMoreMenu(View view) {
                // The clicked view must carry the row's SharedThemeInfo as its tag.
                final SharedThemeInfo info = (SharedThemeInfo) view.getTag();
                PopupMenu popupMenu = new PopupMenu(parentAdapter.activity, view);
                popupMenu.inflate(R.menu.store_menu_my_theme_more);
                // Download is offered only for themes reported as not installed.
                if (info.getInstallStatus(parentAdapter.activity)
                        != DownloadableTheme.InstallStatus.NOT_INSTALLED) {
                    popupMenu.getMenu().findItem(R.id.option_store_item_download).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(
                        new MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1(this, info));
                popupMenu.show();
            }

            @Override
            protected final void showUninstallDialog(final SharedThemeInfo info) {
                // The usage counter is logged before the request starts, so the attempt is counted
                // even if the request fails.
                CounterLogger.logCount(parentAdapter.activity, "lbk_us");
                com.quadeno.inputmethod.labankey.themestore.StoreApi.CustomTheme
                        .deleteSharedThemeAsync(parentAdapter.fragment.getActivity(), info,
                        new MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$2(this, info));
            }
        }
