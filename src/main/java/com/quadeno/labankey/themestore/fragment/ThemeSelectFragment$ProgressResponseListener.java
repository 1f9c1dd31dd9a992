/*
 * Shows a modal progress dialog as soon as it is constructed and dismisses it when the request
 * reports back. onSuccess only dismisses the dialog, while onError also shows the exception
 * message in a long toast. Because construction shows the dialog, each request needs its own
 * instance.
 */
package com.quadeno.labankey.themestore.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.quadeno.labankey.themestore.ResponseListener;

/* Shows a progress dialog until the response arrives */
class ThemeSelectFragment$ProgressResponseListener implements ResponseListener<String> {
    @Override
    public final void onError(final Exception ex) {
        progressDialog.dismiss();
        Toast.makeText(fragment.context, ex.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(final String result) {
        progressDialog.dismiss();
    }

    final ThemeSelectFragment fragment;
    final ProgressDialog progressDialog;

    ThemeSelectFragment$ProgressResponseListener(ThemeSelectFragment themeSelectFragment) {
        super();
        this.fragment = themeSelectFragment;
        progressDialog = ProgressDialog.show(fragment.context, null, fragment.context.getString(2131886476));
    }
}
