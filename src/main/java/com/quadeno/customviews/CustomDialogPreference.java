package com.quadeno.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.CustomDialog;

/**
 * A base class for {@link Preference} objects that are
 * dialog-based. These preferences will, when clicked, open a dialog showing the
 * actual preference controls.
 */
public abstract class CustomDialogPreference extends Preference implements
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    /**
     * Non-null only from showDialog until onDismiss; onClick checks it to avoid opening a second
     * dialog.
     */
    private CustomDialog dialog;

    private CharSequence dialogTitle;
    private CharSequence dialogMessage;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private int dialogLayout;

    /**
     * Holds the `which` of the last button clicked. onDismiss reads it to decide whether the
     * result was positive.
     */
    private int clickedButton;

    public CustomDialogPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        // The indices read below follow the attribute order of R.styleable.CustomDialogPreference.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDialogPreference, defStyle, 0);

        dialogTitle = a.getString(3);
        if (dialogTitle == null) {
            // Fall back on the regular title
            dialogTitle = getTitle();
        }

        dialogMessage = a.getString(2);
        // The icon attribute is read but not used.
        a.getDrawable(0);
        positiveButtonText = a
                .getString(5);
        negativeButtonText = a
                .getString(4);
        // The field is still 0 here, so with no layout attribute there is no custom body and the
        // plain message text is used.
        dialogLayout = a
                .getResourceId(1, dialogLayout);

        // The typed array must not be read after it is recycled.
        a.recycle();
    }

    public CustomDialogPreference(Context context, AttributeSet attrs) {
        // Uses the platform dialog preference style as the default style attribute.
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    /**
    * Sets the negative button text to the default cancel string.
    *
    * @param defaultNegativeButtonTextId ignored
    */
    public final void setDefaultNegativeButtonText(int defaultNegativeButtonTextId) {
        negativeButtonText = getContext().getString(R.string.cancel);
    }
    
    /**
    * Sets the default layout resource that is inflated as the
    * {@link View} to be shown as the dialog's body.
    *
    * @param dialogLayoutResId ignored
    */
    public final void setDefaultLayout(int dialogLayoutResId) {
        dialogLayout = R.layout.list_preference_dialog;
    }

    /**
     * Called after a {@link CustomDialog} is created and bound to this preference,
     * before it is shown. Make any changes to the dialog that you want here.
     *
     * @param dialog The dialog.
     */
    protected void onPrepareDialog(CustomDialog dialog) {

    }

    /**
     * Called right after the dialog is built, before its body and buttons are set.
     */
    protected void onDialogCreated(CustomDialog dialog) {

    }

    /**
     * Called after the dialog is shown.
     */
    protected void onDialogShown(CustomDialog dialog) {

    }

    @Override
    protected void onClick() {
        // A click while the dialog is showing is ignored, so only one dialog exists per
        // preference.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        showDialog(null);
    }

    /**
     * @param state The optional dialog state.
     */
    private void showDialog(Bundle state) {
        Context context = getContext();

        clickedButton = DialogInterface.BUTTON_NEGATIVE;

        // A fresh dialog is built on every show. Nothing from an earlier dialog is reused.
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        onDialogCreated(dialog);
        dialog.setTitleText(dialogTitle);

        // With a layout, the message goes into the inflated view's message child. Without one, the
        // dialog shows the message text itself.
        View contentView = createDialogView(context);
        if (contentView != null) {
            bindDialogMessage(contentView);
            dialog.setBodyView(contentView);
        } else {
            dialog.setMessageText(dialogMessage);
        }

        dialog.setPositiveButton(positiveButtonText, this);
        dialog.setNegativeButton(negativeButtonText, this);

        dialog.setOnDismissListener(this);

        // Saved state is applied after the body and buttons are set and before onPrepareDialog, so
        // subclasses see the restored state.
        if (state != null) {
            dialog.onRestoreInstanceState(state);
        }

        onPrepareDialog(dialog);

        dialog.show();

        onDialogShown(dialog);
    }

    /**
     * @return The custom view to be added to the dialog.
     */
    protected View createDialogView(Context context) {
        if (dialogLayout == 0) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params from XML are not applied here.
        return inflater.inflate(dialogLayout, null);
    }
    
    /**
     * The child with id message is hidden when the message is empty or null. Its text is set only
     * when it is a TextView.
     */
    protected void bindDialogMessage(View contentView) {
        View message = contentView.findViewById(R.id.message);
        if (message != null) {
            CharSequence msg = dialogMessage;
            int newVisibility = View.GONE;
            if (!TextUtils.isEmpty(msg)) {
                if (message instanceof TextView) {
                    ((TextView) message).setText(msg);
                }
                newVisibility = View.VISIBLE;
            }

            if (message.getVisibility() != newVisibility) {
                message.setVisibility(newVisibility);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Records any button, negative included. Only BUTTON_POSITIVE counts as a positive result.
        clickedButton = which;
    }

    /**
     * Called when the dialog is dismissed.
     *
     * @param positiveResult Whether the positive button was the last one clicked.
     */
    protected void onDialogClosed(boolean positiveResult) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the callback, so a click during onDialogClosed can open a new dialog.
        this.dialog = null;
        onDialogClosed(clickedButton == DialogInterface.BUTTON_POSITIVE);
    }

    public void onActivityDestroy() {
        // Make sure to dismiss the dialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // State is wrapped only while the dialog is showing. Otherwise the superclass state passes
        // through unchanged.
        if (dialog == null || !dialog.isShowing()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.isDialogShowing = true;
        myState.dialogState = dialog.onSaveInstanceState();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required. Any other state, or null, goes straight to the
        // superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        if (myState.isDialogShowing) {
            // Reopens the dialog and hands it the bundle it saved.
            showDialog(myState.dialogState);
        }
    }

    private static class SavedState extends BaseSavedState {
        boolean isDialogShowing;
        Bundle dialogState;

        public SavedState(Parcel source) {
            super(source);
            // Fields must be read in the same order writeToParcel writes them: an int flag, then
            // the bundle.
            isDialogShowing = source.readInt() == 1;
            dialogState = source.readBundle();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isDialogShowing ? 1 : 0);
            dest.writeBundle(dialogState);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable requires this CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
