/*
 * Builds a delete-confirmation panel by inflating a layout into itself and hands taps on its two
 * buttons to one optional listener. Callers fill in the message, the button labels and the
 * listener after construction. Each setter writes straight to the matching inflated view. A tap
 * that arrives while no listener is set is dropped.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

public class DeleteContentDialogView extends RelativeLayout implements View.OnClickListener {

    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    private DeleteContentDialogView$DeleteContentDialogOnclickListener listener;

    public DeleteContentDialogView(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the inflated children are added to this RelativeLayout,
        // and the lookups below search them.
        View view = layoutInflater.inflate(R.layout.delete_suggestion_dialog, this, true);

        view.findViewById(R.id.delete_suggestion_container);
        messageView = (TextView) view.findViewById(R.id.message_view);
        positiveButton = (Button) view.findViewById(R.id.delete_suggestion_positive_button);
        negativeButton = (Button) view.findViewById(R.id.delete_suggestion_negative_button);

        // Both buttons share one handler, and onClick tells them apart by view id.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public final void setMessage(final String message) {
        this.messageView.setText(message);
    }

    /**
     * Replacing the listener takes effect on the next tap, and passing null silences both buttons.
     */
    public final void setDialogListener(final DeleteContentDialogView$DeleteContentDialogOnclickListener listener) {
        this.listener = listener;
    }

    public final void setPositiveText(String positiveText) {
        this.positiveButton.setText(positiveText);
    }

    public final void setNegativeText(String negativeText) {
        this.negativeButton.setText(negativeText);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two buttons falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.delete_suggestion_positive_button:
                if (this.listener != null) {
                    this.listener.onPositiveClick();
                }
                break;
            case R.id.delete_suggestion_negative_button:
                if (this.listener != null) {
                    this.listener.onNegativeClick();
                }
                break;
        }
    }
}
