/*
 * Shows a keyboard add-on panel with a close button and an open button. The close button sends a
 * strip event to the IME's action listener, and the open button logs an analytics event and opens
 * a web address in one fixed external app. createView inflates the panel and saves the Context
 * that onClick uses later. startInput stores the listener and the current EditorInfo, and
 * finishInput clears the EditorInfo.
 */
package com.quadeno.inputmethod.labankey.addon.thiepai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.labankey.report.FirebaseAnalytics;

public class ThiepAI extends KeyboardAddOn implements View.OnClickListener {
    /**
     * Set only in createView, so createView must run before the open button is clicked.
     */
    public Context context;
    public EditorInfo editorInfo;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup root) {
        View v = inflater.inflate(R.layout.ai_module, root, false);
        v.findViewById(R.id.thiep_ai_close).setOnClickListener(this);
        v.findViewById(R.id.thiep_ai_open).setOnClickListener(this);
        Context context = root.getContext();
        this.context = context;
        AddOnUtils.setUpAddOnView(context, v, true);

        final SettingsValues settings = SettingsValues.getInstance();
        int orientation = this.context.getResources().getConfiguration().orientation;
        // When add-on padding is turned off in settings, the placeholder's padding is set to zero
        // on every side.
        if (!settings.isAddOnPaddingEnabled()) {
            v.findViewById(R.id.ai_placeholder).setPadding(0,0,0,0);
        }
        return v;
    }

    @Override
    public final void startInput(LatinIME ime, EditorInfo ei) {
        // The IME itself becomes the listener, so the close button reports back to the running
        // keyboard.
        actionListener = ime;
        editorInfo = ei;
    }

    @Override
    public final void finishInput() {
        // Once this is cleared, an open click sends "n/a" in place of the editing app's package.
        editorInfo = null;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.thiep_ai_close) {
            if (this.actionListener != null) {
                this.actionListener.onStripEvent(31, null);
            }
        } else if (id == R.id.thiep_ai_open) {
            EditorInfo ei = editorInfo;
            // Records which app was being typed into, or "n/a" when no input is active.
            FirebaseAnalytics.logEventWithParam(context, "lbk_launch_thiepAI", "app", ei != null ? ei.packageName : "n/a");
            // NEW_TASK is needed because the context comes from a view rather than an Activity,
            // and setPackage limits resolution to that one package, so startActivity throws
            // ActivityNotFoundException if the package is not installed.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://zalo.me/s/YOUR_ZALO_MINI_APP_ID?utm_source=lbk_keyboard")).setPackage("com.ralravel.zalo").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }


}
