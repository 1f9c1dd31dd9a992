/*
 * View holder for one row of the user's shared themes, showing a status label and an action menu.
 * Binding casts each theme to MySharedThemeInfo to pick the label. From the menu, the user can
 * select the theme or confirm a delete. Deleting goes through showRemoveDialog, which sends the
 * server request and, on success, removes the theme from the fragment's list, notifies the adapter
 * and deletes the local CustomizationDb row.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ResponseListener;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.adapter.MoreThemeAdapter;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class MyThemeViewHolder extends MoreThemeAdapter.SharedThemeViewHolder {
    final MySharedThemeAdapter adapter3;

    @Override
    protected final void deleteTheme(final DownloadableTheme theme) {
        // This path deletes without the confirmation dialog that the menu shows.
        showRemoveDialog((SharedThemeInfo) theme);
    }

    @Override
    protected final void bind(DownloadableTheme theme) {
        bindStatus((SharedThemeInfo) theme);
    }

    public MyThemeViewHolder(MySharedThemeAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter3 = adapter;
        DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
        // Four density-independent pixels are converted to whole pixels by truncation; for
        // example, density 2.625 gives 10.5, which is stored as 10.
        statusText.setCompoundDrawablePadding((int) (4 * dm.density));
    }

    @Override
    protected final void bindStatus(SharedThemeInfo theme) {
        super.bindStatus(theme);
        MySharedThemeInfo info = (MySharedThemeInfo) theme;
        // Only codes 0, 1 and 2 change the label, each with its own text and opaque ARGB colour;
        // any other code keeps what super.bindStatus set.
        switch (info.status) {
            case 0:
                statusText.setText(2131821322);
                statusText.setTextColor(0xffe2a106);
                break;
            case 1:
                statusText.setText(2131821305);
                statusText.setTextColor(0xff59a4ff);
                break;
            case 2:
                statusText.setText(2131821333);
                statusText.setTextColor(0xffd20000);
                break;
        }
    }

    @Override
    protected final void showActionMenu(final View anchor) {
        // The anchor's tag must hold the row's SharedThemeInfo, or this cast throws.
        final SharedThemeInfo tag = (SharedThemeInfo) anchor.getTag();
        PopupMenu popup = new PopupMenu(adapter3.activity, anchor);
        popup.inflate(2131623939);
        // The item that selects the theme stays visible only while the theme is not installed.
        if (tag.getInstallStatus(adapter3.activity) != DownloadableTheme.InstallStatus.NOT_INSTALLED) {
            popup.getMenu().findItem(2131361813).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 2131361813:
                        selectTheme(tag);
                        break;
                    case 2131361811:
                        CustomDialog.show(
                                adapter3.activity,
                                adapter3.fragment.getString(2131821345),
                                adapter3.fragment.getString(2131821346, tag.getDisplayName()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Confirming the dialog sends the actual delete request.
                                        showRemoveDialog(tag);
                                    }
                                });
                        break;
                    default:
                        break;
                }
                // Returns true for every item, so the click is consumed even for ids the switch
                // ignores.
                return true;
            }
        });
        popup.show();
    }

    @Override
    protected final void showRemoveDialog(final SharedThemeInfo theme) {
        // The counter is logged before the request, so it counts attempts, including failed ones.
        CounterLogger.count(adapter3.activity, "lbk_us");
        StoreApi.CustomTheme.deleteSharedThemeAsync(adapter3.fragment.getActivity(), theme, new ResponseListener() {
            @Override
            public final void onError(Exception error) {
                // On error the row stays in the list and the local database is left untouched.
                error.printStackTrace();
            }

            @Override
            public final void onSuccess(Object response) {
                // handle manually remove item from the list
                int position = adapter3.fragment.adapter.getThemes().indexOf(theme);
                // The index is taken before removal because indexOf returns -1 once the theme is
                // gone; a theme that was not in the list gets no notification.
                adapter3.fragment.adapter.getThemes().remove(theme);
                if (position >= 0) {
                    adapter3.notifyItemRemoved(position);
                }
                // The local row is deleted by themeId even when the theme was not found in the
                // list.
                CustomizationDb.getInstance(adapter3.fragment.getActivity()).dao.deleteTheme(theme.themeId);
            }
        });
    }
}
