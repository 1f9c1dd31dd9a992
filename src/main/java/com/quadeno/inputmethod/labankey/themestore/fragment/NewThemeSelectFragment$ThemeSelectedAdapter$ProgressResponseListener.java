/*
 * Response listener that shows a modal progress dialog as soon as it is constructed and dismisses
 * it when the request finishes. onSuccess only dismisses, leaving the result to subclasses.
 * onError is final: it dismisses the dialog and shows the exception message in a long toast.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.themestore.ResponseListener;

class NewThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener implements ResponseListener<String> {
    final ProgressDialog progressDialog;
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;

    private NewThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener(NewThemeSelectFragment$ThemeSelectedAdapter adapter) {
        this.this$1 = adapter;
        // Creating the listener shows the dialog immediately, before any request has been made
        // with it.
        this.progressDialog = ProgressDialog.show(this$1.fragment.activity, null, this$1.fragment.getString(2131820919));
    }

    // Constructor reachable from subclasses; the byte argument is ignored.
    NewThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener(NewThemeSelectFragment$ThemeSelectedAdapter adapter, byte unused) {
        this(adapter);
    }

    @Override
    public void onSuccess(String result) {
        progressDialog.dismiss();
    }

    @Override
    public final void onError(Exception e) {
        progressDialog.dismiss();
        Toast.makeText(this$1.fragment.activity, e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
