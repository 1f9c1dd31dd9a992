/*
 * Button handler for the congratulation dialog. When it was built with the store flag, it opens
 * the theme store on a category listing before the premium screen closes. In every case the
 * activity finishes and the dialog is dismissed.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.view.View;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.labankey.themestore.model.EventBase;

class PremiumActivity$7 implements View.OnClickListener {
    final PremiumActivity activity;
    final boolean showStore;
    final CustomDialog dialog;

    PremiumActivity$7(PremiumActivity activity, boolean showStore, CustomDialog dialog) {
        this.activity = activity;
        this.showStore = showStore;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(this.showStore) {
            EventBase event = new EventBase();
            // Action type 4 lists the themes of one category (groupId) under the given name.
            event.setGroupId(PremiumActivity.getDefaultEventId());
            event.setGroupNameExtra(this.activity.getString(R.string.string_premium_activity_0208));
            event.setActionType(4);
            Intent intent = new Intent(this.activity, NewThemeStoreActivity.class);
            // Together with NEW_TASK, CLEAR_TASK empties any existing task for the store, so the
            // store starts as that task's root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ThemeSlideActivity.EXTRA_EVENT", event);
            this.activity.startActivity(intent);
        }

        // The premium screen ends whether or not the store was opened.
        this.activity.finish();
        this.dialog.dismiss();
    }
}
