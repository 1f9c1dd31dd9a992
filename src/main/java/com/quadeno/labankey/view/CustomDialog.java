package com.quadeno.labankey.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

/**
 * The app's dialog: an optional title, a message or a body view or a single-choice list, and up
 * to three buttons (positive, negative, neutral). A button click calls its listener with the
 * DialogInterface.BUTTON_* code and then dismisses the dialog, unless disableAutoDismiss was
 * called. A button without text is hidden.
 */
public class CustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final ListView listView;
    private final FrameLayout bodyContainer;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener itemListener;
    private boolean autoDismiss = true;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        listView = findViewById(R.id.dialog_list);
        bodyContainer = findViewById(R.id.dialog_body);
        positiveButton = findViewById(R.id.positiveButton);
        negativeButton = findViewById(R.id.negativeButton);
        neutralButton = findViewById(R.id.neutralButton);
        positiveButton.setOnClickListener(new ButtonListener(DialogInterface.BUTTON_POSITIVE));
        negativeButton.setOnClickListener(new ButtonListener(DialogInterface.BUTTON_NEGATIVE));
        neutralButton.setOnClickListener(new ButtonListener(DialogInterface.BUTTON_NEUTRAL));
    }

    private final class ButtonListener implements View.OnClickListener {
        private final int which;

        ButtonListener(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? positiveListener
                    : which == DialogInterface.BUTTON_NEGATIVE ? negativeListener : neutralListener;
            if (listener != null) {
                listener.onClick(CustomDialog.this, which);
            }
            if (autoDismiss) {
                dismiss();
            }
        }
    }

    /** Makes button clicks leave the dialog open: each button's listener dismisses it itself. */
    public final void disableAutoDismiss() {
        autoDismiss = false;
    }

    // ---- title

    public final void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public final void setTitleText(String title) {
        setTitleText((CharSequence) title);
    }

    public final void setTitleText(int titleId) {
        setTitleText(getContext().getText(titleId));
    }

    public final void setDialogTitle(String title) {
        setTitleText(title);
    }

    public final void setDialogTitle(int titleId) {
        setTitleText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(titleId);
    }

    // ---- message and body

    public final void setMessageText(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public final void setMessageText(String message) {
        setMessageText((CharSequence) message);
    }

    public final void setMessageText(int messageId) {
        setMessageText(getContext().getText(messageId));
    }

    public final void setMessage(String message) {
        setMessageText(message);
    }

    public final void setDialogMessage(String message) {
        setMessageText(message);
    }

    /** Puts a view in the body, replacing an earlier one. */
    public final void setBodyView(View view) {
        bodyContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            bodyContainer.addView(view);
            bodyContainer.setVisibility(View.VISIBLE);
        } else {
            bodyContainer.setVisibility(View.GONE);
        }
    }

    public final void setCustomView(View view) {
        setBodyView(view);
    }

    public final void setView(View view) {
        setBodyView(view);
    }

    /**
     * Shows a list with one row checked; a row click calls the listener with the row index and
     * closes the dialog.
     */
    public final void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        itemListener = listener;
        listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (checkedItem >= 0) {
            listView.setItemChecked(checkedItem, true);
            listView.setSelection(checkedItem);
        }
        listView.setOnItemClickListener(new DialogItemClickListener(this, 1));
        listView.setVisibility(View.VISIBLE);
    }

    /** A list row was chosen. */
    public static void onItemSelected(CustomDialog dialog, int position) {
        if (dialog.itemListener != null) {
            dialog.itemListener.onClick(dialog, position);
        }
        dialog.dismiss();
    }

    // ---- buttons

    /** Sets the button of the given DialogInterface.BUTTON_* code; null text hides it. */
    public final void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        Button button;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            button = positiveButton;
            positiveListener = listener;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            button = negativeButton;
            negativeListener = listener;
        } else {
            button = neutralButton;
            neutralListener = listener;
        }
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public final void addButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }

    /** Positive button with a text resource. */
    public final void setButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
    }

    public final void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public final void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public final void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public final void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    public final void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public final void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        setNeutralButton(getContext().getText(textId), listener);
    }

    // ---- ready-made dialogs

    /** A dialog showing only the given view. */
    public static CustomDialog create(Context context, View view) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setBodyView(view);
        return dialog;
    }

    public static CustomDialog createDialog(Context context, View view) {
        return create(context, view);
    }

    /** A message with one button that only closes the dialog. Not shown yet. */
    public static CustomDialog createMessageDialog(Context context, String message, String buttonText) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setMessageText(message);
        dialog.setPositiveButton(buttonText, null);
        return dialog;
    }

    public static CustomDialog createInfoDialog(Context context, String message, String buttonText) {
        return createMessageDialog(context, message, buttonText);
    }

    public static CustomDialog showMessage(Context context, String message, String buttonText) {
        CustomDialog dialog = createMessageDialog(context, message, buttonText);
        dialog.show();
        return dialog;
    }

    public static CustomDialog showMessageDialog(Context context, String message, String buttonText) {
        return showMessage(context, message, buttonText);
    }

    /** Title, message, and OK / Cancel; the listener gets the OK click. */
    public static CustomDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                 DialogInterface.OnClickListener okListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setPositiveButton(android.R.string.ok, okListener);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
        return dialog;
    }

    public static CustomDialog showConfirmDialog(Context context, int titleId, int messageId,
                                                 DialogInterface.OnClickListener okListener) {
        return showConfirmDialog(context, context.getText(titleId), context.getText(messageId), okListener);
    }

    public static CustomDialog showConfirmDialog(Context context, int titleId, CharSequence message,
                                                 DialogInterface.OnClickListener okListener) {
        return showConfirmDialog(context, context.getText(titleId), message, okListener);
    }
}
