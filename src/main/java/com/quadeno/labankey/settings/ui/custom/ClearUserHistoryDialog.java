package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

/** The settings screens' name for com.quadeno.labankey.view.ClearUserHistoryDialog. */
public class ClearUserHistoryDialog extends com.quadeno.labankey.view.ClearUserHistoryDialog {
    public ClearUserHistoryDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
