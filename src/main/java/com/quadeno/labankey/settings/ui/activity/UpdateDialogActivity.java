/*
 * Shows an update prompt as a CustomDialog built from intent extras, and closes at once if the
 * package name or message is empty. The positive button opens the store listing for packageName
 * through ActionDialogClickListener kind 1. When type is 1, a negative button with no listener is
 * also added.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadeno.labankey.view.CustomDialog;

public class UpdateDialogActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String packageName = bundle.getString("packageName");
        String content = bundle.getString("message");
        int type = bundle.getInt("type");

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(content)) {
            finish();
            return;
        }

        final CustomDialog builder = new CustomDialog(this);

        builder.setDialogTitle(2131886447);
        builder.setMessage(content);

        builder.setPositiveButton(2131887101, new ActionDialogClickListener(1, this, packageName));
        if (type == 1) {
            builder.setNegativeButton(2131886626, null);
        }

        // Dismissal, whether from either button or from back, is handed to
        // DialogDismissFinishListener kind 1.
        builder.setOnDismissListener(new DialogDismissFinishListener(this, 1));

        builder.show();
    }
}
