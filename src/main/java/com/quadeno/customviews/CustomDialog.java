package com.quadeno.customviews;

import android.content.Context;
import android.view.View;

/**
 * The older code's name for the app dialog: the same dialog as
 * com.quadeno.labankey.view.CustomDialog, with its factories returning this type.
 */
public class CustomDialog extends com.quadeno.labankey.view.CustomDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static CustomDialog create(Context context, View view) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setBodyView(view);
        return dialog;
    }

    public static CustomDialog createDialog(Context context, View view) {
        return create(context, view);
    }

    public static CustomDialog createViewDialog(Context context, View view) {
        return create(context, view);
    }

    public static CustomDialog createMessageDialog(Context context, String message, String buttonText) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setMessageText(message);
        dialog.setPositiveButton(buttonText, null);
        return dialog;
    }

    public static CustomDialog createInfoDialog(Context context, String message, String buttonText) {
        return createMessageDialog(context, message, buttonText);
    }
}
