/*
 * Compound view that inflates the guide dialog layout into itself and passes confirm and cancel
 * button clicks to an optional listener. Callers set the title, message, button texts and listener
 * after construction. Both buttons' clicks go through one onClick switch keyed by view id.
 */
package com.quadeno.labankey.note.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

public class GuideDialogView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;

    private Button confirmButton;
    private Button cancelButton;

    private GuideDialogView$GuideDialogOnclickListener listener;

    public GuideDialogView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated with attachToRoot true, so the returned view is this layout itself
     * and the child lookups below search within it.
     */
    public GuideDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view  = layoutInflater.inflate(R.layout.note_guide_dialog, this, true);
        titleView = view.findViewById(R.id.title_tv);
        messageView = view.findViewById(R.id.hint_subToolbar_tv);

        confirmButton = view.findViewById(R.id.confirmDialog_bt);
        cancelButton = view.findViewById(R.id.cancelDialog_bt);

        // Both buttons share this view as their click handler, and onClick tells them apart by id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setMessage(String message) {
        messageView.setText(message);
    }

    public final void setDialogListener(GuideDialogView$GuideDialogOnclickListener listener) {
        this.listener = listener;
    }

    /** Text of the confirm button. */
    public final void setButtonText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Makes the cancel button visible and sets its label; nothing here hides it again.
     */
    public final void showCancelButton(String buttonTitle) {
        cancelButton.setVisibility(VISIBLE);
        cancelButton.setText(buttonTitle);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmDialog_bt:
                // If no listener is set, button clicks are silently ignored.
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.cancelDialog_bt:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
    }
}
