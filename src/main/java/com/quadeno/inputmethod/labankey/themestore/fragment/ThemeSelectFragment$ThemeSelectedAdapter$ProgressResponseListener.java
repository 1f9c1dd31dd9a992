/*
 * ResponseListener for string results that shows a progress dialog the moment it is constructed
 * and closes it when the request ends. onSuccess only dismisses, leaving subclasses to add
 * behaviour after calling super; onError is final and dismisses plus shows the exception message
 * in a long toast.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.themestore.ResponseListener;

class ThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener implements ResponseListener<String> {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    final ProgressDialog progressDialog;

    private ThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener(ThemeSelectFragment$ThemeSelectedAdapter adapter) {
        this.adapter = adapter;
        this.progressDialog = ProgressDialog.show(this.adapter.fragment.activity, null, this.adapter.fragment.getString(2131820919));
    }

    // Gives subclasses access to the private constructor
    ThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener(ThemeSelectFragment$ThemeSelectedAdapter adapter, byte ignored) {
        this(adapter);
    }

    @Override
    public void onSuccess(String url) {
        // Both callbacks skip the dialog once the activity is destroyed, so a late response does
        // not touch a window that is gone.
        if (!this.adapter.fragment.activity.isDestroyed()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public final void onError(Exception e) {
        if (!this.adapter.fragment.activity.isDestroyed()) {
            this.progressDialog.dismiss();
            Toast.makeText(this.adapter.fragment.activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
