/*
 * A text field that catches the Back key before the input method handles it. If a dialog was
 * attached through setDialog, releasing Back dismisses that dialog.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackableEditext extends AppCompatEditText {
    private Dialog mDialog;

    public BackableEditext(Context context) {
        super(context);
    }

    public BackableEditext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackableEditext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setDialog(Dialog dialog){
        mDialog = dialog;
    }

    /**
     * Only the release of Back is consumed, and it is consumed even when no dialog is set; the
     * Back press itself and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {

            if(mDialog != null){
                mDialog.dismiss();
            }
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }
}
