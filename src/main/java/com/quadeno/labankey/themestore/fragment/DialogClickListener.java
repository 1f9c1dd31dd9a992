/*
 * Handles dialog clicks on the theme detail screen, with a type fixed at construction choosing the
 * branch. Type 0 shares a theme's summary or copies it to the clipboard. Type 1 deletes one of the
 * user's shared themes on the server, then updates local records and the UI. Any other type
 * submits a report. Because target and data are untyped and cast in each branch, callers must pair
 * them with the type.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.labankey.view.CustomBottomSheetDialog;

import org.json.JSONObject;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Expected pairs: for 0, a detail holder with a LabanThemeInfo; for 1, a detail holder with a
     * MySharedThemeInfo; otherwise a ThemeDetailFragment with its CustomBottomSheetDialog.
     */
    public final int type;
    public final Object target;
    public final Object data;

    public DialogClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch(type) {
            case 0:
                final ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) target;
                final LabanThemeInfo themeInfo = (LabanThemeInfo) data;
                ThemeDetailFragment fragment = holder.fragment;
                // 103: share the theme link, 104: copy it to the clipboard
                if(which == 103) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // The share record is pushed and the holder marked only when the theme has an
                    // id and the local database has not yet recorded it as shared. This keeps
                    // repeat shares from pushing again, while a null id still shares the text.
                    if ((themeInfo.themeId != null
                            && !DBHelper.getInstance(fragment
                            .activity).isThemeShared
                            (themeInfo.themeId))) {
                        new ThemeDetailFragment$PushShareTheme(fragment,
                                themeInfo.themeId).execute();
                        holder.markShared(true);
                    }
                    // The summary is the only content sent, as plain text.
                    share.putExtra(Intent.EXTRA_TEXT,
                            themeInfo.summary);
                    share.setType("text/plain");
                    fragment.startActivity(share);

                } else if (which == 104) {
                    // Uses the same guard as the share branch, so copying also counts as a first
                    // share.
                    if (themeInfo.themeId != null && !DBHelper.getInstance(fragment.activity).isThemeShared(themeInfo.themeId)) {
                        new ThemeDetailFragment$PushShareTheme(fragment, themeInfo.themeId).execute();
                        holder.markShared(true);
                    }
                    ClipboardManager clipboard = (ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The summary serves as both the clip label and its text.
                    ClipData clip =  android.content.ClipData.newPlainText(themeInfo.summary, themeInfo.summary);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(fragment.activity, 2131886289, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                final ThemeDetailFragment$DetailThemeHolder holder1 = (ThemeDetailFragment$DetailThemeHolder) target;
                final MySharedThemeInfo shareInfo = (MySharedThemeInfo) data;
                ThemeDetailFragment fragment1 = holder1.fragment;
                // The counter is logged and the sheet hidden before the request is sent, whatever
                // its outcome.
                CounterLogger.logCount(fragment1.activity, "lbk_us");
                ((ThemeDetailActivity) fragment1.activity).hideSheet();
                StoreApi$CustomTheme.deleteSharedThemeAsync(fragment1.activity, shareInfo,
                        new ResponseListener() {
                            @Override
                            public void onError(Exception ex) {
                                // A failed delete leaves the database and the UI untouched.
                                ex.printStackTrace();
                            }

                            @Override
                            public void onSuccess(Object data) {
                                // Local records change only on success.
                                {
                                    DBHelper.getInstance(holder1.fragment.getContext()).removeSharedTheme(shareInfo);
                                    // The count is read after the removal, so empty is true only
                                    // when the theme just deleted was the last shared one.
                                    final boolean empty = DBHelper.getInstance(holder1.fragment.getContext()).getSharedThemeCount() == 0;
                                    // View changes are posted to the UI thread, while the database
                                    // work above stays on the callback's thread.
                                    fragment1.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With no content view there is nothing to update, so
                                            // the posted work stops here.
                                            if (holder1.contentView == null) {
                                                return;
                                            }

                                            // Only when no shared themes remain does the content
                                            // view expand and re-lay itself out, with extras and
                                            // reward reapplied and all reward flags false.
                                            if (empty) {
                                                holder1.contentView.isExpanded = true;
                                                holder1.contentView.replaceLayout();
                                                holder1.applyExtra();
                                                holder1.applyReward(false, false, false);
                                            }
                                        } });
                                    CounterLogger.logCount(fragment1.activity, "lbk_us_success");
                                    ((ThemeDetailActivity) holder1.fragment.activity).refreshBottomSheetDialog();
                                }
                            }
                        });

                break;
            default:
                // Reached by type 2 from ThemeDetailMenuListener's report dialog, whose positive
                // button submits the report.
                final CustomBottomSheetDialog dialog = (CustomBottomSheetDialog) data;
                ThemeDetailFragment.submitReport((ThemeDetailFragment)target, dialog);
        }
    }
}
